/*
 * Checks that a view-bound custom metric posts its value when the page pauses. It also checks that
 * a metric bound to another view never picks up the edit field's text.
 */
package com.dorrerio.obbebex.pojo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorrerio.obbebex.MainActivity;
import com.dorrerio.obbebex.MonitoringTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbebex.api.rum.ObbeBex;

import org.junit.Test;

/** Custom metrics read from views. */
public class CustomMetricTest extends MonitoringTest {

    @Test
    public void pausingThePagePostsTheMetricInTheSlotOfItsType() throws Exception {
        // Adds metric 8, tied to button1 with a letters-only pattern; if it read the edit field it
        // would capture Total and post a record starting with 8|.
        startMonitoring(KEY, config -> config.getAsJsonArray("cmList").add(JsonParser.parseString("{\"name\": \"label\","
                + " \"type\": \"text\", \"cmID\": 8, \"viewId\": \"android:id/button1\", \"pageId\": -1,"
                + " \"valueMatchPattern\": \"[A-Za-z]+\", \"groupIndex\": 0}")));
        MainActivity activity = showPage();
        ((EditText) activity.findViewById(android.R.id.edit)).setText("Total 12.50 EUR");

        // Pausing is what triggers the post. The awaited record starting with 7| carries 12.50
        // from the edit field's text in its third bar-separated field, after the 0.
        page.pause();
        JsonObject metric = awaitRecord("APIEVENT", data -> named(data, "evName", "customMetrics")
                && data.get("miscData").getAsString().startsWith("7|"));
        assertEquals("7|0|12.50||", metric.get("miscData").getAsString());
        assertEquals(ObbeBex.getSid(), metric.get("sessionId").getAsString());
        assertEquals(1, metric.get("pageId").getAsInt());
        assertTrue("the button's metric reads no text of the edit field", records("APIEVENT").stream()
                .map(record -> record.getAsJsonObject("reqData"))
                .noneMatch(data -> named(data, "evName", "customMetrics") && data.get("miscData").getAsString().startsWith("8|")));
    }
}
