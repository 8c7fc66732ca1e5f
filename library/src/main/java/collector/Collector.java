/*
 * Base for crash report collectors: each is built with the report fields it can fill, and
 * CrashReportCollector asks shouldCollect for each field and calls collect for its value.
 */
package collector;

import com.dorrerio.obbebex.app.NvReportBuilder;
import com.dorrerio.obbebex.app.ReportField;

import java.util.Set;

/**
 * Collects the report fields it was made for.
 */
abstract class Collector {
    private final ReportField[] reportFields;

    Collector(ReportField... reportFields) {
        // The varargs array is held and returned as is, not copied.
        this.reportFields = reportFields;
    }

    ReportField[] getReportFields() {
        return reportFields;
    }

    /**
     * By default a field is collected when the configured set holds it.
     */
    boolean shouldCollect(Set<ReportField> crashReportFields, ReportField collect, NvReportBuilder reportBuilder) {
        return crashReportFields.contains(collect);
    }

    abstract String collect(ReportField reportField, NvReportBuilder reportBuilder);
}
