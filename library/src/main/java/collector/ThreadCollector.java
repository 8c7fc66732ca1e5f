/*
 * Formats the thread that raised the uncaught exception as "key=value" lines for the
 * THREAD_DETAILS field, taking the thread from the report builder; a main-thread crash gives
 * "id=1\nname=main\npriority=5\ngroupName=main\n".
 */
package collector;

import android.support.annotation.NonNull;

import com.dorrerio.obbebex.app.NvReportBuilder;
import com.dorrerio.obbebex.app.ReportField;

/**
 * Collector responsible for details of the thread that threw the exception.
 */
final class ThreadCollector extends Collector {

    ThreadCollector() {
        super(ReportField.THREAD_DETAILS);
    }

    @NonNull
    @Override
    String collect(ReportField reportField, NvReportBuilder reportBuilder) {
        final Thread thread = reportBuilder.getUncaughtExceptionThread();
        StringBuilder threadDetails = new StringBuilder();
        if (thread != null) {
            threadDetails.append("id=").append(thread.getId()).append('\n');
            threadDetails.append("name=").append(thread.getName()).append('\n');
            threadDetails.append("priority=").append(thread.getPriority()).append('\n');
            // Thread.getThreadGroup returns null once the thread has terminated, so groupName is
            // then left out rather than throwing.
            if (thread.getThreadGroup() != null) {
                threadDetails.append("groupName=").append(thread.getThreadGroup().getName()).append('\n');
            }
        } else {
            // Reached when the builder carries no thread.
            threadDetails.append("No broken thread, this might be a silent exception.");
        }
        return threadDetails.toString();
    }

}
