/*
 * Five constants with no fields or methods of their own.
 */
package com.dorrerio.obbebex.app;

/**
 * The fields a crash report can hold.
 */
public enum ReportField {
    USER_EMAIL,
    SHARED_PREFERENCES,
    STACK_TRACE,
    STACK_TRACE_HASH,
    THREAD_DETAILS
}
