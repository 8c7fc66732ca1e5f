/*
 * Checks what the activity lifecycle and the event API post. A shown page logs a PageStart event,
 * START and RESUME marks and a UxS event, all under the current session and page instance. Moving
 * to another activity and back keeps the session and does not stack window callbacks. Custom,
 * login, order and store events reach the collector with the values the API was given, with login
 * ids in an encoded form.
 */
package com.obbebex.api.rum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dorrerio.obbebex.MainActivity;
import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.app.NvApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Page views from the activity lifecycle; custom events. */
public class PageAndEventTest extends MonitoringTest {

    @Test
    public void aPageShownOnceTheConfigIsInLogsPageStartAndLifecycleMarks() throws Exception {
        startMonitoring(KEY);
        showPage();
        String sid = ObbeBex.getSid();
        int instance = ObbeBex.getPageInstance();

        JsonObject pageStart = awaitRecord("APIEVENT", data -> named(data, "evName", "PageStart")
                && data.get("pageInstance").getAsInt() == instance);
        assertEquals(sid, pageStart.get("sessionId").getAsString());
        assertEquals(1, pageStart.get("pageId").getAsInt());
        // PageStart is a bar-separated string: the activity name is the second field, a
        // non-negative duration is the third, and the fourth is expected to be 1.
        String[] parts = pageStart.getAsJsonObject("prop").get("PageStart").getAsString().split("\\|");
        assertEquals("com.dorrerio.obbebex.MainActivity", parts[1]);
        assertTrue(Long.parseLong(parts[2]) >= 0);
        assertEquals("1", parts[3]);
        for (String mark : new String[] {"_Act_START", "_Act_RESUME"}) {
            JsonObject action = awaitRecord("APIACTION", data -> named(data, "actionName", mark)
                    && data.get("pageInstance").getAsInt() == instance);
            assertEquals("MARK", action.get("type").getAsString());
            assertEquals(sid, action.get("sessionId").getAsString());
        }
        awaitRecord("APIEVENT", data -> named(data, "evName", "UxS"));
    }

    @Test
    public void goingToTheNextActivityAndBackKeepsTheSessionAndEachWindowsCallback() throws Exception {
        MainActivity first = startMonitoring(KEY);
        // Two round trips are made, so a callback added on each return would show up as duplicate
        // records below.
        for (int i = 0; i < 2; i++) {
            page.pause();
            ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
            // The first page is stopped only after the next one is set up, as happens when one
            // activity starts another.
            page.stop();
            assertTrue(NvApplication.isSessionActive());
            // The first activity's window still has the activity itself as its callback.
            assertSame(first, first.getWindow().getCallback());
            next.pause();
            page.restart().resume();
            next.stop();
        }
        first.findViewById(android.R.id.edit).requestFocus();
        // Buttons do not take focus in touch mode by default, and this lets the focus move from
        // the edit field to the button.
        first.findViewById(android.R.id.button1).setFocusableInTouchMode(true);
        first.findViewById(android.R.id.button1).requestFocus();
        awaitRecord("USERACTION", data -> named(data, "evType", "CHANGE"));
        // Exactly one CHANGE record shows that a single listener handled the focus change despite
        // the two round trips.
        assertEquals(1, records("USERACTION").size());
    }

    @Test
    public void customEventsReachTheCollectorWithTheSession() throws Exception {
        startMonitoring(KEY);
        String sid = ObbeBex.getSid();

        Map<String, Object> detail = new HashMap<>();
        detail.put("item", "book");
        ObbeBex.addNvEvent("AddToCart", detail);
        // The login id is posted as its length, a dot, and the Base64 of the reversed text, so
        // alice gives 5. followed by the Base64 of ecila.
        ObbeBex.setLoginId("LoginID", new StringBuffer("alice"));
        ObbeBex.setOrderTotal("42.50");
        ObbeBex.setStoreInfo(12, "A7", 3);

        JsonObject event = awaitRecord("APIEVENT", data -> named(data, "evName", "AddToCart"));
        assertEquals(sid, event.get("sessionId").getAsString());
        assertEquals("book", event.getAsJsonObject("prop").get("item").getAsString());
        JsonObject login = awaitRecord("APIEVENT", data -> named(data, "evName", "LoginID"));
        assertEquals("5." + Base64.encodeToString("ecila".getBytes(), Base64.NO_WRAP),
                login.getAsJsonObject("prop").get("LoginID").getAsString());
        assertEquals("42.50", awaitRecord("APIEVENT", data -> named(data, "evName", "OrderTotal"))
                .getAsJsonObject("prop").get("OrderTotal").getAsString());
        // setStoreInfo(12, "A7", 3) is posted as 12|3|A7, with the two numbers before the text.
        assertEquals("12|3|A7", awaitRecord("APIEVENT", data -> named(data, "evName", "StoreInfo"))
                .getAsJsonObject("prop").get("StoreInfo").getAsString());
    }
}
