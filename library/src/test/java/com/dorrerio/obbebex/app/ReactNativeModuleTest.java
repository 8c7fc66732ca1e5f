/*
 * Drives ReactNativeModule through a ReactApplicationContext over the test app, passing lambdas
 * where the bridge expects callbacks and reading the first argument each one receives. The first
 * test checks the configuration and session answers and the map conversion. It also checks that
 * events, login id, order total, a transaction and page navigation each produce the same collector
 * records as the ObbeBex API. The second test checks that a configuration request made before any
 * config exists is queued and answered exactly once.
 */
package com.dorrerio.obbebex.app;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.dorrerio.obbebex.MonitoringTest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbebex.api.rum.ObbeBex;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The React Native module, over the bridge stand-in. */
public class ReactNativeModuleTest extends MonitoringTest {

    @Test
    public void moduleMethodsReachTheCollectorAsTheApiCallsDo() throws Exception {
        startMonitoring(KEY);
        ReactNativeModule module = new ReactNativeModule(new ReactApplicationContext(app));
        // Captured before pageNavStart, so the page that starts can be expected at one instance
        // higher.
        int instance = ObbeBex.getPageInstance();

        AtomicReference<Object> config = new AtomicReference<>();
        // The callback receives the config as a JSON string; its beacon URL must point at the
        // collector.
        module.getConfiguration(args -> config.set(args[0]));
        assertEquals(collector.baseUrl() + "/beacon",
                JsonParser.parseString((String) config.get()).getAsJsonObject().get("beacon_url").getAsString());
        AtomicReference<Object> session = new AtomicReference<>();
        module.getSessionInfo(args -> session.set(args[0]));
        assertEquals(ObbeBex.getSid(), ((WritableMap) session.get()).getString("SID"));
        assertEquals(instance, ((WritableMap) session.get()).getInt("PI"));
        Map<String, Object> info = new HashMap<>();
        info.put("item", "lamp");
        // The conversion fills a new WritableMap, and the caller's map keeps its entry.
        assertEquals("lamp", ReactNativeUtil.toWritableMap(info).getString("item"));
        assertEquals("the caller keeps its map", "lamp", info.get("item"));

        WritableMap detail = Arguments.createMap();
        detail.putString("item", "lamp");
        module.addNvEvent("Wishlist", detail);
        module.setLoginId("bob");
        module.setOrderTotal("9.99");
        module.startTransaction("pay", Arguments.createMap());
        // Gives the transaction a nonzero duration between start and end.
        Thread.sleep(20);
        module.endTransaction("pay", Arguments.createMap());
        module.pageNavStart("cart", "Cart");
        module.pageNavEnd("shop/MainActivity", "Cart");

        assertEquals("lamp", awaitRecord("APIEVENT", data -> named(data, "evName", "Wishlist"))
                .getAsJsonObject("prop").get("item").getAsString());
        // The login id is sent as its length, a dot and the Base64 of the text. For the
        // three-letter id that is "3." plus the encoded id, without the reversal used for
        // user-action values.
        assertEquals("3." + Base64.encodeToString("bob".getBytes(), Base64.NO_WRAP),
                awaitRecord("APIEVENT", data -> named(data, "evName", "LoginID")).getAsJsonObject("prop").get("LoginID").getAsString());
        awaitRecord("APIEVENT", data -> named(data, "evName", "OrderTotal"));
        assertEquals("TRASACTION", awaitRecord("APIACTION", data -> named(data, "actionName", "pay")).get("type").getAsString());
        // Filtering on instance + 1 picks the PageStart from pageNavStart rather than one left
        // from the first activity.
        JsonObject pageStart = awaitRecord("APIEVENT", data -> named(data, "evName", "PageStart")
                && data.get("pageInstance").getAsInt() == instance + 1);
        assertEquals(1, pageStart.get("pageId").getAsInt());
    }

    @Test
    public void eachConfigurationRequestIsAnsweredOnce() throws Exception {
        // Clears the module's static config, so the next request has nothing to answer with and
        // must wait.
        ReactNativeModule.updateConfig(null); // no config yet, as before the key is authenticated
        ReactNativeModule module = new ReactNativeModule(new ReactApplicationContext(app));
        AtomicInteger answers = new AtomicInteger();
        // Queued with no config; startMonitoring supplies one and this callback runs once.
        module.getConfiguration(args -> answers.incrementAndGet());
        startMonitoring(KEY);
        assertEquals(1, answers.get());
        ReactNativeModule.updateConfig(ObbeBexConfigManager.getInstance().getConfig());
        // With a config present this request is answered; neither updateConfig call answers either
        // request again, so the count stays at 2.
        module.getConfiguration(args -> answers.incrementAndGet());
        ReactNativeModule.updateConfig(ObbeBexConfigManager.getInstance().getConfig());
        assertEquals(2, answers.get());
    }
}
