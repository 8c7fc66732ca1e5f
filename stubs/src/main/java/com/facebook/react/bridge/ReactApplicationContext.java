/*
 * Stand-in for the React Native bridge (React Native is the host program of ReactNativeModule).
 * Only the members the library calls; a plain Java map underneath.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Extends ContextWrapper directly, so unlike React Native's class, which extends ReactContext, it
 * has none of ReactContext's members.
 */
public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context base) {
        super(base);
    }
}
