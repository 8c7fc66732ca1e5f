/*
 * Keeps the single process-wide config and control switches, and replaces the config through two
 * chained HTTP exchanges. authenticate posts the API key, and its callback parses the reply with
 * Gson. On SUCCESS that callback calls fetchConfig with the returned config URL. The second
 * callback installs the new config, turns on the authenticated and RUM switches, passes the config
 * to React Native when present, and forces a flush of queued records. A refusal is only logged and
 * leaves the current config and switches as they were.
 */
package com.dorrerio.obbebex.app;

import android.util.Log;

import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.dorrerio.obbebex.pojo.config.UserActionFilter;
import com.dorrerio.obbebex.service.HttpResponseWrapper;
import com.dorrerio.obbebex.service.NvBackGroundService;
import com.dorrerio.obbebex.service.NvHttpClient;
import com.dorrerio.obbebex.service.NvHttpClientResponseCallback;
import com.dorrerio.obbebex.service.NvResponse;
import com.google.gson.Gson;
import com.obbebex.api.rum.ObbeBex;

/**
 * Holds the config and the monitoring switches, and does the auth and config exchange with the
 * collector. The config starts as the defaults and is replaced by the collector's.
 */
public class ObbeBexConfigManager {

    private static final String TAG = "ObbeBexConfigManager";
    /**
     * Created lazily in getInstance, which is synchronized so that two first callers cannot each
     * build one.
     */
    private static ObbeBexConfigManager instance;

    /**
     * Replaced as a whole by setConfig rather than changed in place, so a caller still holding an
     * older reference keeps seeing the old values.
     */
    private ObbeBexConfig config = new ObbeBexConfig();
    private final NvControl nvControl = new NvControl();

    public static synchronized ObbeBexConfigManager getInstance() {
        if (instance == null) {
            instance = new ObbeBexConfigManager();
        }
        return instance;
    }

    public ObbeBexConfig getConfig() {
        return config;
    }

    public void setConfig(ObbeBexConfig config) {
        this.config = config;
    }

    public NvControl getNvControl() {
        return nvControl;
    }

    /**
     * Posts the key to the auth URL; an accepted key leads on to the config.
     */
    void authenticate() {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "authenticate called");
        new NvHttpClient(NvActivityLifeCycleMonitor.getService(), "post", ObbeBexConfig.CAV_RUM_SERVICE_AUTH_URL,
                nvControl.getApiKey().getBytes(), new NvHttpClientResponseCallback() {
            @Override
            public void handleResponse(NvBackGroundService service, HttpResponseWrapper response) {
                NvResponse.AuthResponse auth = new Gson().fromJson(response.getResponseString(), NvResponse.AuthResponse.class);
                // Any code other than SUCCESS ends the chain here. No config fetch follows and
                // neither switch is turned on.
                if (auth.getCode() != NvResponse.NvResponseCode.SUCCESS) {
                    if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Authentication failed: " + auth.getErrString());
                    return;
                }
                fetchConfig(auth.getConfig_url());
            }
        }).execute();
    }

    private void fetchConfig(final String configUrl) {
        new NvHttpClient(NvActivityLifeCycleMonitor.getService(), "get", configUrl, null, new NvHttpClientResponseCallback() {
            @Override
            public void handleResponse(NvBackGroundService service, HttpResponseWrapper response) {
                NvResponse.ConfigResponse reply = new Gson().fromJson(response.getResponseString(), NvResponse.ConfigResponse.class);
                if (reply.getCode() != NvResponse.NvResponseCode.SUCCESS) {
                    if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Config refused: " + reply.getErrString());
                    return;
                }
                ObbeBexConfig newConfig = new Gson().fromJson(reply.getConfig(), ObbeBexConfig.class);
                newConfig.setConfig_url(configUrl);
                // Gson fills fields, so a filter's pattern is compiled here.
                if (newConfig.getUa().getFilter() != null) {
                    for (UserActionFilter filter : newConfig.getUa().getFilter()) {
                        if (filter.getId_regex() != null) filter.setId_regex(filter.getId_regex());
                    }
                }
                // The config is installed before the switches are turned on. A flush that then
                // finds the account authenticated also finds the new beacon and pagedump URLs.
                setConfig(newConfig);
                nvControl.setAccountAuthenticated(true);
                nvControl.setRumEnabled(true);
                try {
                    // Class.forName only probes whether React Native is on the classpath. Without
                    // it, ReactNativeModule is never touched and only a debug line is logged.
                    Class.forName("com.facebook.react.bridge.ReactContextBaseJavaModule");
                    ReactNativeModule.updateConfig(newConfig);
                } catch (ClassNotFoundException cn) {
                    if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "React Native not found");
                }
                NvBackGroundService bgService = NvActivityLifeCycleMonitor.getService();
                // Forced so that records queued while waiting for the config go out now, rather
                // than at the next timer tick or full batch.
                if (bgService != null) bgService.flushEventRecord(true);
            }
        }).execute();
    }
}
