/*
 * Carries the uncaught exception and its thread from CrashHandler to the collectors; both are set
 * once in the constructor and never change.
 */
package com.dorrerio.obbebex.app;

/**
 * What a crash report is built from: the uncaught exception and the thread it broke.
 */
public class NvReportBuilder {
    private final Throwable exception;
    private final Thread uncaughtExceptionThread;

    public NvReportBuilder(Thread uncaughtExceptionThread, Throwable exception) {
        this.uncaughtExceptionThread = uncaughtExceptionThread;
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

    public Thread getUncaughtExceptionThread() {
        return uncaughtExceptionThread;
    }
}
