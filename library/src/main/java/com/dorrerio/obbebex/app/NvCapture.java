/*
 * Switches capture on and off for the whole process through static state. init registers one
 * activity lifecycle monitor, puts a crash handler in front of the existing default handler and
 * starts authentication. stopCapture unregisters the monitor and flushes the background service.
 * On an uncaught exception the handler builds a CRASH request from CrashReportCollector output
 * plus the current session, page and page instance. It sends that request as JSON to
 * AndroidCrashService with the beacon URL, then passes the exception on.
 */
package com.dorrerio.obbebex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.dorrerio.obbebex.service.AndroidCrashService;
import com.dorrerio.obbebex.service.NvBackGroundService;
import com.dorrerio.obbebex.service.NvRequest;
import com.google.gson.Gson;
import com.obbebex.api.rum.ObbeBex;

import java.util.Collections;

import collector.CrashReportCollector;

/**
 * Starts and stops the capture: the activity monitor, the crash handler and the auth exchange.
 */
public class NvCapture {

    private static final String TAG = "NvCapture";
    /**
     * Null until init and again after stopCapture; callers of getActivityMonitor such as
     * NvPageDump return early while it is null.
     */
    private static NvActivityLifeCycleMonitor activityMonitor = null;

    public static void init(Activity activity, Application application) {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "init called");
        // Repeated init calls register the monitor only once.
        if (activityMonitor == null) {
            activityMonitor = new NvActivityLifeCycleMonitor();
            application.registerActivityLifecycleCallbacks(activityMonitor);
        }
        // The instanceof check keeps repeated init calls from chaining one CrashHandler behind
        // another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        }
        // Authentication runs on every init, even when the monitor and handler are already in
        // place.
        ObbeBexConfigManager.getInstance().authenticate();
    }

    public static NvActivityLifeCycleMonitor getActivityMonitor() {
        return activityMonitor;
    }

    public static void stopCapture(Application application) {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "stopCapture called");
        if (activityMonitor != null) {
            application.unregisterActivityLifecycleCallbacks(activityMonitor);
            // Clearing the field lets a later init register a new monitor.
            activityMonitor = null;
        }
        NvBackGroundService service = NvActivityLifeCycleMonitor.getService();
        // getService can return null here, which skips the flush.
        if (service != null) service.flushEventRecord(true);
    }

    /**
     * With crash reports on in the config, an uncaught exception is reported to the collector
     * through AndroidCrashService before the previous handler runs.
     */
    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Any exception while reporting is caught, so the previous handler still receives the
            // original crash.
            try {
                ObbeBexConfig config = ObbeBexConfigManager.getInstance().getConfig();
                if (config.getCrashConfig().getFlag()) {
                    Application application = NvApplication.getOrigApp();
                    NvApplication app = NvApplication.getApp();
                    NvRequest.ReqData.CrashData data = new NvRequest.ReqData.CrashData(CrashReportCollector.collect(
                            application, config.getCrashConfig(), new NvReportBuilder(thread, ex)));
                    data.setSessionId(app.getSessId());
                    data.setPageId(app.getPageId());
                    data.setPageInstance(NvApplication.getpageInstance());
                    NvRequest req = new NvRequest();
                    req.setReqCode(NvRequest.REQCODE.CRASH);
                    req.setReqData(data);

                    Intent intent = new Intent(application, AndroidCrashService.class);
                    intent.putExtra("url", config.getBeacon_url());
                    // postData is a JSON array holding one CRASH request; the beacon URL travels
                    // separately as url.
                    intent.putExtra("postData", new Gson().toJson(Collections.singletonList(req)));
                    application.startService(intent);
                    app.addUxScore("Crash", "");
                }
            } catch (Exception e) {
                if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Exception occurred: " + e);
            }
            // A null previous means there was no default handler when init ran, and then handling
            // ends here.
            if (previous != null) previous.uncaughtException(thread, ex);
        }
    }
}
