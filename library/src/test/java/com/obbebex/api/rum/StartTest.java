/*
 * Checks the monitoring switches. A right key authenticates, enables RUM and yields the session id
 * the collector issued; pause and resume toggle RUM, and stop turns it off and resets the sid to
 * 0. A wrong key leaves everything off and sends nothing, a missing manifest metaData block does
 * not stop start-up, and showing a page moves the page state on.
 */
package com.obbebex.api.rum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.app.NvControl;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** Start, stop, pause, resume; session and page state. */
public class StartTest extends MonitoringTest {

    @Test
    public void startWithTheKeyAuthenticatesAndMakesASession() throws Exception {
        startMonitoring(KEY);

        NvControl control = ObbeBexConfigManager.getInstance().getNvControl();
        assertTrue(control.isAccountAuthenticated());
        assertTrue(control.isRumEnabled());
        JsonObject sessionInfo = awaitRecord("SESSIONINFO", data -> true);
        assertEquals("Android", sessionInfo.get("platform").getAsString());
        // The app's sid is the one the collector issued in its first SESSIONINFO record.
        assertEquals(collector.records("SESSIONINFO").get(0).get("issuedSID").getAsString(), ObbeBex.getSid());

        ObbeBex.pause();
        assertFalse(control.isRumEnabled());
        ObbeBex.resume();
        assertTrue(control.isRumEnabled());
        ObbeBex.stop();
        assertFalse(control.isRumEnabled());
        assertEquals("0", ObbeBex.getSid());
    }

    @Test
    public void anAppWithoutManifestMetaDataStillStarts() throws Exception {
        startMonitoring(KEY);
        ObbeBex.stop();
        // Stops monitoring first, then clears the manifest metadata, so showing a page below has
        // to restart monitoring without it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;

        showPage();
        idleUntil(ObbeBexConfigManager.getInstance().getNvControl()::isRumEnabled);
    }

    @Test
    public void aWrongKeyLeavesMonitoringOff() throws Exception {
        startMonitoring("not-the-key");
        // The sleep and idle give background authentication time to finish, so the checks below do
        // not pass merely because nothing had run yet.
        Thread.sleep(500);
        idle();

        NvControl control = ObbeBexConfigManager.getInstance().getNvControl();
        assertFalse(control.isAccountAuthenticated());
        assertFalse(control.isRumEnabled());
        ObbeBex.addNvEvent("Ignored", new java.util.HashMap<String, Object>());
        Thread.sleep(500);
        idle();
        // A second wait comes before checking that neither a session nor the ignored event reached
        // the collector.
        assertTrue(collector.records("SESSIONINFO").isEmpty());
        assertTrue(collector.records("APIEVENT").isEmpty());
    }

    @Test
    public void sessionAndPageStateFollowTheApp() throws Exception {
        startMonitoring(KEY);
        int firstInstance = ObbeBex.getPageInstance();
        showPage();

        assertEquals(collector.records("SESSIONINFO").get(0).get("issuedSID").getAsString(), ObbeBex.getSid());
        // Showing the page moves the instance on by exactly one and sets the page id to 1.
        assertEquals(firstInstance + 1, ObbeBex.getPageInstance());
        assertEquals(1, ObbeBex.getPageId());
        JsonObject config = JsonParser.parseString(ObbeBex.getConfig()).getAsJsonObject();
        // The config reports a beacon url under the collector's base url.
        assertEquals(collector.baseUrl() + "/beacon", config.get("beacon_url").getAsString());
    }
}
