/*
 * Root of the configuration: it groups the per-feature settings objects (user actions, HTTP
 * monitoring, crash, error tracing, DOM watching, web views, device stats, auto transactions, UX
 * score) with URLs, channel, log level and metric lists. The constructor builds every nested
 * settings object and list up front, so their getters return non-null values until a setter
 * replaces one. Getters return the stored objects themselves, so a change made through them alters
 * this config directly. CustomMetric.matchPattern reads cmList this way from the instance held by
 * ObbeBexConfigManager.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.LinkedList;
import java.util.List;

public class ObbeBexConfig {

	/**
	 * Static and mutable, so one value is shared by every config instance.
	 */
	public static String CAV_RUM_SERVICE_AUTH_URL = "";

    /**
     * Default version string, kept unless setVer replaces it.
     */
    String ver = "1.1";
    String beacon_url;
    String config_url;
    /**
     * Exposed as getChannel_id and setChannel_id; defaults to 0.
     */
    int    channelId;
    String site_domain;
    String pagedump_url;
    List<NvActivityConfig> actList;
    
    /**
     * Public with no accessor; the constructor sets it to 2.
     */
    public int instrumentationFlag;
    /**
     * Values for pagedump_mode. The constructor picks PAGEDUMP_DISABLE, and setPagedump_mode
     * stores any int without checking it against these three.
     */
    public static final int PAGEDUMP_DISABLE = 0;
    public static final int PAGEDUMP_NORMAL = 1;
    public static final int PAGEDUMP_COMPRESSED = 2;
    UserActionConfig ua;
    /**
     * This field shares its type's name and is reached through getErrorConfig and setErrorConfig.
     */
    ErrorTracing ErrorTracing;
    HttpRequestMonitorConfig monConfig;
    DOMWatcher             domW;
    /**
     * A compile-time constant, so its value is inlined into any class that reads it, and a change
     * also needs those classes recompiled.
     */
    public static final String DOMAIN = "google.com";
    int                    pagedump_mode;
    
    /**
     * HTTPMONITOR_MODE holds the same text as HTTPMONITOR_MODE_WHITELIST.
     */
    public static final String HTTPMONITOR_MODE = "whitelist";
    public static final String HTTPMONITOR_MODE_WHITELIST = "whitelist";
    public static final String HTTPMONITOR_MODE_BLACKLIST = "blacklist";
    
    int log_level;
    /**
     * CustomMetric.matchPattern iterates this list on each call, so a list given to setCmList is
     * used from the next call on. It must not be null while a config is loaded.
     */
    List<CustomMetric>     cmList;
    List<NvBlackListId>      blIdList;
    boolean autoEnabled;
    AutoTxnViewsConfig autoTxn;
    NvDeviceStats deviceStats;
    AndroidCrashConfig crashConfig;
    WebViewHandling webHandling;
    /**
     * Static and mutable like CAV_RUM_SERVICE_AUTH_URL, so every instance sees the same depth
     * limit, which is 100 unless reassigned.
     */
    public static int maxInstrumentationStackDepth = 100;
    boolean enableLocationPopUp;
    boolean locationPermissionOnlyOnce;
    boolean enableBackLogQueue;
    NvUxScoreConfig uxScore;
    
    public ObbeBexConfig() {
        beacon_url = null;
        pagedump_url = null;
        pagedump_mode = PAGEDUMP_DISABLE;
        log_level = 0;
        channelId = 0;
        domW = new DOMWatcher();
        // These are LinkedList instances, so index-based access walks the list; matchPattern uses
        // a ListIterator instead.
        actList = new LinkedList<NvActivityConfig>();
        cmList = new LinkedList<CustomMetric>();
        blIdList = new LinkedList<NvBlackListId>();
        ua = new UserActionConfig();
        monConfig = new HttpRequestMonitorConfig();
        crashConfig =  new AndroidCrashConfig();
        webHandling = new WebViewHandling();
        deviceStats = new NvDeviceStats();
        autoTxn = new AutoTxnViewsConfig();
        ErrorTracing = new ErrorTracing();
        // These two booleans start true, while locationPermissionOnlyOnce and autoEnabled start
        // false.
        enableLocationPopUp = true; //default is fetch location
        enableBackLogQueue  = true;//default is enable queue
        instrumentationFlag = 2;
        uxScore = new NvUxScoreConfig();
        locationPermissionOnlyOnce = false;
    }

    public boolean isLocationPermissionOnlyOnce() {
        return locationPermissionOnlyOnce;
    }

    public void setLocationPermissionOnlyOnce(boolean locationPermissionOnlyOnce) {
        this.locationPermissionOnlyOnce = locationPermissionOnlyOnce;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getBeacon_url() {
        return beacon_url;
    }

    public void setBeacon_url(String beacon_url) {
        this.beacon_url = beacon_url;
    }

    /**
     * The accessor names say channel_id, while the field is channelId.
     */
    public int getChannel_id() {
        return channelId;
    }

    public void setChannel_id(int channelId) {
        this.channelId = channelId;
    }

    public String getSite_domain() {
        return site_domain;
    }

    public void setSite_domain(String site_domain) {
        this.site_domain = site_domain;
    }

    public String getPagedump_url() {
        return pagedump_url;
    }

    public void setPagedump_url(String pagedump_url) {
        this.pagedump_url = pagedump_url;
    }

    public List<NvActivityConfig> getActList() {
        return actList;
    }

    public void setActList(List<NvActivityConfig> actList) {
        this.actList = actList;
    }

    public UserActionConfig getUa() {
        return ua;
    }

    public void setUa(UserActionConfig ua) {
        this.ua = ua;
    }

    public DOMWatcher getDomW() {
        return domW;
    }

    public void setDomW(DOMWatcher domW) {
        this.domW = domW;
    }

    public int getPagedump_mode() {
        return pagedump_mode;
    }

    public void setPagedump_mode(int pagedump_mode) {
        this.pagedump_mode = pagedump_mode;
    }

    public int getLog_level() {
        return log_level;
    }

    public void setLog_level(int log_level) {
        this.log_level = log_level;
    }

    public List<CustomMetric> getCmList() {
        return cmList;
    }

    public void setCmList(List<CustomMetric> cmList) {
        this.cmList = cmList;
    }


    public List<NvBlackListId> getBlIdList() {
        return blIdList;
    }

    public void setBlIdList(List<NvBlackListId> blIdList) {
        this.blIdList = blIdList;
    }


    //return HTTP Monitor config  
    public HttpRequestMonitorConfig getMonConfig() {
        return monConfig;
    }
    //return Crash Monitor config  
    public AndroidCrashConfig getCrashConfig() {
        return crashConfig;
    }
    //sets Crash Monitor config  
    public void setCrashConfig(AndroidCrashConfig crashConfig) {
        this.crashConfig = crashConfig;
    }
    
    //sets HTTP Monitor config  
    public void setMonConfig(HttpRequestMonitorConfig monConfig) {
        this.monConfig = monConfig;
    }

    //return config for Error Tracing
    public ErrorTracing getErrorConfig() {
        return ErrorTracing;
    }
    //sets config for Error Tracing
    public void setErrorConfig(ErrorTracing errorConfig) {
        this.ErrorTracing = errorConfig;
    }
    public String getConfig_url() {
        return config_url;
    }

    public void setConfig_url(String config_url) {
        this.config_url = config_url;
    }

    public boolean isAutoEnabled() {
        return autoEnabled;
    }

    public void setAutoEnabled(boolean autoEnabled) {
        this.autoEnabled = autoEnabled;
    }

    public AutoTxnViewsConfig getAutoTxn() {
        return autoTxn;
    }

    public void setAutoTxn(AutoTxnViewsConfig autoTxn) {
        this.autoTxn = autoTxn;
    }

    public WebViewHandling getWebHandling() {
        return webHandling;
    }
    public void setWebHandling(WebViewHandling webHandling) {
        this.webHandling = webHandling;
    }

    public NvDeviceStats getDeviceStats() {
        return deviceStats;
    }
    public void setDeviceStats(NvDeviceStats deviceStats) {
        this.deviceStats = deviceStats;
    }
    /**
     * 
     * @return
     * true if location pop-up is enabled else false.
     */
    public boolean isEnableLocationPopUp() {
        return enableLocationPopUp;
    }

    public void setEnableLocationPopUp(boolean enableLocationPopUp) {
        this.enableLocationPopUp = enableLocationPopUp;
    }

    /**
     * 
     * @return
     * true if Backlogqueue is enabled else false.
     */
    public boolean isEnabledBacklog() {
        return enableBackLogQueue;
    }

    public void setEnabledBacklog(boolean enableBackLogQueue) {
        this.enableBackLogQueue = enableBackLogQueue;
    }


    //return UX Score config
    public NvUxScoreConfig getNvUxScore() {
        return uxScore;
    }
    //sets UX Score config
    public void setNvUxScore(NvUxScoreConfig uxScore) {
        this.uxScore = uxScore;
    }
}
