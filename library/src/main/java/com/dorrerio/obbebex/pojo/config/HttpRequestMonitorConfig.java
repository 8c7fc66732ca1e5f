/*
 * Holds HTTP request monitoring settings: capture switches for cross-domain requests, resource
 * timing, headers, post data and responses, plus an enabled switch, a capture filter and two
 * header names. Every boolean starts false, so nothing is captured until one is set. The filter
 * entry is created up front, and the correlation header starts null.
 */
package com.dorrerio.obbebex.pojo.config;

public class HttpRequestMonitorConfig
{
    boolean captureCrossDomain;
    boolean captureRSCtiming;
    NVHttpRequestCaptureFilterEntry filters;
    boolean captureHeader;
    boolean capturePostData;
    boolean captureResponse;
    boolean enabled;
    String ndHeader;
    /**
     * Starts null and, unlike ndHeader, has no default, so callers must allow for it being absent.
     */
    String correlationIdHeader;
    
    public HttpRequestMonitorConfig() {
        filters = new NVHttpRequestCaptureFilterEntry();
        // This default stays until setNdHeader replaces it, and setNdHeader also accepts null.
        ndHeader = "X-CavNV"; //default value
        correlationIdHeader = null;
    }
    public boolean isCaptureCrossDomain() {
        return captureCrossDomain;
    }
    public void setCaptureCrossDomain(boolean captureCrossDomain) {
        this.captureCrossDomain = captureCrossDomain;
    }
    
    public boolean isCaptureRSCtiming() {
        return captureRSCtiming;
    }
    public void setCaptureRSCtiming(boolean captureRSCtiming) {
        this.captureRSCtiming = captureRSCtiming;
    }
    
    /**
     * The getter and setter are named filter, but they read and write the field filters.
     */
    public NVHttpRequestCaptureFilterEntry getFilter() {
        return filters;
    }
    public void setFilter(NVHttpRequestCaptureFilterEntry filter) {
        this.filters = filter;
    }
    public boolean isCaptureHeader() {
        return captureHeader;
    }
    public void setCaptureHeader(boolean captureHeader) {
        this.captureHeader = captureHeader;
    }
    public boolean isCapturePostData() {
        return capturePostData;
    }
    public void setCapturePostData(boolean capturePostData) {
        this.capturePostData = capturePostData;
    }
    public boolean isCaptureResponse() {
        return captureResponse;
    }
    public void setCaptureResponse(boolean captureResponse) {
        this.captureResponse = captureResponse;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public String getNdHeader() {
        return ndHeader;
    }
    public void setNdHeader(String ndHeader) {
        this.ndHeader = ndHeader;
    }
    public String getCorrelationIdHeader() {
        return correlationIdHeader;
    }
    public void setCorrelationIdHeader(String correlationIdHeader) {
        this.correlationIdHeader = correlationIdHeader;
    }
}
