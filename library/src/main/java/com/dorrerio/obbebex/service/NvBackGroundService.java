/*
 * Runs as a sticky, locally bound Android service that owns the outgoing record queue. Producers
 * call addRequest or addRequestInFront, which queue a record and then try a flush.
 * flushEventRecord moves onto the main looper, waits for an authenticated account and a beacon
 * URL, splits the queue into page dumps and beacon records, and posts them through NvHttpClient.
 * The first beacon reply carrying a SID marks the session established and forces another flush.
 * The queue has its own lock, the timer fields use the service lock, and sessionEstablished and
 * sessionInfoOutstanding change only on the main looper.
 */
package com.dorrerio.obbebex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dorrerio.obbebex.app.NvActivityLifeCycleMonitor;
import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.app.NvCapture;
import com.dorrerio.obbebex.app.NvSessionInfo;
import com.dorrerio.obbebex.app.NvUserAction;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.google.gson.Gson;
import com.obbebex.api.rum.ObbeBex;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the queue of records and posts it to the collector: page dumps to pagedump_url, all other
 * records as one JSON array to beacon_url. Nothing is posted before the config is known. Flushes
 * and replies run on the main looper; a timer flushes every deviceStats.queueFlushTime ms.
 */
public class NvBackGroundService extends Service {

    private static final String TAG = "NvBackGroundService";
    /**
     * Between timer flushes, a queue of this many records is posted at once.
     */
    private static final int FLUSH_BATCH = 20;

    public class ServiceBinder extends Binder {
        public NvBackGroundService getService() {
            return NvBackGroundService.this;
        }
    }

