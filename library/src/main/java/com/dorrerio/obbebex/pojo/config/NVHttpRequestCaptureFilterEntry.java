/*
 * A new instance has mode ObbeBexConfig.HTTPMONITOR_MODE and an empty pattern list. It keeps these
 * unless its fields are overwritten later, so by default getPatterns never returns null.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.LinkedList;
import java.util.List;

/**
 * The HTTP capture filter: a mode (ObbeBexConfig.HTTPMONITOR_MODE_WHITELIST or _BLACKLIST) and the
 * regular expressions searched in "host/path".
 */
public class NVHttpRequestCaptureFilterEntry {
    String mode;
    List<String> patterns;

    public NVHttpRequestCaptureFilterEntry() {
        mode = ObbeBexConfig.HTTPMONITOR_MODE;
        patterns = new LinkedList<String>();
    }

    public String getMode() {
        return mode;
    }

    public List<String> getPatterns() {
        return patterns;
    }
}
