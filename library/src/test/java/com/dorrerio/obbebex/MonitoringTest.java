/*
 * Base class for the library's Robolectric tests. resetLibrary clears the library's static state
 * before each test. startMonitoring then brings up, in order, the collector, the manifest
 * metadata, the bound background service and the first MainActivity; stopMonitoring tears them
 * down afterwards. Nothing on the main looper runs unless a test idles it, so the helpers drive
 * the looper by hand and poll the collector for posted records. A test must call startMonitoring
 * before showPage, awaitRecord or records, because those read fields it sets.
 */
package com.dorrerio.obbebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrerio.obbebex.app.AutoTransactionApi;
import com.dorrerio.obbebex.app.NvActivityLifeCycleMonitor;
import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.dorrerio.obbebex.service.NvBackGroundService;
import com.dorrerio.obbebex.stubs.CollectorServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbebex.api.rum.ObbeBex;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Plays the Android system and the host app under Robolectric: the collector stand-in runs
 * in-process, NvApplication is the application, the service is bound, the main looper is run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NvApplication.class)
public abstract class MonitoringTest {
    /**
     * The only key the collector is ever built with, so any other key passed to startMonitoring
     * exercises rejection.
     */
    protected static final String KEY = "test-key";

    protected NvApplication app;
    protected CollectorServer collector;
    protected ServiceController<NvBackGroundService> service;
    /**
     * The activity currently shown; showPage pauses and stops it before replacing it.
     */
    protected ActivityController<? extends Activity> page;

    @Before
    public void resetLibrary() throws Exception {
        // The library keeps this state in statics, which outlive a single test, so each piece is
        // cleared here: config, epoch time, current activity, transaction timer, UX scores and the
        // bound service.
        app = (NvApplication) RuntimeEnvironment.getApplication();
        ObbeBexConfigManager.getInstance().setConfig(new ObbeBexConfig());
        NvApplication.setEpochtime(-1);
        NvActivityLifeCycleMonitor.act = null;
        AutoTransactionApi.clearTimer();
        app.resetUxScore();
        // mService is private and static, so reflection is needed, and a null target works only
        // because the field is static.
        Field boundService = NvActivityLifeCycleMonitor.class.getDeclaredField("mService");
        boundService.setAccessible(true);
        boundService.set(null, null);
    }

    @After
    public void stopMonitoring() {
        // ObbeBex.stop runs first, while the service and collector still exist. The null checks
        // cover tests that never called startMonitoring.
        ObbeBex.stop();
        if (service != null) service.destroy();
        if (collector != null) collector.stop();
    }

    /** The stand-in collector's config file, for a test to change before the collector starts. */
    protected static JsonObject collectorConfig() throws Exception {
        // Parsed afresh on every call, so one test's changes never carry into another. The
        // relative path resolves against the test's working directory.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("../stubs/collector-config.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    protected MainActivity startMonitoring(String key) throws Exception {
        return startMonitoring(key, config -> { });
    }

    /**
     * Starts the collector with the (changed) config, then the host activity that calls
     * ObbeBex.start with the key; with the right key, waits until the session exists.
     */
    protected MainActivity startMonitoring(String key, Consumer<JsonObject> configChange) throws Exception {
        JsonObject config = collectorConfig();
        configChange.accept(config);
        // The collector always accepts KEY, whatever key the activity will send. Its address
        // reaches the library only through authUrl in the metadata below.
        collector = new CollectorServer(0, KEY, config.toString(), null);
        collector.start();

        Bundle metaData = new Bundle();
        // The library reads its log level and auth URL from the application's manifest metadata.
        // That metadata is written into Robolectric's package info here, before the activity
        // starts the library.
        metaData.putInt("com.dorrerio.logLevel", ObbeBex.ERROR);
        metaData.putString("nvAuthUrl", collector.authUrl());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // Granted before the library starts, so any location permission check it makes passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        // Robolectric does not bind real services. Registering the created service's binder makes
        // a bind to NvBackGroundService return this instance.
        service = Robolectric.buildService(NvBackGroundService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NvBackGroundService.class),
                service.get().onBind(null));

        MainActivity.key = key;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        page = controller;
        // Only the accepted key produces a session id other than "0". For any other key this wait
        // would time out, so it is skipped.
        if (KEY.equals(key)) {
            idleUntil(() -> !"0".equals(ObbeBex.getSid()));
        }
        return controller.get();
    }

    /** Shows a new page of the host app (the session exists, so its records carry it). */
    protected MainActivity showPage() {
        // Pausing and stopping the old page first gives the library the lifecycle order of a real
        // navigation. setup creates, starts and resumes the new page, and idle runs the work it
        // posted.
        if (page != null) page.pause().stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        page = controller;
        idle();
        return controller.get();
    }

    /** A touch at the middle of the view, through the activity's window callback. */
    protected static void touch(Activity activity, View view, int action, long downTime) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Uses the view's centre in screen coordinates; for example, a 200 by 100 view at (0, 50)
        // gets (100, 100). A shared downTime ties a down and its up into one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f, 0);
        activity.getWindow().getCallback().dispatchTouchEvent(event);
    }

    /**
     * The down and up share a downTime and no looper time passes between them, which gives a short
     * tap.
     */
    protected static void tap(Activity activity, View view) {
        long downTime = SystemClock.uptimeMillis();
        touch(activity, view, MotionEvent.ACTION_DOWN, downTime);
        touch(activity, view, MotionEvent.ACTION_UP, downTime);
    }

    /** Runs the main looper with its clock moved on, for delayed work such as a long press. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline, checked only after the condition fails, so a condition that is
        // already true returns after a single idle. The 20 ms sleep lets background threads such
        // as network posts make progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for an accepted record of the request code whose data satisfies the predicate. */
    protected JsonObject awaitRecord(String reqCode, Predicate<JsonObject> predicate) throws InterruptedException {
        // The one-element array lets the lambda hand out its match, because captured locals must
        // be effectively final. The reqData of the first match in the collector's order is
        // returned, not the whole record.
        JsonObject[] found = new JsonObject[1];
        idleUntil(() -> {
            for (JsonObject record : collector.records(reqCode)) {
                if (predicate.test(record.getAsJsonObject("reqData"))) {
                    found[0] = record.getAsJsonObject("reqData");
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected List<JsonObject> records(String reqCode) {
        return collector.records(reqCode);
    }

    protected static boolean named(JsonObject data, String field, String value) {
        // Returns false when the field is absent, instead of failing on a null get.
        return data.has(field) && value.equals(data.get(field).getAsString());
    }
}
