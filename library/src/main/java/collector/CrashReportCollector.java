/*
 * Assembles a crash report by walking three collectors in a fixed order and keeping, per field,
 * the value of the collector whose shouldCollect accepts it.
 */
package collector;

import android.content.Context;

import com.dorrerio.obbebex.app.NvReportBuilder;
import com.dorrerio.obbebex.app.ReportField;
import com.dorrerio.obbebex.pojo.config.AndroidCrashConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the collectors over the configured report fields and returns the report.
 */
public class CrashReportCollector {

    public static Map<String, String> collect(Context context, AndroidCrashConfig config, NvReportBuilder reportBuilder) {
        Collector[] collectors = {
                new StacktraceCollector(),
                new ThreadCollector(),
                new SharedPreferencesCollector(context, config,
                        context.getSharedPreferences("nvTrackerSharedPreference", Context.MODE_PRIVATE))
        };
        // LinkedHashMap keeps fields in collector order; a field name seen twice keeps its first
        // position but takes the later value.
        Map<String, String> report = new LinkedHashMap<String, String>();
        for (Collector collector : collectors) {
            for (ReportField field : collector.getReportFields()) {
                // With an empty configured set the default shouldCollect accepts nothing, so the
                // report comes back empty.
                if (collector.shouldCollect(config.getReportField(), field, reportBuilder)) {
                    report.put(field.name(), collector.collect(field, reportBuilder));
                }
            }
        }
        return report;
    }
}
