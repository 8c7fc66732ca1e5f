package collector;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dorrerio.obbebex.app.NvReportBuilder;
import com.dorrerio.obbebex.app.ReportField;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Set;

/**
 * Collector responsible for stacktraces.
 */
final class StacktraceCollector extends Collector {

    StacktraceCollector() {
        super(ReportField.STACK_TRACE, ReportField.STACK_TRACE_HASH);
    }

    /**
     * STACK_TRACE is collected whatever the configuration says. STACK_TRACE_HASH is collected only
     * when the base rule allows it.
     */
    @Override
    boolean shouldCollect(Set<ReportField> crashReportFields, ReportField collect, NvReportBuilder reportBuilder) {
        // The stacktrace is always collected.
        return collect == ReportField.STACK_TRACE || super.shouldCollect(crashReportFields, collect, reportBuilder);
    }

    @NonNull
    @Override
    String collect(ReportField reportField, NvReportBuilder reportBuilder) {
        switch (reportField) { // NOPMD
            case STACK_TRACE:
                // An empty message means no header line is printed.
                return getStackTrace("", reportBuilder.getException());
            case STACK_TRACE_HASH:
                return getStackTraceHash(reportBuilder.getException());
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Provides the stacktrace of a {@link Throwable} with a message at the top.
     *
     * @param message Message to be displayed at the top of the stacktrace.
     * @param th      The Throwable containing the stacktrace.
     * @return The generated stacktrace.
     */
    @NonNull
    private String getStackTrace(@Nullable String message, @Nullable Throwable th) {
        final StringWriter sw = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(sw);
        if (message != null && !TextUtils.isEmpty(message)) {
            printWriter.println(message);
        }
        // printStackTrace prints the throwable with its whole cause chain, so it runs once. A null
        // throwable gives an empty string.
        if (th != null) {
            th.printStackTrace(printWriter);
        }
        final String stacktraceAsString = sw.toString();
        printWriter.close();
        return stacktraceAsString;
    }

    /**
     * Provides a hash string for a {@link Throwable} as a series of
     * letters and numbers for the class name and the method name in the stacktrace.
     *
     * @param th Throwable containing the stacktrace that needs to be hashed.
     * @return The String containing Hex digits of the hash.
     */
    @NonNull
    private String getStackTraceHash(@Nullable Throwable th) {
        // Only class and method names are hashed, not line numbers or messages. The same call path
        // therefore hashes the same even if messages or line numbers differ.
        final StringBuilder res = new StringBuilder();
        Throwable cause = th;
        while (cause != null) {
            for (StackTraceElement e : cause.getStackTrace()) {
                res.append(e.getClassName());
                res.append(e.getMethodName());
            }
            cause = cause.getCause();
        }
        // String.hashCode gives 32 bits, so the result is at most 8 hex digits and different
        // traces can collide.
        return Integer.toHexString(res.toString().hashCode());
    }

}
