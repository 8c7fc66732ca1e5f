/*
 * Checks the method-trace calls of ObbeBex: a traced start or end returns one text line and
 * appends it to dataCollection, and a filled buffer moves to usedBuffer and is posted as a
 * TRACELOGS record. A call refused by instrumentationFlag returns null: 0 is off, and 1 traces
 * only with a transaction counter of 1. A call refused by maxInstrumentationStackDepth also
 * returns null.
 */
package com.obbebex.api.rum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

/** Method tracing. */
public class TraceTest extends MonitoringTest {

    @Before
    public void resetTraces() {
        ObbeBex.threadDepth = null;
        ObbeBex.usedBuffer = new ArrayList<>(4);
        ObbeBex.dataCollection = new StringBuffer();
        ObbeBex.usedBufferFlag = true;
    }

    @Test
    public void fullBuffersArePostedAsTraceLogs() throws Exception {
        startMonitoring(KEY);
        String thread = Thread.currentThread().getName();

        // A start line begins with "0 |", with a space, and an end line with "1|". Then come the
        // method id, a number and the current thread name, ending in a newline.
        assertTrue(ObbeBex.methodStartApi(7).matches("0 \\|7\\|\\d+\\|" + thread + "\n"));
        assertTrue(ObbeBex.methodEndApi(7).matches("1\\|7\\|\\d+\\|" + thread + "\n"));
        while (ObbeBex.usedBuffer.isEmpty()) {
            ObbeBex.methodStartApi(8);
            ObbeBex.methodEndApi(8);
        }
        assertTrue(ObbeBex.dataCollection.length() < 100);

        JsonObject traces = awaitRecord("TRACELOGS", data -> true);
        assertEquals(ObbeBex.getSid(), traces.get("sessionId").getAsString());
        assertEquals(ObbeBex.getPageInstance(), traces.get("pageInstance").getAsInt());
        assertEquals(app.getSnapShotInstance(), traces.get("snapShotInstance").getAsInt());
        String text = traces.get("traces").getAsString();
        assertTrue(text.startsWith("0 |7|"));
        // The posted text is that whole first buffer of at least 4096 bytes, still starting with
        // the method 7 start line, and posting it empties usedBuffer.
        assertTrue(text.getBytes().length >= 4096);
        assertTrue(ObbeBex.usedBuffer.isEmpty());
    }

    @Test
    public void theInstrumentationFlagAndTheDepthLimitHold() throws Exception {
        ObbeBexConfig config = ObbeBexConfigManager.getInstance().getConfig();
        config.instrumentationFlag = 0;
        assertNull(ObbeBex.methodStartApi(1));
        assertNull(ObbeBex.methodEndApi(1));

        config.instrumentationFlag = 1;
        assertNull(ObbeBex.methodStartApi(2));
        app.setTransactionCounter(1);
        assertTrue(ObbeBex.methodStartApi(3).startsWith("0 |3|"));
        app.setTransactionCounter(0);

        config.instrumentationFlag = 2;
        // Clears the depth left by the unended start of method 3, so the limit of 2 counts from
        // zero: starts 4 and 5 pass and 6 is refused.
        ObbeBex.threadDepth = null;
        int depth = ObbeBexConfig.maxInstrumentationStackDepth;
        ObbeBexConfig.maxInstrumentationStackDepth = 2;
        try {
            assertTrue(ObbeBex.methodStartApi(4) != null);
            assertTrue(ObbeBex.methodStartApi(5) != null);
            assertNull("deeper than the limit", ObbeBex.methodStartApi(6));
        } finally {
            ObbeBexConfig.maxInstrumentationStackDepth = depth;
        }
        // Deleting the start lines of methods 3, 4 and 5 must leave nothing, which shows the
        // refused calls wrote no line at all.
        assertEquals("", ObbeBex.dataCollection.toString().replaceAll("0 \\|[345]\\|\\d+\\|[^\n]*\n", ""));
    }
}
