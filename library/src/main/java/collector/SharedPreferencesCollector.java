/*
 * Builds two report values: the user e-mail, read from the SharedPreferences passed to the
 * constructor, and a text dump of the app's default shared preferences. The report-field switch at
 * the bottom sends USER_EMAIL to a single getString lookup and SHARED_PREFERENCES to the private
 * collect(), which walks a name-to-preferences map and writes one "name.key=value" line per entry.
 * Any other field throws IllegalArgumentException, so the two fields handed to super are the only
 * ones it serves.
 */
package collector;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dorrerio.obbebex.app.NvReportBuilder;
import com.dorrerio.obbebex.app.ReportField;
import com.dorrerio.obbebex.pojo.config.AndroidCrashConfig;
import com.obbebex.api.rum.ObbeBex;

import java.util.Map;
import java.util.TreeMap;

/**
 * Collector responsible for the user e-mail and the shared preferences content.
 */
final class SharedPreferencesCollector extends Collector {
    private static final String TAG = "NvSharedPreferencesCollector";
    private final Context context;
    private final AndroidCrashConfig config;
    /**
     * Used only for the e-mail lookup; the preferences dump reads the default preferences through
     * context instead.
     */
    private final SharedPreferences prefs;

    SharedPreferencesCollector(@NonNull Context context, @NonNull AndroidCrashConfig config, SharedPreferences prefs) {
        super(ReportField.USER_EMAIL, ReportField.SHARED_PREFERENCES);
        this.context = context;
        this.config = config;
        this.prefs = prefs;
    }

    @NonNull
    private String collect() {
        StringBuilder sb = new StringBuilder();
        // TreeMap keeps preference names in sorted order, so the dump order stays stable; with the
        // single "default" entry the loop runs once.
        Map<String, SharedPreferences> preferences = new TreeMap<>();
        preferences.put("default", PreferenceManager.getDefaultSharedPreferences(context));
        for (Map.Entry<String, SharedPreferences> entry : preferences.entrySet()) {
            String prefName = entry.getKey();
            Map<String, ?> map = entry.getValue().getAll();
            // An empty preferences file still yields one line, "default=empty", so the field never
            // comes back blank for it.
            if (map.isEmpty()) {
                sb.append(prefName).append('=').append("empty\n");
            } else {
                for (Map.Entry<String, ?> pref : map.entrySet()) {
                    if (filteredKey(pref.getKey())) {
                        if (ObbeBex.logLevel >= ObbeBex.VERBOSE) {
                            Log.v(TAG, "Filtered out sharedPreference=" + prefName + "  key=" + pref.getKey() + " due to filtering rule");
                        }
                    } else {
                        Object value = pref.getValue();
                        sb.append(prefName).append('.').append(pref.getKey()).append('=');
                        // Null values print as "null"; other values use toString, so a string set
                        // prints in Set form, e.g. "default.tags=[a, b]".
                        sb.append(value == null ? "null" : value.toString());
                        sb.append('\n');
                    }
                }
                // A blank line closes each non-empty preferences block.
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    private boolean filteredKey(@NonNull String key) {
        return false;
    }

    @NonNull
    @Override
    String collect(ReportField reportField, NvReportBuilder reportBuilder) {
        switch (reportField) { // NOPMD
            case USER_EMAIL:
                // Returns "N/A" when the key is absent from prefs.
                return prefs.getString("Email Adress", "N/A");
            case SHARED_PREFERENCES:
                return collect();
            default:
                throw new IllegalArgumentException();
        }
    }
}
