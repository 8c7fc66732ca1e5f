/*
 * Stand-in for the React Native bridge (React Native is the host program of ReactNativeModule).
 * Only the members the library calls; a plain Java map underneath.
 */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Returns whatever context was passed, null included; React Native's version asserts it is
     * non-null.
     */
    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    public abstract String getName();
}
