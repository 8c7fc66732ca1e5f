/*
 * Checks automatic click transactions. A tap opens a transaction named after the activity and view
 * id. A layout change soon after ends it as a TRASACTION record and adds one satisfied point; a
 * later tap with no layout change adds three frustrated points and no second record. The test also
 * checks the UxS event posted on the next page, and that empty or null response times score as
 * satisfied.
 */
package com.dorrerio.obbebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerio.obbebex.MainActivity;
import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Automatic click transactions and the UX score. */
public class AutoTransactionTest extends MonitoringTest {

    @Test
    public void aTapEndsAsAClickAfterALayoutChangeAndAsRageWithout() throws Exception {
        startMonitoring(KEY);
        MainActivity activity = showPage();
        Button button = activity.findViewById(android.R.id.button1);
        // Lets work left over from showing the page settle, so it is not taken as the tap's
        // response.
        idleFor(100);
        int satisfied = NvApplication.getTotalSatisfiedScore();

        tap(activity, button);
        // A real pause gives the click a measurable duration; below, it must come out above zero
        // and under one second.
        Thread.sleep(100);
        TextView confirmation = new TextView(activity);
        confirmation.setText("Added to cart");
        ((ViewGroup) button.getParent()).addView(confirmation);
        idleFor(50);
        JsonObject click = awaitRecord("APIACTION", data -> named(data, "actionName", "com.dorrerio.obbebex.MainActivity_button1"));
        assertEquals("TRASACTION", click.get("type").getAsString());
        long duration = click.get("duration").getAsLong();
        assertTrue(duration > 0 && duration < 1000);
        idleUntil(() -> NvApplication.getTotalSatisfiedScore() == satisfied + 1);

        int frustrated = NvApplication.getTotalFrustratedScore();
        // Moves the looper clock past any delayed work from the first tap before tapping again.
        idleFor(1000);
        tap(activity, button);
        idleUntil(() -> NvApplication.getTotalFrustratedScore() == frustrated + 3);
        assertEquals(1, records("APIACTION").stream()
                .filter(record -> named(record.getAsJsonObject("reqData"), "actionName", "com.dorrerio.obbebex.MainActivity_button1")).count());

        // The expected UxS value is frustrated:satisfied:tolerating; leaving the page for a new
        // one posts it.
        String score = NvApplication.getTotalFrustratedScore() + ":" + NvApplication.getTotalSatisfiedScore()
                + ":" + NvApplication.getTotalToleratingScore();
        showPage();
        awaitRecord("APIEVENT", data -> named(data, "evName", "UxS")
                && score.equals(data.getAsJsonObject("prop").get("UxS").getAsString()));
    }

    @Test
    public void aPageWithNoResponseTimeScoresAsZero() throws Exception {
        // Loads the collector's config file straight into the manager, so addUxScore has a config
        // to score against without monitoring started. Both empty and null count as satisfied,
        // giving 2 after the reset.
        ObbeBexConfigManager.getInstance().setConfig(new Gson().fromJson(collectorConfig(), ObbeBexConfig.class));
        app.addUxScore("Page", "");
        app.addUxScore("Page", null);
        assertEquals(2, NvApplication.getTotalSatisfiedScore());
    }
}
