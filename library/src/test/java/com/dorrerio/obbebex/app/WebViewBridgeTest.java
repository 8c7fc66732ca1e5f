/*
 * Drives the WebView bridge the way a page's script would, in an app whose config turns on web
 * view monitoring for WebActivity. The first test follows the session through three handovers: the
 * page reads the app's parameters, the page names the same session, and the page names a different
 * session, which the app takes over and keeps across the collector's replies. The bridge setters
 * come last because setSessionId resets the page state. The second test checks that without that
 * config entry the WebView gets neither the bridge nor JavaScript.
 */
package com.dorrerio.obbebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.WebActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbebex.api.rum.ObbeBex;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.util.HashMap;

/** The WebView bridge, driven as the page's JavaScript would. */
public class WebViewBridgeTest extends MonitoringTest {

    @Test
    public void theBridgeSharesAndTakesOverTheSessionOfTheWebPage() throws Exception {
        // The second entry of actList is flagged as a web view activity, and the bridge and tag
        // injection below depend on it.
        startMonitoring(KEY, config -> config.getAsJsonArray("actList").get(1).getAsJsonObject().addProperty("webviewActivity", true));
        // Stops the main page so that the web activity built next is the one in front.
        page.pause().stop();
        WebView webView = Robolectric.buildActivity(WebActivity.class).setup().get().webView;
        idle();

        // A result of false means the WebView loads the link itself rather than having the client
        // take it over.
        assertFalse("a link is followed", shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop.test/cart"));
        WebViewBridge bridge = (WebViewBridge) shadowOf(webView).getJavascriptInterface("NBridge");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://shop.test/");
        // Finishing a page evaluates a script that loads nvtag.js from the collector, so the
        // page's tag reports to the same place as the app.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("s.src ='" + collector.baseUrl() + "/nvtag.js';"));

        JsonObject params = JsonParser.parseString(bridge.getNativeAppParam()).getAsJsonObject();
        assertEquals(ObbeBex.getSid(), params.get("sid").getAsString());
        assertEquals("" + ObbeBex.getPageInstance(), params.get("pageInstance").getAsString());
        assertEquals("" + NvApplication.lts, params.get("lts").getAsString());
        assertTrue(bridge.canSendTimingReq());

        // The number is the same but the text differs: sid 12345 becomes 000000000000000012345. It
        // must count as the app's own session, so only page instance 9 is taken and a new snapshot
        // is dumped.
        String padded = String.format("%021d", new BigInteger(ObbeBex.getSid()));
        bridge.getAppParam("{\"sid\": \"" + padded + "\", \"PI\": \"9\"}");
        assertEquals(9, ObbeBex.getPageInstance());
        awaitRecord("PAGEDUMP", data -> data.get("pageInstance").getAsInt() == 9 && data.get("snapShotInstance").getAsInt() == 1);

        BigInteger later = NvApplication.lts.add(BigInteger.valueOf(1000));
        // A different sid with an lts 1000 later than the app's is adopted whole: sid, page
        // instance and lts.
        bridge.getAppParam("{\"sid\": \"4242\", \"PI\": \"3\", \"lts\": \"" + later + "\"}");
        assertEquals("4242", ObbeBex.getSid());
        assertEquals(3, ObbeBex.getPageInstance());
        assertEquals(later, NvApplication.lts);
        awaitRecord("SESSIONINFO", data -> "4242".equals(data.get("sessionId").getAsString()));
        idleUntil(bridge::canSendTimingReq);
        assertEquals("the collector's reply keeps the page's session", "4242", ObbeBex.getSid());

        BigInteger kept = NvApplication.lts;
        int infos = records("SESSIONINFO").size();
        // An lts of 5 is older than the kept one, so it is ignored, while snapshotInstance is
        // still taken.
        bridge.getAppParam("{\"lts\": \"5\", \"snapshotInstance\": \"6\"}");
        assertEquals(kept, NvApplication.lts);
        assertEquals("6", bridge.getSnapShotInstance());
        ObbeBex.addNvEvent("AfterTakeover", new HashMap<String, Object>());
        awaitRecord("APIEVENT", data -> named(data, "evName", "AfterTakeover") && "4242".equals(data.get("sessionId").getAsString()));
        idleUntil(() -> records("SESSIONINFO").size() > infos && bridge.canSendTimingReq());
        assertEquals("a refresh keeps the session", "4242", ObbeBex.getSid());

        bridge.setPageId(4);
        bridge.setPageInstance(8);
        bridge.setSnapShotInstance(2);
        assertEquals("4", bridge.getPageId());
        assertEquals("8", bridge.getPageInstance());
        assertEquals(2, app.getSnapShotInstance());
        // Setting a session id starts the page state over, with page id 0, instance 1 and snapshot
        // -1.
        bridge.setSessionId("99");
        assertEquals("99", ObbeBex.getSid());
        assertEquals(0, ObbeBex.getPageId());
        assertEquals(1, ObbeBex.getPageInstance());
        assertEquals(-1, app.getSnapShotInstance());
    }

    @Test
    public void aWebViewTheConfigDoesNotNameGetsNoBridge() throws Exception {
        startMonitoring(KEY);
        WebView webView = Robolectric.buildActivity(WebActivity.class).setup().get().webView;
        idle();
        assertNull(shadowOf(webView).getJavascriptInterface("NBridge"));
        assertFalse(webView.getSettings().getJavaScriptEnabled());
    }
}
