/*
 * Builds the SESSIONINFO request from the device's current state. sendSessionInfoNow reads display
 * size, OS version, carrier, connection type, manufacturer and model, app and version, and the
 * last known location. It converts the names to ids through an NvMetadata built from
 * NvAssets.getMetaData and stores each on NvApplication. The request takes its data from that same
 * NvApplication, so all the setters must run before SessionInfoData is built. sendSessionInfo puts
 * the request at the front of the background service's queue.
 */
package com.dorrerio.obbebex.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dorrerio.obbebex.pojo.config.NvMetadata;
import com.dorrerio.obbebex.service.NvRequest;
import com.obbebex.api.rum.ObbeBex;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Builds the SESSIONINFO record: the device and app figures, looked up as ids in the metadata
 * tables of NvAssets, are set on NvApplication and copied into the record.
 */
public class NvSessionInfo {

    private static final String TAG = "NvSessionInfo";
    private final Context context;

    public NvSessionInfo(Context context) {
        this.context = context;
    }

    public NvRequest sendSessionInfoNow() throws JSONException, IOException {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "sendSessionInfoNow called");
        NvApplication app = NvApplication.getApp();
        // A fresh NvMetadata per call, built from the tables NvAssets holds; every id lookup below
        // goes through it.
        NvMetadata metadata = new NvMetadata(NvAssets.getMetaData());

        DisplayMetrics display = context.getResources().getDisplayMetrics();
        app.setScreenWidth(display.widthPixels);
        app.setScreenHeight(display.heightPixels);
        NvApplication.setPlatform("Android");
        app.setMobileOSVersion(Build.VERSION.RELEASE);

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            app.setMobileCarrierId(metadata.getCarrierId(new String[] {
                    String.valueOf(telephony.getNetworkOperatorName()), String.valueOf(telephony.getSimOperatorName())}));
        }
        app.setConnectionTypeId(metadata.getConnectionTypeId(getConnectionName()));

        // The manufacturer id is looked up first because the model lookup needs it; the
        // application id plays the same part for the version lookup below.
        int manufacturerId = metadata.getDeviceManufacturerId(Build.MANUFACTURER);
        app.setDeviceManufactureId(manufacturerId);
        app.setDeviceModelId(metadata.getDeviceModelId(manufacturerId, Build.MODEL));

        int applicationId = metadata.getApplicationId(context.getPackageName());
        app.setApplicationId(applicationId);
        app.setApplicationVersionId(metadata.getApplicationVersionId(getVersionName(), applicationId));

        Address address = getLastAddress();
        // Without an address the geo lookup gets a null country code and the location id is -1; a
        // null admin area is passed as an empty string.
        int geoId = metadata.getGeoId(address == null ? null : address.getCountryCode());
        app.setGeoId(geoId);
        app.setLocationId(address == null ? -1 : metadata.getLocationId(context, geoId, address.getCountryName(),
                address.getAdminArea() == null ? "" : address.getAdminArea()));

        NvRequest req = new NvRequest();
        req.setReqCode(NvRequest.REQCODE.SESSIONINFO);
        req.setReqData(new NvRequest.ReqData.SessionInfoData(app));
        return req;
    }

    /**
     * Builds the session info and queues it in front.
     */
    public void sendSessionInfo() throws JSONException, IOException {
        // The result of getService() is used without a null check, so call this only once
        // NvBackGroundService is bound; addRequestInFront puts session info ahead of records
        // already queued.
        NvActivityLifeCycleMonitor.getService().addRequestInFront(sendSessionInfoNow());
    }

    /**
     * The connection as the metadata names it: WIFI, 2G, 3G, 4G, 5G, E, H, H+ or Others.
     */
    private String getConnectionName() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // No active or no connected network gives "Others".
        if (info == null || !info.isConnected()) return "Others";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        // Mobile subtypes map to the metadata's names: HSPAP gives "H+", EDGE gives "E", LTE and
        // IWLAN give "4G", and any subtype not listed gives "Others".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "E";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "H";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "H+";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "Others";
        }
    }

    private String getVersionName() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // An empty string replaces a missing version name or package, so the version lookup
            // never receives null from here.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The address of the last known location, where the user granted location access.
     */
    private Address getLastAddress() {
        // Either coarse or fine location permission is enough; with neither, no location is read.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            // Only enabled providers are asked; once one returns a last known location, the later
            // ones are not queried.
            for (String provider : locationManager.getProviders(true)) {
                if (location == null) location = locationManager.getLastKnownLocation(provider);
            }
            // Geocoder.isPresent is false when the device has no geocoding backend, and then no
            // address is looked up.
            if (location == null || !Geocoder.isPresent()) return null;
            // At most one address is requested; errors from getFromLocation end in the catch below
            // and give null.
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Exception occurred: " + e);
            return null;
        }
    }
}
