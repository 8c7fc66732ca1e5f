/*
 * Tests captureScreen. In the default mode it bumps the application's snapshot counter by one and
 * posts a PAGEDUMP record carrying that instance, the session id and the view tree as JSON text.
 * With the disabled mode nothing is posted. With the compressed mode the dump is gzipped,
 * Base64-encoded and tagged with its mode.
 */
package com.dorrerio.obbebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dorrerio.obbebex.MainActivity;
import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.google.gson.JsonObject;
import com.obbebex.api.rum.ObbeBex;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/** Screen capture and page dumps. */
public class PageDumpTest extends MonitoringTest {

    @Test
    public void captureScreenPostsTheViewTreeWithTheNextSnapshot() throws Exception {
        startMonitoring(KEY);
        MainActivity activity = showPage();
        // Read after showPage, so any snapshot taken for showing the page is already counted.
        int snapshot = app.getSnapShotInstance();

        ObbeBex.captureScreen(activity, "Checkout");
        assertEquals(snapshot + 1, app.getSnapShotInstance());
        JsonObject dump = awaitRecord("PAGEDUMP", data -> named(data, "name", "Checkout"));
        assertEquals(snapshot + 1, dump.get("snapShotInstance").getAsInt());
        assertEquals(ObbeBex.getSid(), dump.get("sessionId").getAsString());
        String tree = dump.get("dump").getAsString();
        // The tree is searched as text for the button's resource name and label, not parsed.
        assertTrue(tree.contains("\"id\":\"android:id/button1\""));
        assertTrue(tree.contains("\"text\":\"Buy now\""));
    }

    @Test
    public void modeDisabledPostsNothing() throws Exception {
        startMonitoring(KEY, config -> config.addProperty("pagedump_mode", ObbeBexConfig.PAGEDUMP_DISABLE));
        MainActivity activity = showPage();

        ObbeBex.captureScreen(activity, "Checkout");
        // This event is queued after the capture, so once it arrives any dump would also have had
        // its chance to arrive before the emptiness check.
        ObbeBex.addNvEvent("After", new java.util.HashMap<String, Object>());
        awaitRecord("APIEVENT", data -> named(data, "evName", "After"));
        assertTrue(records("PAGEDUMP").isEmpty());
    }

    @Test
    public void modeCompressedPostsTheDumpGzippedInBase64() throws Exception {
        startMonitoring(KEY, config -> config.addProperty("pagedump_mode", ObbeBexConfig.PAGEDUMP_COMPRESSED));
        MainActivity activity = showPage();

        ObbeBex.captureScreen(activity, "Checkout");
        JsonObject dump = awaitRecord("PAGEDUMP", data -> named(data, "name", "Checkout"));
        assertEquals(ObbeBexConfig.PAGEDUMP_COMPRESSED, dump.get("mode").getAsInt());
        // Undoes the encoding in reverse order: Base64 without line wraps, then gzip, then UTF-8
        // text.
        byte[] gzipped = Base64.decode(dump.get("dump").getAsString(), Base64.NO_WRAP);
        String tree = new String(new GZIPInputStream(new ByteArrayInputStream(gzipped)).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(tree.contains("\"text\":\"Buy now\""));
    }
}
