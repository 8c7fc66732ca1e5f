/*
 * Runs real HTTP calls from okhttp 2, okhttp3 and Apache HttpClient against a local mock server.
 * It checks the HTTPREQUESTMONITOR records that the capture hooks post, along with the AjaxError
 * events and satisfied score that error statuses cause. The server answers every path with the
 * same JSON body and headers and varies only the status, so the correlation id and flow path
 * instance seen in records always come from those headers. Hand-made calls go through
 * addHttpRequest, and the URL filters are checked directly against configs built from JSON,
 * without any network.
 */
package com.obbebex.api.rum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorrerio.obbebex.MainActivity;
import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.app.NvHttpFilters;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/** HTTP monitoring of okhttp 2, okhttp3 and Apache HttpClient, and its filters. */
public class HttpMonitorTest extends MonitoringTest {

    /**
     * A fresh server per test instance, started in startServer and shut down in stopServer.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Root URL of the running server, set once its port is known; every test builds its request
     * URLs from it.
     */
    private String base;

    @Before
    public void startServer() throws Exception {
        // The dispatcher picks the status from the path prefix: /missing gives 404, /error gives
        // 500, and anything else gives 200.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                int status = path.startsWith("/missing") ? 404 : path.startsWith("/error") ? 500 : 200;
                // The first underscore-separated part of X-CavNV, 4711, is what the tests expect
                // as flowPathInstance.
                return new MockResponse().setResponseCode(status).setBody("{\"cart\":3}")
                        .setHeader("Content-Type", "application/json")
                        .setHeader("X-Correlation-Id", "corr-7")
                        .setHeader("X-CavNV", "4711_5_3_0");
            }
        });
        // Port 0 lets the system pick a free port on the loopback interface, so tests never clash
        // on a fixed port.
        server.start(InetAddress.getLoopbackAddress(), 0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Waits for the monitor record whose url ends with the given path. Apache records leave the
     * query out of url, so callers may pass only the path.
     */
    private JsonObject awaitCall(String path) throws InterruptedException {
        return awaitRecord("HTTPREQUESTMONITOR", data -> data.get("url").getAsString().endsWith(path));
    }

    @Test
    public void okhttp2ClientCallsAreRecorded() throws Exception {
        startMonitoring(KEY);
        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        // Hooks the client before any call is made, so the call below goes through the capture.
        ObbeBex.captureHttpRequest(client);

        // The body is closed so that the call completes and the connection is released.
        client.newCall(new com.squareup.okhttp.Request.Builder().url(base + "/cart?id=1").build()).execute().body().close();
        JsonObject call = awaitCall("/cart?id=1");
        assertEquals("GET", call.get("method").getAsString());
        assertEquals(200, call.get("statuscode").getAsInt());
        assertEquals("corr-7", call.get("correlationId").getAsString());
        assertEquals("4711", call.get("flowPathInstance").getAsString());
        assertEquals(ObbeBex.getPageInstance(), call.get("pageInstance").getAsInt());
        assertEquals(ObbeBex.getSid(), call.get("sessionId").getAsString());
        // The body {"cart":3} is 10 bytes, so a count above 10 covers more than the body alone.
        assertTrue(call.get("bytetransferred").getAsLong() > 10);
        assertTrue(call.get("responsetime").getAsLong() >= 0);
        JsonObject info = JsonParser.parseString(call.get("jsonString").getAsString()).getAsJsonObject();
        assertEquals("OK", info.get("statusText").getAsString());
        // The query is split out of the url into its own field, without the question mark.
        assertEquals("id=1", info.get("query").getAsString());
        assertEquals("application/json", info.get("contentType").getAsString());
    }

    @Test
    public void okhttp3BuilderCallsAreRecordedAndErrorsRaiseAjaxError() throws Exception {
        startMonitoring(KEY);
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        // For okhttp3 the builder is hooked, so the client built from it afterwards carries the
        // capture.
        ObbeBex.captureHttpRequest(builder);
        okhttp3.OkHttpClient client = builder.build();
        // The score is read before the call so the test can show that the 404 leaves it unchanged.
        int satisfied = NvApplication.getTotalSatisfiedScore();

        client.newCall(new okhttp3.Request.Builder().url(base + "/missing").build()).execute().close();
        JsonObject call = awaitCall("/missing");
        assertEquals(404, call.get("statuscode").getAsInt());
        assertEquals("corr-7", call.get("correlationId").getAsString());
        JsonObject error = awaitRecord("APIEVENT", data -> named(data, "evName", "AjaxError"));
        assertEquals("404", error.getAsJsonObject("prop").get("status").getAsString());
        assertEquals(base + "/missing", error.getAsJsonObject("prop").get("url").getAsString());
        assertEquals(satisfied, NvApplication.getTotalSatisfiedScore());
    }

    @Test
    public void apacheClientCallsAreRecordedWithTheResponseAndADroppedCallStopsNoLaterOne() throws Exception {
        // A blacklist with the pattern blocked drops the first call below, while the second call
        // still goes through.
        startMonitoring(KEY, config -> config.getAsJsonObject("monConfig").add("filters",
                JsonParser.parseString("{\"mode\": \"blacklist\", \"patterns\": [\"blocked\"]}")));
        DefaultHttpClient client = new DefaultHttpClient();
        ObbeBex.captureHttpRequest(client);
        int satisfied = NvApplication.getTotalSatisfiedScore();

        // This call is not recorded: the count at the end finds one monitor record in all, the
        // /error one.
        client.execute(new HttpGet(base + "/blocked")).getEntity().getContent().close();
        client.execute(new HttpGet(base + "/error")).getEntity().getContent().close();
        JsonObject call = awaitCall("/error");
        assertEquals(500, call.get("statuscode").getAsInt());
        assertEquals("GET", call.get("method").getAsString());
        assertEquals("corr-7", call.get("correlationId").getAsString());
        assertEquals("4711", call.get("flowPathInstance").getAsString());
        JsonObject info = JsonParser.parseString(call.get("jsonString").getAsString()).getAsJsonObject();
        // Apache records include the response body in responseText.
        assertEquals("{\"cart\":3}", info.get("responseText").getAsString());
        awaitRecord("APIEVENT", data -> named(data, "evName", "AjaxError"));
        // Unlike the okhttp3 404, this Apache 500 adds one to the satisfied score.
        assertEquals("the XHR time is scored", satisfied + 1, NvApplication.getTotalSatisfiedScore());
        assertEquals(1, records("HTTPREQUESTMONITOR").size());
    }

    @Test
    public void apacheClientCallKeepsItsBodyForTheAppAndRecordsTheRealScheme() throws Exception {
        startMonitoring(KEY);
        DefaultHttpClient client = new DefaultHttpClient();
        ObbeBex.captureHttpRequest(client);

        // The capture records responseText for Apache calls, yet the entity must still be readable
        // here by the app.
        assertEquals("{\"cart\":3}", EntityUtils.toString(client.execute(new HttpGet(base + "/cart?id=1")).getEntity()));
        JsonObject call = awaitCall("/cart");
        // The recorded url keeps the http scheme and port of base and drops the query.
        assertEquals(base + "/cart", call.get("url").getAsString());
    }

    @Test
    public void apacheCallStatsResetClearsTheErrorCountsAndAverage() throws Exception {
        startMonitoring(KEY);
        DefaultHttpClient client = new DefaultHttpClient();
        ObbeBex.captureHttpRequest(client);
        // One 500 and one 404 give the server and client error counters something to clear.
        client.execute(new HttpGet(base + "/error")).getEntity().getContent().close();
        client.execute(new HttpGet(base + "/missing")).getEntity().getContent().close();

        // HttpRequestStat is loaded by name and reached by reflection; setAccessible lets the
        // calls through even if the class itself is not public.
        Class<?> type = Class.forName("com.dorrerio.obbebex.app.HttpRequestStat");
        Method getInstance = type.getMethod("getInstance");
        getInstance.setAccessible(true);
        Object stat = getInstance.invoke(null);
        Method reset = type.getMethod("reset");
        reset.setAccessible(true);
        reset.invoke(stat);
        // Each field is read as a Number so that int and long counters compare the same way; the
        // counter name serves as the failure message.
        for (String counter : new String[] {"servererr", "clienterr", "avg"}) {
            Field field = type.getDeclaredField(counter);
            field.setAccessible(true);
            assertEquals(counter, 0L, ((Number) field.get(stat)).longValue());
        }
    }

    @Test
    public void addHttpRequestRecordsAHandMadeCall() throws Exception {
        startMonitoring(KEY);
        // Every field is filled by hand and nothing goes over the network; the url only has to end
        // with /checkout for awaitCall.
        HttpRequestInfo info = new HttpRequestInfo();
        info.setUrl(base + "/checkout");
        info.setMethod("POST");
        info.setStatuscode(201);
        info.setResponsetime(85);
        info.setBytetransferred(512);
        info.setRequestPayload("items=3");
        info.setResponseHeaders(Arrays.asList("Content-Type: application/json"));
        info.setResponsePayload("{\"order\":9}");

        ObbeBex.addHttpRequest(info);
        JsonObject call = awaitCall("/checkout");
        assertEquals("POST", call.get("method").getAsString());
        assertEquals(201, call.get("statuscode").getAsInt());
        assertEquals(85, call.get("responsetime").getAsLong());
        assertEquals(512, call.get("bytetransferred").getAsLong());
        JsonObject json = JsonParser.parseString(call.get("jsonString").getAsString()).getAsJsonObject();
        // Inside jsonString, the request payload appears as postData and the response payload as
        // responseText.
        assertEquals("items=3", json.get("postData").getAsString());
        assertEquals("{\"order\":9}", json.get("responseText").getAsString());
    }

    @Test
    public void addHttpRequestQuotesEveryValueAndKeepsACharsetTypedBody() throws Exception {
        startMonitoring(KEY);
        HttpRequestInfo info = new HttpRequestInfo();
        info.setUrl(base + "/orders");
        info.setStatuscode(200);
        // The charset suffix on Content-Type and the quotes inside the ETag value check that
        // header strings are kept verbatim.
        info.setResponseHeaders(Arrays.asList("Content-Type: application/json; charset=utf-8", "ETag: \"v1\""));
        // The Java literal is {"note":"a\\b"} followed by a newline, and the backslashes, quotes
        // and newline must survive the trip through jsonString unchanged.
        info.setResponsePayload("{\"note\":\"a\\\\b\"}\n");

        ObbeBex.addHttpRequest(info);
        JsonObject json = JsonParser.parseString(awaitCall("/orders").get("jsonString").getAsString()).getAsJsonObject();
        assertEquals("ETag: \"v1\"", json.getAsJsonArray("headers").get(1).getAsString());
        assertEquals("{\"note\":\"a\\\\b\"}\n", json.get("responseText").getAsString());
    }

    @Test
    public void aFailedCallStillEndsTheClickTransactionItHeldOpen() throws Exception {
        MainActivity activity = startMonitoring(KEY);
        com.squareup.okhttp.OkHttpClient okhttp2Client = new com.squareup.okhttp.OkHttpClient();
        ObbeBex.captureHttpRequest(okhttp2Client);
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        ObbeBex.captureHttpRequest(builder);
        // Binding a loopback socket to port 0 and then closing it leaves a port number with no
        // listener, so both calls below are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/gone";
        closed.close();
        idleFor(100);

        // The tap opens the click transaction for button1, which these calls are expected to keep
        // open until they end.
        tap(activity, activity.findViewById(android.R.id.button1));
        try {
            // Both clients must throw IOException; fail marks the case where a refused call
            // returns normally.
            okhttp2Client.newCall(new com.squareup.okhttp.Request.Builder().url(refused).build()).execute();
            fail();
        } catch (IOException expected) { }
        try {
            builder.build().newCall(new okhttp3.Request.Builder().url(refused).build()).execute();
            fail();
        } catch (IOException expected) { }
        // The button's action record arrives only if the failed calls still ended the click
        // transaction.
        awaitRecord("APIACTION", data -> named(data, "actionName", "com.dorrerio.obbebex.MainActivity_button1"));
    }

    /**
     * Installs a config built from site_domain and the given monConfig JSON, then asks the filter
     * about one host and path. A result of 1 means the call is captured, and 0 means it is
     * dropped.
     */
    private static int filter(String monConfig, String site, String host, String path) {
        ObbeBexConfigManager.getInstance().setConfig(new Gson().fromJson(
                "{\"site_domain\": \"" + site + "\", \"monConfig\": " + monConfig + "}", ObbeBexConfig.class));
        return NvHttpFilters.checkFilterData(host, path);
    }

    @Test
    public void filterRules() {
        String on = "{\"enabled\": true, \"captureCrossDomain\": true}";
        assertEquals(1, filter(on, "shop.com", "api.other.com", "v1/cart"));
        // With monitoring disabled nothing passes, even on the site's own domain.
        assertEquals(0, filter("{\"enabled\": false, \"captureCrossDomain\": true}", "shop.com", "shop.com", "v1/cart"));

        String sameDomain = "{\"enabled\": true, \"captureCrossDomain\": false}";
        // Without cross-domain capture the port is ignored, and subdomains of the site count as
        // its own domain.
        assertEquals(1, filter(sameDomain, "shop.com", "shop.com:8443", "v1/cart"));
        assertEquals(1, filter(sameDomain, "shop.com", "api.shop.com", "v1/cart"));
        assertEquals(0, filter(sameDomain, "shop.com", "api.other.com", "v1/cart"));
        // notshop.com ends in shop.com yet is refused, so the match needs a whole domain label
        // rather than just a suffix.
        assertEquals(0, filter(sameDomain, "shop.com", "notshop.com", "v1/cart"));

        String whitelist = "{\"enabled\": true, \"captureCrossDomain\": true, \"filters\": {\"mode\": \"whitelist\", \"patterns\": [\"/v1/\"]}}";
        // A whitelist keeps only paths that match one of its patterns, and v2/cart contains no
        // /v1/.
        assertEquals(1, filter(whitelist, "shop.com", "shop.com", "/v1/cart"));
        assertEquals(0, filter(whitelist, "shop.com", "shop.com", "v2/cart"));
        // The Java text ^ads\\\\. becomes the JSON string ^ads\\., which reads as the regex ^ads\.
        // with a literal dot.
        String blacklist = "{\"enabled\": true, \"captureCrossDomain\": true, \"filters\": {\"mode\": \"blacklist\", \"patterns\": [\"^ads\\\\.\", \"track\"]}}";
        // Blacklist patterns are checked against the host too: ads.shop.com is dropped by ^ads\.
        // and v1/track by track.
        assertEquals(0, filter(blacklist, "shop.com", "ads.shop.com", "v1/cart"));
        assertEquals(0, filter(blacklist, "shop.com", "shop.com", "v1/track"));
        assertEquals(1, filter(blacklist, "shop.com", "shop.com", "v1/cart"));
    }
}
