/*
 * Three values with getters only. No constructor is declared, so fields never set read as null, 0
 * and false.
 */
package com.dorrerio.obbebex.pojo.config;

/**
 * Maps an activity, by the end of its component name, to a page id.
 */
public class NvActivityConfig {
    String activityName;
    int pageId;
    boolean webviewActivity;

    public String getActivityName() {
        return activityName;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isWebviewActivity() {
        return webviewActivity;
    }
}
