/*
 * Stand-in for the React Native bridge (React Native is the host program of ReactNativeModule).
 * Only the members the library calls; a plain Java map underneath.
 */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks React Native's isBlockingSynchronousMethod element, so only the bare annotation compiles
 * here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
