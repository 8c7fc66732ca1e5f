/*
 * Tests crash capture end to end, and the choice of report fields. The first test kills a named
 * thread with an uncaught exception and checks that the previously installed default handler still
 * receives it and that the frustrated score rises. It then feeds the queued AndroidCrashService
 * intent to the service by hand and inspects the CRASH record at the collector. The second test
 * calls CrashReportCollector.collect directly with a one-field config, and checks that a config
 * with the flag off starts no crash service.
 */
package collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.app.NvReportBuilder;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.service.AndroidCrashService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbebex.api.rum.ObbeBex;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Crash reports. */
public class CrashReportTest extends MonitoringTest {

    /**
     * Throws a fixed two-level exception on a named thread and joins it, so the default uncaught
     * handler has finished by the time this returns. The same instance is returned so a test can
     * compare it by identity. The cast lets the lambda throw the Throwable-typed variable as an
     * unchecked exception.
     */
    private Throwable crash(String threadName) throws Exception {
        Throwable error = new IllegalStateException("cart broke", new ArithmeticException("divide by zero"));
        Thread thread = new Thread(() -> {
            throw (IllegalStateException) error;
        }, threadName);
        thread.start();
        thread.join();
        return error;
    }

    /**
     * Drains Robolectric's queue of started-service intents and returns the first one aimed at
     * AndroidCrashService, or null once the queue is empty. Intents for other services are
     * consumed and lost to later calls.
     */
    private Intent nextCrashService() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(AndroidCrashService.class.getName())) return intent;
        }
        return null;
    }

    @Test
    public void anUncaughtExceptionIsPostedAndThePreviousHandlerStillRuns() throws Exception {
        AtomicReference<Throwable> previous = new AtomicReference<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before startMonitoring so that the library's handler is set up on top of it;
        // the assertSame below shows the crash is still passed on to this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> previous.set(error));
        try {
            startMonitoring(KEY);
            // Seeds values the report must copy: an email in the library's own preference file,
            // and a key in the default preferences that later appears as default.theme=dark.
            app.getSharedPreferences("nvTrackerSharedPreference", Context.MODE_PRIVATE).edit().putString("Email Adress", "ann@shop.com").commit();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme", "dark").commit();
            int frustrated = NvApplication.getTotalFrustratedScore();

            Throwable error = crash("checkout-worker");
            assertSame(error, previous.get());
            // One crash adds exactly 5000 to the frustrated score.
            assertEquals(frustrated + 5000, NvApplication.getTotalFrustratedScore());
            Intent intent = nextCrashService();
            assertEquals(ObbeBexConfigManager.getInstance().getConfig().getBeacon_url(), intent.getStringExtra("url"));
            // Robolectric does not run started services, so the captured intent is handed to the
            // service directly; only then is the report posted.
            Robolectric.buildIntentService(AndroidCrashService.class, intent).create().handleIntent();

            JsonObject crash = awaitRecord("CRASH", data -> true);
            assertEquals(ObbeBex.getSid(), crash.get("sessionId").getAsString());
            assertEquals(ObbeBex.getPageInstance(), crash.get("pageInstance").getAsInt());
            JsonObject report = crash.getAsJsonObject("report");
            String stackTrace = report.get("STACK_TRACE").getAsString();
            assertTrue(stackTrace.contains("cart broke") && stackTrace.contains("divide by zero"));
            // Only the shape of the hash is checked (one to eight lowercase hex digits), since its
            // value depends on the trace text.
            assertTrue(report.get("STACK_TRACE_HASH").getAsString().matches("[0-9a-f]{1,8}"));
            assertTrue(report.get("THREAD_DETAILS").getAsString().contains("name=checkout-worker"));
            assertEquals("ann@shop.com", report.get("USER_EMAIL").getAsString());
            assertTrue(report.get("SHARED_PREFERENCES").getAsString().contains("default.theme=dark"));
        } finally {
            // Restores the JVM-wide handler even when an assertion fails, so the replaced handler
            // does not leak into other tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void onlyTheConfiguredFieldsAndTheStackTraceAreCollected() throws Exception {
        startMonitoring(KEY, config -> config.add("crashConfig",
                JsonParser.parseString("{\"flag\": false, \"reportField\": [\"THREAD_DETAILS\"]}")));
        NvReportBuilder builder = new NvReportBuilder(Thread.currentThread(), new RuntimeException("x"));

        Map<String, String> report = CrashReportCollector.collect(app, ObbeBexConfigManager.getInstance().getConfig().getCrashConfig(), builder);
        // STACK_TRACE is present although only THREAD_DETAILS was configured, and it comes first
        // in the key order.
        assertEquals("[STACK_TRACE, THREAD_DETAILS]", report.keySet().toString());

        crash("worker");
        // With the flag false, a real crash must queue no AndroidCrashService intent, so
        // nextCrashService finds none.
        assertNull("with the flag off nothing is posted", nextCrashService());
        assertNotNull(report.get("STACK_TRACE"));
    }
}
