/*
 * Copies flat key-value data between React Native bridge maps and plain Java maps, in both
 * directions. Only null, boolean, number and string values cross, and any other value type is
 * dropped without error, so nested maps and arrays never survive either conversion.
 */
package com.dorrerio.obbebex.app;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ReactNativeUtil {

    /**
     * Converts a ReactNative ReadableMap into a HashMap.
     *
     * @param readableMap The ReactNative ReadableMap.
     * @return A HashMap containing the data from the ReadableMap.
     */

    public static Map<String, Object> toMap(ReadableMap readableMap) {
        Map map = new HashMap<>();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            // Only the four scalar types are copied; a Map or Array entry matches no case, and its
            // key is left out of the result entirely rather than set to null.
            switch (type) {
                case Null:
                    map.put(key, null);
                    break;
                case Boolean:
                    map.put(key, readableMap.getBoolean(key));
                    break;
                // Every number becomes a Double, so an integer 5 from JavaScript comes back as
                // 5.0; callers must not cast these values to Integer.
                case Number:
                    map.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    map.put(key, readableMap.getString(key));
                    break;
            }
        }
        return map;
    }

    /**
     * Converts a HashMap into a ReactNative WritableMap.
     *
     * @param hashMap The HashMap to convert.
     * @return A WritableMap containing the data from the HashMap.
     */
    public static WritableMap toWritableMap(Map<String, Object> hashMap) {
        WritableMap writableMap = Arguments.createMap();

        // Values are tested by runtime class, so a Long or Float value matches no branch and its
        // key is skipped; only Integer and Double numbers are written.
        for (Iterator iterator = hashMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
            Object value = entry.getValue();
            if (value == null) {
                writableMap.putNull(entry.getKey());
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Double) {
                writableMap.putDouble(entry.getKey(), (Double) value);
            } else if (value instanceof Integer) {
                writableMap.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof String) {
                writableMap.putString(entry.getKey(), (String) value);
            }
        }


        return writableMap;
    }

}
