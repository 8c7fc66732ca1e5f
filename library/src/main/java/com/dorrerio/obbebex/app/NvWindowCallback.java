/*
 * Lets the monitor observe touch input without changing how the window responds. Every return
 * value comes from origCallback unchanged. The wrapper holds no state beyond the two references
 * set once in the constructor.
 */
package com.dorrerio.obbebex.app;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

/**
 * Wraps an activity's window callback: every touch goes to the activity monitor, and every call
 * goes on to the original callback.
 */
public class NvWindowCallback implements Window.Callback {

    /**
     * Receives each touch before the activity's own handling, so it sees touches that the activity
     * later ignores.
     */
    private final NvActivityLifeCycleMonitor monitor;
    /**
     * The callback the window had before wrapping. Every method ends in a call to it, so a null
     * here would make every window callback throw NullPointerException.
     */
    private final Window.Callback origCallback;

    public NvWindowCallback(NvActivityLifeCycleMonitor monitor, Window.Callback origCallback) {
        this.monitor = monitor;
        this.origCallback = origCallback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The monitor runs first and whatever it does is discarded. It can never consume a touch
        // or change whether the touch counts as handled, because the boolean returned is always
        // the original callback's.
        monitor.processTouchEvent(event);
        return origCallback.dispatchTouchEvent(event);
    }

    /**
     * Key, shortcut, trackball and generic motion input pass straight through, so the monitor sees
     * none of them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return origCallback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return origCallback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return origCallback.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return origCallback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return origCallback.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Panel, menu, window-state, search and action-mode calls are forwarded untouched, with the
     * same arguments and in the same order. Menus, focus and action modes therefore behave as if
     * no wrapper were installed.
     */
    @Override
    public View onCreatePanelView(int featureId) {
        return origCallback.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return origCallback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return origCallback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return origCallback.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return origCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        origCallback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        origCallback.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        origCallback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        origCallback.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        origCallback.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        origCallback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return origCallback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return origCallback.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return origCallback.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return origCallback.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        origCallback.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        origCallback.onActionModeFinished(mode);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        origCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        origCallback.onPointerCaptureChanged(hasCapture);
    }
}
