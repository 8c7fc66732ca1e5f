/*
 * Stand-in for the React Native bridge (React Native is the host program of ReactNativeModule).
 * Only the members the library calls; a plain Java map underneath.
 */
package com.facebook.react.bridge;

/**
 * Unlike React Native's ReadableMap it declares no hasKey, isNull, getMap or getArray.
 */
public interface ReadableMap {
    ReadableMapKeySetIterator keySetIterator();

    ReadableType getType(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);
}
