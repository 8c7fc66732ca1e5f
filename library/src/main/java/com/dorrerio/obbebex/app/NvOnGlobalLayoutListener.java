/*
 * Debounces layout changes into page dumps. Every global layout goes to AutoTransactionApi and
 * restarts a one-second timer. Only when no layout arrives for that long does the main thread save
 * a dump, and only if the held root view still belongs to the current activity.
 */
package com.dorrerio.obbebex.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the layout of the current page: a layout change counts for the automatic click
 * transaction, and once the layout has been quiet for a moment a page dump is saved.
 */
public class NvOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final long QUIET_TIME = 1000;
    private static NvOnGlobalLayoutListener instance = null;
    private View rootView;
    /**
     * The timer runs on a daemon thread, so it never keeps the process alive.
     */
    private final Timer timer = new Timer(true);
    private TimerTask pageDumpTask = null;

    /**
     * The one listener, now holding the given root view.
     */
    public static synchronized NvOnGlobalLayoutListener getInstance(View view) {
        if (instance == null) instance = new NvOnGlobalLayoutListener();
        // Each call replaces the held root view, so the single listener follows the latest page.
        instance.rootView = view;
        return instance;
    }

    @Override
    public void onGlobalLayout() {
        AutoTransactionApi.handleLayoutChange();
        setTimer();
    }

    /**
     * (Re)starts the wait for a quiet layout; then the page of the held root view is dumped.
     */
    public synchronized void setTimer() {
        // Cancelling the pending task is the debounce: layouts at 0, 400 and 900 ms give one dump
        // at about 1900 ms.
        if (pageDumpTask != null) pageDumpTask.cancel();
        pageDumpTask = new TimerTask() {
            @Override
            public void run() {
                // The task fires on the Timer thread, but the dump touches views, so it is posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dump when the activity shown now has a different root view
                        // from the one this listener holds.
                        if (NvActivityLifeCycleMonitor.act != null
                                && NvActivityLifeCycleMonitor.act.getWindow().getDecorView().getRootView() == rootView)
                            new NvPageDump().savePageDump(NvActivityLifeCycleMonitor.act, null, true);
                    }
                });
            }
        };
        timer.schedule(pageDumpTask, QUIET_TIME);
    }
}
