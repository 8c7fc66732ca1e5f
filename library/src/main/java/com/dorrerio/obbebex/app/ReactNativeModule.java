/*
 * Bridges JavaScript calls to the ObbeBex SDK: each React method forwards its arguments to a
 * static ObbeBex call, turning a ReadableMap into a Java map through ReactNativeUtil or into a
 * string with toString. Transactions are held in a per-instance map keyed by name, so
 * endTransaction must use the same name that startTransaction was given. Session details are read
 * from NvApplication and handed back through a callback. Configuration travels through two static
 * fields shared with updateConfig, so that whichever comes first, the request or the config, the
 * other call completes the exchange.
 */
package com.dorrerio.obbebex.app;

import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.obbebex.api.rum.NvAction;
import com.obbebex.api.rum.ObbeBex;

import java.util.HashMap;
import java.util.Map;

public class ReactNativeModule extends ReactContextBaseJavaModule {
    public ReactNativeModule(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
    }

    //getName is required to define the name of the module represented in JavaScript
    @Override
    public String getName() {
        return "ReactNativeModule";
    }



    @ReactMethod
    public void addNvEvent(String name, ReadableMap info) {
        ObbeBex.addNvEvent(name,  ReactNativeUtil.toMap(info));
    }


    @ReactMethod
    public void setLoginId(String loginId){
        // The id is always sent under the fixed key "LoginID", wrapped in a StringBuffer.
        ObbeBex.setLoginId("LoginID", new StringBuffer(loginId));
    }

    @ReactMethod
    public void setOrderTotal(String orderTotal){
        ObbeBex.setOrderTotal(orderTotal);
    }

    /**
     * Keyed by transaction name, so a second start with the same name replaces the stored action
     * and only the newer one can then be ended.
     */
    private HashMap<String, NvAction> nvActionMap = new HashMap<>();

    @ReactMethod
    public void startTransaction(String name, ReadableMap info ){
        // A null action from ObbeBex is not stored, so a later endTransaction for that name does
        // nothing.
        NvAction nvaction = ObbeBex.startTransaction( name, info.toString() );
        if(nvaction == null)
            return;
        nvActionMap.put(name, nvaction);
    }

    @ReactMethod
    public void endTransaction(String name, ReadableMap info){
        // A name that was never started, or whose start returned null, finds nothing here and the
        // call does nothing.
        NvAction nvaction = nvActionMap.get(name);
        if(nvaction != null)
            nvaction.endTransaction(info.toString());
    }


    @ReactMethod
    public void getSessionInfo(Callback successCallback) {
        NvApplication app = NvApplication.getApp();
        // With no NvApplication yet, the callback still fires but with no arguments, so the
        // JavaScript side receives no session map.
        if (app == null) {
            successCallback.invoke();
            return;
        }

        Map<String, Object> sesInfo = new HashMap<>();
        sesInfo.put("SID", app.getSessId().toString());
        sesInfo.put("ChannelID", ( NvApplication.getChannelId() ) );
        sesInfo.put("PI", ( NvApplication.getpageInstance()) );
        sesInfo.put("LTS", ( NvApplication.lts.toString()) );
        sesInfo.put("PageIndex", app.getPageId());
        sesInfo.put("EpochTime", Long.toString(NvApplication.getEpochtime()));

        //POJO parameters
        sesInfo.put("browserid", app.getBrowserid());
        sesInfo.put("accesstype", app.getAccesstype());
        sesInfo.put("geoId", app.getGeoId());
        sesInfo.put("locationId", app.getLocationId());
        sesInfo.put("storeId",NvApplication.getStoreId());
        sesInfo.put("terminalId", NvApplication.getTerminalId());
        sesInfo.put("ConnectionTypeId", app.getConnectionTypeId());
        sesInfo.put("Platform", NvApplication.getPlatform());
        sesInfo.put("MobileOSVersion", app.getMobileOSVersion());

        sesInfo.put("DeviceModelId", app.getDeviceModelId());
        sesInfo.put("MobileCarrierId", app.getMobileCarrierId());
        sesInfo.put("applicationId", app.getApplicationId());
        sesInfo.put("applicationVersionId", app.getApplicationVersionId());
        // The Java map is converted into a bridge map because a plain HashMap cannot be passed to
        // a callback.
        successCallback.invoke (ReactNativeUtil.toWritableMap( sesInfo) );
    }

    /**
     * Only one waiting request is held: if getConfiguration is called twice before a config
     * arrives, the first callback is replaced and never answered.
     */
    private static Callback pendingConfigCallback = null;

    private static ObbeBexConfig  config = null;

    @ReactMethod
    public void getConfiguration(Callback successCallback) {
        // If a config is already known, the callback is answered at once; else it is kept as
        // pending until the config arrives.
        if( config != null ) {
            Gson gson = new Gson();
            String str = gson.toJson(config, ObbeBexConfig.class);
            successCallback.invoke( str);
            return;
        }
        pendingConfigCallback = successCallback;
    }
    /**
     * Called from the Java side when a config becomes known; it stores the config for later
     * requests and answers any waiting callback.
     */
    public static void updateConfig( ObbeBexConfig _config ) {
        config = _config;
        if( pendingConfigCallback != null ) {
            Gson gson = new Gson();
            String str = gson.toJson(config);
            pendingConfigCallback.invoke(str);
            // Clearing the reference means a later updateConfig will not invoke the same callback
            // a second time.
            pendingConfigCallback = null;
        }
    }


    @ReactMethod
    public void pageNavStart(String pageName, String loadType) {
        ObbeBex.pageNavStart(pageName, loadType);
    }

    @ReactMethod
    public void pageNavEnd(String loadType, String pageInfo) {
        ObbeBex.pageNavEnd(loadType,  pageInfo);
    }

    @ReactMethod
    public void captureScreen()
    {
    }
}
