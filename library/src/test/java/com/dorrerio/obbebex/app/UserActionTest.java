/*
 * Covers user actions: taps, long presses, double taps, text changes and orientation changes
 * become USERACTION records. The user-action filters from the collector config can keep events
 * out, API user actions are posted as given, and views marked sensitive are masked both in action
 * values and in page dumps. A text value travels as its length, a dot and the Base64 of the
 * reversed text, which encoded rebuilds for the assertions.
 */
package com.dorrerio.obbebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrerio.obbebex.MainActivity;
import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.service.NvRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbebex.api.rum.ObbeBex;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Touch capture, API user actions and sensitive views. */
public class UserActionTest extends MonitoringTest {

    /**
     * For example, "Buy now" becomes "7." plus the Base64 of "won yuB", with no line wraps.
     */
    private static String encoded(String text) {
        return text.length() + "." + Base64.encodeToString(new StringBuilder(text).reverse().toString().getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void aTapOnTheButtonGivesOneClickAndAPageDump() throws Exception {
        startMonitoring(KEY);
        MainActivity activity = showPage();
        Button button = activity.findViewById(android.R.id.button1);
        // Cycles the page through pause, stop, restart and resume, so the single-record check
        // below also covers a page resumed a second time.
        page.pause().stop().restart().resume();
        idle();

        tap(activity, button);
        JsonObject click = awaitRecord("USERACTION", data -> named(data, "evType", "CLICK"));
        assertEquals("android:id/button1", click.get("id").getAsString());
        assertEquals("Button", click.get("elemType").getAsString());
        assertEquals(encoded("Buy now"), click.get("value").getAsString());
        assertEquals(ObbeBex.getSid(), click.get("sessionId").getAsString());
        // The click's preValue holds a snapshot instance as text, which links the click to the
        // PAGEDUMP taken for it.
        int snapshot = Integer.parseInt(click.get("preValue").getAsString());
        awaitRecord("PAGEDUMP", data -> data.get("snapShotInstance").getAsInt() == snapshot);
        assertEquals(1, records("USERACTION").size());
    }

    @Test
    public void longPressDoubleTapChangeAndOrientationAreCaptured() throws Exception {
        startMonitoring(KEY);
        MainActivity activity = showPage();
        Button button = activity.findViewById(android.R.id.button1);

        long downTime = android.os.SystemClock.uptimeMillis();
        touch(activity, button, MotionEvent.ACTION_DOWN, downTime);
        // 1.5 s of looper time between down and up turns the touch into a long press.
        idleFor(1500);
        touch(activity, button, MotionEvent.ACTION_UP, downTime);
        awaitRecord("USERACTION", data -> named(data, "evType", "LONGPRESS"));

        // A second of looper time separates what follows from the long press; two taps 100 ms
        // apart then form a double tap.
        idleFor(1000);
        tap(activity, button);
        idleFor(100);
        tap(activity, button);
        awaitRecord("USERACTION", data -> named(data, "evType", "DOUBLETAP"));

        EditText edit = activity.findViewById(android.R.id.edit);
        edit.requestFocus();
        edit.setText("12.5");
        // Moving focus away from the edit field ends the edit and posts a CHANGE with the final
        // text. The button has to be focusable in touch mode to take that focus.
        button.setFocusableInTouchMode(true);
        button.requestFocus();
        JsonObject change = awaitRecord("USERACTION", data -> named(data, "evType", "CHANGE"));
        assertEquals("android:id/edit", change.get("id").getAsString());
        assertEquals(encoded("12.5"), change.get("value").getAsString());

        // Changing qualifiers updates the resources' configuration, but the application callback
        // still has to be called by hand.
        RuntimeEnvironment.setQualifiers("+land");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, app.getResources().getConfiguration().orientation);
        awaitRecord("USERACTION", data -> named(data, "evType", "ORIENTATIONCHANGE") && named(data, "value", "LANDSCAPE"));
    }

    @Test
    public void aMatchingUserActionFilterKeepsTheEventOut() throws Exception {
        // A filter on page 1, ids matching "button" and CLICK events keeps the tap out. Waiting
        // for the later long press on the same button shows that records still flow, so a posted
        // click would have arrived by then.
        startMonitoring(KEY, config -> config.getAsJsonObject("ua").add("filter", JsonParser.parseString(
                "[{\"pageid\": 1, \"id_regex\": \"button\", \"UserActionevents\": [\"CLICK\"]}]")));
        MainActivity activity = showPage();
        Button button = activity.findViewById(android.R.id.button1);

        tap(activity, button);
        idleFor(1000);
        long downTime = android.os.SystemClock.uptimeMillis();
        touch(activity, button, MotionEvent.ACTION_DOWN, downTime);
        idleFor(1500);
        touch(activity, button, MotionEvent.ACTION_UP, downTime);
        awaitRecord("USERACTION", data -> named(data, "evType", "LONGPRESS"));
        for (JsonObject record : records("USERACTION")) {
            assertFalse(named(record.getAsJsonObject("reqData"), "evType", "CLICK"));
        }
    }

    @Test
    public void theFirstFilterThatCoversTheEventDecides() throws Exception {
        // Filters are tried in order. LONGPRESS on the button skips the page-9 and edit-id filters
        // and is covered by the "butt" filter, so the result is false. DOUBLETAP reaches the last
        // filter, whose null list covers every event. CLICK on the edit matches the id filter.
        // LONGPRESS on the edit matches none of the four filters, so the result is true.
        startMonitoring(KEY, config -> config.getAsJsonObject("ua").add("filter", JsonParser.parseString("["
                + "{\"pageid\": 9, \"UserActionevents\": [\"CLICK\"]},"
                + "{\"pageid\": -1, \"id\": \"android:id/edit\", \"UserActionevents\": [\"CLICK\"]},"
                + "{\"pageid\": -1, \"id_regex\": \"butt\", \"UserActionevents\": [\"LONGPRESS\"]},"
                + "{\"pageid\": 1, \"id_regex\": \"^android:id/b\", \"UserActionevents\": null}]")));
        MainActivity activity = showPage();
        View button = activity.findViewById(android.R.id.button1);
        View edit = activity.findViewById(android.R.id.edit);
        NvUserAction userAction = new NvUserAction();

        assertFalse(userAction.getFilteredViewId(NvRequest.ReqData.UAEVENTTYPE.LONGPRESS, button));
        assertFalse("a filter with no event list covers every event",
                userAction.getFilteredViewId(NvRequest.ReqData.UAEVENTTYPE.DOUBLETAP, button));
        assertFalse(userAction.getFilteredViewId(NvRequest.ReqData.UAEVENTTYPE.CLICK, edit));
        assertTrue(userAction.getFilteredViewId(NvRequest.ReqData.UAEVENTTYPE.LONGPRESS, edit));
        assertTrue("a view without an id passes the id filters",
                userAction.getFilteredViewId(NvRequest.ReqData.UAEVENTTYPE.CLICK, new View(activity)));
        // Each non-space character becomes an asterisk and spaces are kept.
        assertEquals("** *", userAction.maskChars("ab c"));
    }

    @Test
    public void apiUserActionsAndSensitiveViews() throws Exception {
        startMonitoring(KEY);
        MainActivity activity = showPage();
        Button button = activity.findViewById(android.R.id.button1);
        EditText edit = activity.findViewById(android.R.id.edit);

        // The API action's value is its two strings joined by a colon, with no length prefix or
        // Base64.
        ObbeBex.addUserAction(activity, button, "promo", "spring");
        JsonObject apiAction = awaitRecord("USERACTION", data -> named(data, "evType", "APIUA"));
        assertEquals("promo:spring", apiAction.get("value").getAsString());

        // With the edit marked sensitive, "pin 42" is masked to "*** **" and then encoded like any
        // value, so the record carries "6." plus the Base64 of "** ***". The page dump shows the
        // masked text unreversed.
        ObbeBex.markSensitive(android.R.id.edit);
        edit.requestFocus();
        edit.setText("pin 42");
        button.setFocusableInTouchMode(true);
        button.requestFocus();
        JsonObject masked = awaitRecord("USERACTION", data -> named(data, "evType", "CHANGE"));
        assertEquals("6." + Base64.encodeToString("** ***".getBytes(), Base64.NO_WRAP), masked.get("value").getAsString());
        ObbeBex.captureScreen(activity, "Sensitive");
        JsonObject dump = awaitRecord("PAGEDUMP", data -> named(data, "name", "Sensitive"));
        assertTrue(dump.get("dump").getAsString().contains("\"text\":\"*** **\""));

        // After unmarking, a focus round trip posts a third USERACTION with the plain encoded
        // text. Index 2 relies on the APIUA and the masked CHANGE being the first two records.
        ObbeBex.unmarkSensitive(android.R.id.edit);
        edit.requestFocus();
        button.requestFocus();
        idleUntil(() -> records("USERACTION").size() == 3);
        JsonObject plain = records("USERACTION").get(2).getAsJsonObject("reqData");
        assertEquals(encoded("pin 42"), plain.get("value").getAsString());
    }
}
