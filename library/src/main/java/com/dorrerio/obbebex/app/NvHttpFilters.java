/*
 * Filters one HTTP call against the current config from ObbeBexConfigManager in three steps:
 * monitoring on, domain check, then the pattern list.
 */
package com.dorrerio.obbebex.app;

import com.dorrerio.obbebex.pojo.config.HttpRequestMonitorConfig;
import com.dorrerio.obbebex.pojo.config.NVHttpRequestCaptureFilterEntry;
import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Decides whether an HTTP call is captured, by the HTTP monitor config.
 */
public class NvHttpFilters {

    /**
     * Returns 1 to capture the call to host and path, 0 to drop it: when HTTP monitoring is off,
     * when cross-domain calls are not captured and the host is not the site domain or below it,
     * or when the filter entry excludes it (whitelist: a non-empty list must match, blacklist:
     * none may match). A pattern is searched in "host/path".
     */
    public static int checkFilterData(String host, String path) {
        HttpRequestMonitorConfig monConfig = ObbeBexConfigManager.getInstance().getConfig().getMonConfig();
        if (!monConfig.isEnabled())
            return 0;
        // The port is dropped, so "api.site.test:8443" becomes "api.site.test"; a null host
        // becomes "" and fails the domain check unless cross-domain capture is on.
        String hostName = host == null ? "" : host.split(":")[0];
        String siteDomain = ObbeBexConfigManager.getInstance().getConfig().getSite_domain();
        // The dot prefix matters: with site domain "site.test", "api.site.test" passes but
        // "badsite.test" does not.
        if (!monConfig.isCaptureCrossDomain()
                && (siteDomain == null || !(hostName.equals(siteDomain) || hostName.endsWith("." + siteDomain))))
            return 0;

        NVHttpRequestCaptureFilterEntry filter = monConfig.getFilter();
        List<String> patterns = filter == null ? null : filter.getPatterns();
        if (patterns == null || patterns.isEmpty())
            return 1;
        // One leading slash is removed, so host "api.site.test" and path "/v1/items" give the
        // target "api.site.test/v1/items".
        String target = hostName + "/" + (path == null ? "" : path.replaceFirst("^/", ""));
        boolean matched = false;
        for (String pattern : patterns) {
            // Patterns are compiled on every call; an invalid one throws PatternSyntaxException
            // out of this method.
            if (Pattern.compile(pattern).matcher(target).find()) {
                matched = true;
                break;
            }
        }
        boolean blacklist = ObbeBexConfig.HTTPMONITOR_MODE_BLACKLIST.equals(filter.getMode());
        // Whitelist: a match gives 1, no match 0; blacklist: a match gives 0, no match 1.
        return matched != blacklist ? 1 : 0;
    }
}