    private final IBinder binder = new ServiceBinder();
    private final LinkedList<NvRequest> queue = new LinkedList<NvRequest>();
    private final ArrayList<NvRequest> prevRequests = new ArrayList<NvRequest>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Timer flushTimer;
    private TimerTask flushTask = null;
    private boolean sessionEstablished = false;
    /**
     * Set when a SESSIONINFO record is taken off the queue, and cleared by the next beacon reply
     * that has a SID. While it is set, canSendTimingReq returns false.
     */
    private boolean sessionInfoOutstanding = false;
    private boolean sessionInfoWanted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        flushTimer = new Timer();
        scheduleFlush();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Timer teardown holds the service lock that scheduleFlush also holds, so no task can be
        // scheduled on the cancelled Timer, which would throw IllegalStateException. The forced
        // flush that follows finds flushTimer null and skips rescheduling.
        synchronized (this) {
            flushTimer.cancel();
            flushTimer = null;
        }
        flushEventRecord(true);
        super.onDestroy();
    }

    /**
     * (Re)schedules the timer flush queueFlushTime ms from now. The period is read anew each
     * time, so a config that arrives later takes effect.
     */
    private synchronized void scheduleFlush() {
        if (flushTimer == null) return;
        // Cancelling first keeps only one pending task at a time. For example, with queueFlushTime
        // 30000, a forced flush at 10 s moves the next timer flush from 30 s to 40 s.
        if (flushTask != null) flushTask.cancel();
        flushTask = new TimerTask() {
            @Override
            public void run() {
                flushEventRecord(true);
            }
        };
        // A one-shot delay, not a period. The task's forced flush calls scheduleFlush again, which
        // keeps the cycle going.
        flushTimer.schedule(flushTask, ObbeBexConfigManager.getInstance().getConfig().getDeviceStats().getQueueFlushTime());
    }

    public void addRequest(NvRequest req) {
        synchronized (queue) {
            queue.add(req);
        }
        // Only a SESSIONINFO record forces the flush. Other records wait for FLUSH_BATCH, a forced
        // flush or the timer.
        flushEventRecord(req.getReqCode() == NvRequest.REQCODE.SESSIONINFO);
    }

    public void addRequestInFront(NvRequest req) {
        synchronized (queue) {
            queue.addFirst(req);
        }
        flushEventRecord(req.getReqCode() == NvRequest.REQCODE.SESSIONINFO);
    }

    /**
     * Posts the queue. Without force, only a queue of FLUSH_BATCH records or more is posted; a
     * forced flush restarts the timer.
     */
    public void flushEventRecord(final boolean force) {
        // Off the main thread, the call is re-posted with the same force value and returns at
        // once. All queue splitting and posting therefore starts on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    flushEventRecord(force);
                }
            });
            return;
        }
        // The timer restarts before the auth check, so even a forced flush that sends nothing
        // pushes back the next timer flush.
        if (force) scheduleFlush();
        ObbeBexConfig config = ObbeBexConfigManager.getInstance().getConfig();
        // Records keep accumulating until both conditions hold. The forced flush at the end of the
        // config fetch then sends them.
        if (!ObbeBexConfigManager.getInstance().getNvControl().isAccountAuthenticated() || config.getBeacon_url() == null)
            return;
        boolean now = force;
        // The flag is cleared before the record is built, so a failed build is only logged and is
        // not retried by later flushes.
        if (sessionInfoWanted) {
            sessionInfoWanted = false;
            try {
                NvRequest sessionInfo = new NvSessionInfo(this).sendSessionInfoNow();
                synchronized (queue) {
                    queue.addFirst(sessionInfo);
                }
                // Forcing here sends the new session info at the head of the queue, even when
                // fewer than FLUSH_BATCH records are waiting.
                now = true;
            } catch (Exception e) {
                if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Exception occurred: " + e);
            }
        }
        List<NvRequest> beacon = new ArrayList<NvRequest>();
        List<NvRequest> dumps = new ArrayList<NvRequest>();
        synchronized (queue) {
            // Example: 19 queued records without force return here. The twentieth addRequest makes
            // 20, and all of them are posted.
            if (queue.isEmpty() || (!now && queue.size() < FLUSH_BATCH))
                return;
            for (NvRequest req : queue) {
                if (req.getReqCode() == NvRequest.REQCODE.PAGEDUMP) dumps.add(req);
                else beacon.add(req);
                if (req.getReqCode() == NvRequest.REQCODE.SESSIONINFO) sessionInfoOutstanding = true;
            }
            queue.clear();
        }
        Gson gson = new Gson();
        for (NvRequest dump : dumps) {
            post(config.getPagedump_url(), gson.toJson(dump), new NvHttpClientResponseCallback() {
                @Override
                public void handleResponse(NvBackGroundService service, HttpResponseWrapper response) {
                }
            });
        }
        if (!beacon.isEmpty()) {
            post(config.getBeacon_url(), gson.toJson(beacon), new NvHttpClientResponseCallback() {
                @Override
                public void handleResponse(NvBackGroundService service, HttpResponseWrapper response) {
                    handleBeaconResponse(response);
                }
            });
        }
    }

    private void post(String url, String body, NvHttpClientResponseCallback callback) {
        if (ObbeBex.logLevel >= ObbeBex.VERBOSE) Log.v(TAG, "posting to " + url + ": " + body);
        new NvHttpClient(this, "post", url, body.getBytes(), callback).execute();
    }

    /**
     * A reply with a SID starts the session: it is set on NvApplication and the monitor's pending
     * requests are handed over with it.
     */
    private void handleBeaconResponse(HttpResponseWrapper wrapper) {
        NvResponse response = new Gson().fromJson(wrapper.getResponseString(), NvResponse.class);
        if (response == null || response.getSID() == null)
            return;
        NvApplication app = NvApplication.getApp();
        // The SID is parsed as a decimal BigInteger, and any other text throws
        // NumberFormatException here.
        app.setSessId(new BigInteger(response.getSID()));
        if (response.lts != null)
            NvApplication.lts = new BigInteger(response.lts);
        app.setGeoId(response.getgeoId());
        app.setLocationId(response.getlocation_id());
        app.setAccesstype(response.getaccesstype());
        // Only an epoch time of -1 is replaced, so the first SID reply sets it and later replies
        // keep it.
        if (NvApplication.getEpochtime() == -1)
            NvApplication.setEpochtime(System.currentTimeMillis());
        sessionEstablished = true;
        sessionInfoOutstanding = false;

        NvActivityLifeCycleMonitor monitor = NvCapture.getActivityMonitor();
        if (monitor != null) {
            new NvUserAction().sendEvent();
            monitor.performPreEvents();
        }
        // Forced so that records queued while the session was forming, including any added just
        // above, go out at once.
        flushEventRecord(true);
    }

    public void addPrevRequest(NvRequest req) {
        synchronized (prevRequests) {
            prevRequests.add(req);
        }
    }

    /**
     * Returns the kept event requests and clears them.
     */
    public ArrayList<NvRequest> getPrevRequest() {
        synchronized (prevRequests) {
            ArrayList<NvRequest> list = new ArrayList<NvRequest>(prevRequests);
            prevRequests.clear();
            return list;
        }
    }

    /**
     * The page that ended has its records posted now.
     */
    public void onPageInstanceChange() {
        flushEventRecord(true);
    }

    public boolean canSendTimingReq() {
        return sessionEstablished && !sessionInfoOutstanding;
    }

    /**
     * A fresh session info goes out in front of the next flush.
     */
    public void enableSesssionInfoReq() {
        sessionInfoWanted = true;
    }
}
