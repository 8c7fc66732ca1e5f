/*
 * Drives the example app end to end inside one JVM. main hands its two arguments to the test
 * through system properties and runs it with JUnitCore. The test sets application meta-data,
 * grants location permissions and binds an NvBackGroundService, then lets the first MainActivity
 * start monitoring. It waits for a session id, switches to a second activity, adds one custom
 * event, runs the main looper for a while and stops monitoring. All waiting idles the main looper
 * in 50 ms steps, because queued main-thread work only runs when the test idles it.
 */
package com.dorrerio.obbebex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;

import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.service.NvBackGroundService;
import com.obbebex.api.rum.ObbeBex;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the example app under Robolectric, which plays the Android system: NvApplication is the
 * application, the collector's auth URL is the manifest's nvAuthUrl, the service is bound and the
 * main looper is run. Usage: ExampleRun <collector auth URL> <key>
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NvApplication.class)
public class ExampleRun {

    public static void main(String[] args) {
        // The properties carry the arguments to the test, which JUnitCore runs on a fresh instance
        // in this same JVM; with fewer than two arguments this fails with
        // ArrayIndexOutOfBoundsException.
        System.setProperty("example.authUrl", args[0]);
        System.setProperty("example.key", args[1]);
        Result result = JUnitCore.runClasses(ExampleRun.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit status is 1 when any failure was printed above, 0 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        NvApplication app = (NvApplication) RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt("com.dorrerio.logLevel", ObbeBex.ERROR);
        metaData.putString("nvAuthUrl", System.getProperty("example.authUrl"));
        // Written into the package's application info, where manifest meta-data lives, before any
        // activity starts monitoring; logLevel ERROR keeps only error logs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        NvBackGroundService service = Robolectric.buildService(NvBackGroundService.class).create().get();
        // Makes bindService for this component return the binder of the service created above, so
        // binding works without a real system.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NvBackGroundService.class), service.onBind(null));

        MainActivity.key = System.getProperty("example.key");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        long end = System.currentTimeMillis() + 15000;
        while ("0".equals(ObbeBex.getSid()) && System.currentTimeMillis() < end) runLooper(50);
        if ("0".equals(ObbeBex.getSid())) {
            System.out.println("No session: the collector did not accept the key, monitoring is off.");
            return;
        }
        System.out.println("Session " + ObbeBex.getSid() + " started.");

        // The first activity leaves the foreground before a second MainActivity is created, as
        // when a user moves to a new page.
        first.pause().stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Object> detail = new HashMap<>();
        detail.put("item", "book");
        ObbeBex.addNvEvent("ExampleEvent", detail);
        System.out.println("Page " + ObbeBex.getPageId() + " instance " + ObbeBex.getPageInstance() + " shown, event added.");

        // Three seconds of looper time let queued work run before stop, and the extra second after
        // stop lets its final work run.
        runFor(3000);
        ObbeBex.stop();
        runFor(1000);
        System.out.println("Monitoring stopped.");
    }

    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) runLooper(50);
    }

    private static void runLooper(long pause) throws InterruptedException {
        // idle runs every main-looper task that is due now; the sleep lets real time pass for work
        // on other threads.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(pause);
    }
}
