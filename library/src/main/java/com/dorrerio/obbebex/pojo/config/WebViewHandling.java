/*
 * Getters only, with no constructor: enable reads false and nvTag null until something writes the
 * fields.
 */
package com.dorrerio.obbebex.pojo.config;

/**
 * Whether the WebViews of the activities marked webviewActivity get the JavaScript bridge, and the
 * tag script source injected into their pages.
 */
public class WebViewHandling {
    boolean enable;
    String nvTag;

    public boolean isEnable() {
        return enable;
    }

    public String getNvTag() {
        return nvTag;
    }
}
