/*
 * Covers the timing API. Actions and transactions are posted as APIACTION records whose laps list
 * the steps they went through. The open-transaction counter rises on start and falls once on end,
 * and marks are posted with type MARK. A page navigation transaction, or a pageNavStart and
 * pageNavEnd pair, turns into a PageStart event carrying its measured duration, and the sleeps
 * make those durations large enough to check against lower bounds.
 */
package com.obbebex.api.rum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrerio.obbebex.MonitoringTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** APM actions and transactions; page navigation. */
public class ApmTest extends MonitoringTest {

    /**
     * Joins the lap names of a posted action with single spaces, so laps START, INTERMEDIATE_1 and
     * END give START INTERMEDIATE_1 END; trim drops the trailing space, and an empty laps array
     * gives an empty result.
     */
    private static String lapNames(JsonObject action) {
        StringBuilder names = new StringBuilder();
        JsonArray laps = action.getAsJsonArray("laps");
        for (int i = 0; i < laps.size(); i++) {
            names.append(laps.get(i).getAsJsonObject().get("name").getAsString()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void actionsAndTransactionsArePostedWithTheirLaps() throws Exception {
        startMonitoring(KEY);
        int counter = app.getTransactionCounter();

        NvAction timing = ObbeBex.captureTimingRequest("loadCart", "cart");
        timing.reportAction("half");
        timing.endAction("done");
        JsonObject action = awaitRecord("APIACTION", data -> named(data, "actionName", "loadCart"));
        assertEquals("START INTERMEDIATE_1 END", lapNames(action));
        assertEquals(ObbeBex.getSid(), action.get("sessionId").getAsString());

        NvAction checkout = ObbeBex.startTransaction("checkout", "{}");
        assertEquals(counter + 1, app.getTransactionCounter());
        // The 300 ms wait keeps the duration well above the 100 ms taken off below.
        Thread.sleep(300);
        long before = System.currentTimeMillis();
        checkout.endTransaction("{}", 100);
        long after = System.currentTimeMillis();
        JsonObject transaction = awaitRecord("APIACTION", data -> named(data, "actionName", "checkout"));
        assertEquals("TRASACTION", transaction.get("type").getAsString());
        assertEquals("START end", lapNames(transaction));
        long duration = transaction.get("duration").getAsLong();
        // The values before and after bracket the end call. With ts 1000, before 1300 and after
        // 1302, the posted duration must lie between 1200 and 1202.
        assertTrue("the extra time is taken off", duration >= before - 100 - checkout.getTs() && duration <= after - 100 - checkout.getTs());
        assertEquals(counter, app.getTransactionCounter());

        ObbeBex.setMark("cartShown");
        assertEquals("MARK", awaitRecord("APIACTION", data -> named(data, "actionName", "cartShown")).get("type").getAsString());

        NvAction navigation = ObbeBex.startTransaction(NvAction.PAGE_NAVIGATION_TXN, "{}");
        Thread.sleep(50);
        navigation.endTransaction("{}");
        long navigationTime = navigation.getDuration();
        JsonObject pageStart = awaitRecord("APIEVENT", data -> named(data, "evName", "PageStart")
                && data.getAsJsonObject("prop").get("PageStart").getAsString().split("\\|")[2].equals("" + navigationTime));
        assertTrue(navigationTime >= 50);
        assertEquals(ObbeBex.getPageInstance(), pageStart.get("pageInstance").getAsInt());
    }

    @Test
    public void theThreeArgumentEndEndsATransactionOnlyOnce() throws Exception {
        startMonitoring(KEY);
        int counter = app.getTransactionCounter();

        NvAction transaction = ObbeBex.startTransaction("pay", "{}");
        Thread.sleep(20);
        transaction.endTransaction("{}");
        // Ending an already ended transaction again must neither lower the counter a second time
        // nor post a second pay action.
        transaction.endTransaction("{}", 0);
        assertEquals(counter, app.getTransactionCounter());
        // The later mark is awaited before counting, which gives any second pay record the chance
        // to arrive first.
        ObbeBex.setMark("after");
        awaitRecord("APIACTION", data -> named(data, "actionName", "after"));
        assertEquals(1, records("APIACTION").stream()
                .filter(record -> named(record.getAsJsonObject("reqData"), "actionName", "pay")).count());
    }

    @Test
    public void pageNavigationMakesANewPageWithItsDuration() throws Exception {
        startMonitoring(KEY);
        int instance = ObbeBex.getPageInstance();

        ObbeBex.pageNavStart("shop/MainActivity", "Cart");
        Thread.sleep(60);
        ObbeBex.pageNavEnd("shop/MainActivity", "Cart");
        // Ending a navigation makes a new page with id 1, the next instance, and a snapshot count
        // back at 0.
        assertEquals(1, ObbeBex.getPageId());
        assertEquals(instance + 1, ObbeBex.getPageInstance());
        assertEquals(0, app.getSnapShotInstance());
        JsonObject pageStart = awaitRecord("APIEVENT", data -> named(data, "evName", "PageStart")
                && data.get("pageInstance").getAsInt() == instance + 1);
        String[] parts = pageStart.getAsJsonObject("prop").get("PageStart").getAsString().split("\\|");
        assertEquals("shop/MainActivity", parts[1]);
        assertTrue(Long.parseLong(parts[2]) >= 60);
        awaitRecord("PAGEDUMP", data -> named(data, "name", "Cart"));

        // An end with no matching start still makes a page one instance further on, but its
        // duration field is -1.
        ObbeBex.pageNavEnd("shop/MainActivity", "Other");
        JsonObject unmatched = awaitRecord("APIEVENT", data -> named(data, "evName", "PageStart")
                && data.get("pageInstance").getAsInt() == instance + 2);
        assertEquals("-1", unmatched.getAsJsonObject("prop").get("PageStart").getAsString().split("\\|")[2]);
    }
}
