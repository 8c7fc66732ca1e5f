package com.dorrerio.obbebex.annotation;

/**
 * Marker annotation for traced code.
 */
public @interface NVTrace {
}
