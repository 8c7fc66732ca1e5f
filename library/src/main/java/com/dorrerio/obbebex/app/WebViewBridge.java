/*
 * Exposes native session-tracking state to JavaScript running in a WebView, so that the page and
 * the app share one session. Reads come from the NvApplication singleton and the view's on-screen
 * geometry, and writes go back into that same singleton. getAppParam is the reconciliation path:
 * the page reports its sid, page instance, snapshot instance and lts, and a changed session or
 * page instance resets the snapshot counter, notifies the service and saves a fresh page dump. The
 * WebView calls these methods on its own thread, not the UI thread.
 */
package com.dorrerio.obbebex.app;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorrerio.obbebex.service.NvBackGroundService;
import com.dorrerio.obbebex.service.NvRequest;
import com.google.gson.Gson;
import com.obbebex.api.rum.ObbeBex;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

public class WebViewBridge {
    WebView webView;
    Context mContext;
    /**
     * Service handed in at construction; it may be null, and then page-instance changes are not
     * reported to it. canSendTimingReq and the lts block instead look up the current service from
     * NvActivityLifeCycleMonitor.
     */
    NvBackGroundService mService;
    private static final String TAG = "WebViewBridge";

    WebViewBridge(Context c, WebView webView, NvBackGroundService service) {
        this.webView = webView;
        this.mContext = c;
        this.mService = service;
    }

    @JavascriptInterface
    public void printMessage(String message) {
        if (ObbeBex.logLevel >= ObbeBex.INFO)
            Log.i(TAG, message);
    }

    @JavascriptInterface
    public String getNativeAppParam() {
        try {
            HashMap<String, String> dataObj = new HashMap<String, String>();
            // Every value is turned into a string by concatenation, so the page receives numbers
            // as JSON strings.
            dataObj.put("sid", "" + NvApplication.getApp().getSessId());
            dataObj.put("pageInstance", "" + NvApplication.getApp().getpageInstance());
            dataObj.put("snapshotInstance", "" + NvApplication.getApp().getSnapShotInstance());
            dataObj.put("lts", "" + NvApplication.getApp().lts);
            int[] location = {0, 0};

            webView.getLocationOnScreen(location);
            dataObj.put("webViewLeft", "" + location[0]);
            dataObj.put("webViewTop", "" + location[1]);
            dataObj.put("webViewHeight", "" + webView.getHeight());
            dataObj.put("webViewWidth", "" + webView.getWidth());
            Gson gson = new Gson();

            return gson.toJson(dataObj);
        } catch (Exception e) {
            if (ObbeBex.logLevel >= ObbeBex.ERROR)
                Log.e(TAG, "Exception occurred" + e);
            // Any failure returns null to JavaScript rather than a partial JSON object.
            return null;
        }
    }

    @JavascriptInterface
    public boolean canSendTimingReq() {
        NvBackGroundService service = NvActivityLifeCycleMonitor.getService();
        if (service == null) {  //it will be  happening only in begining
            if (ObbeBex.logLevel >= ObbeBex.VERBOSE)
                Log.v(TAG, " it will be  happening only in begining in canSendTimingREquest");
            return true;
        }

        return service.canSendTimingReq();
    }

    @JavascriptInterface
    public void getAppParam(String appParamJson) {
        Gson gson = new Gson();

        HashMap<String, String> dataObj = gson.fromJson(appParamJson, HashMap.class);
        Iterator<String> itr = dataObj.keySet().iterator();

        boolean isChngInPageInstance = false;
        String zeroPadding;

        try {
            // the incoming sid is zero-padded to 21 digits
            int padLength = 21 - NvApplication.getApp().getSessId().toString().length();
            // Example: a local sid of 12345 has 5 digits, so 16 zeros are prepended before
            // comparing; with 21 or more digits the loop adds nothing.
            zeroPadding = "";
            for (int i = 0; i < padLength; i++)
                zeroPadding += "0";

            // A differing sid means a new session. It takes priority over a page-instance change,
            // and it also sends session info immediately, which the page-instance branch below
            // does not do.
            if (dataObj.get("sid") != null && !(zeroPadding + NvApplication.getApp().getSessId().toString()).equals(dataObj.get("sid"))) {
                isChngInPageInstance = true;
                NvApplication.getApp().setSessId(new BigInteger(dataObj.get("sid")));

                if (dataObj.get("PI") != null)
                    NvApplication.getApp().setpageInstance(Integer.parseInt(dataObj.get("PI")));
                if (mService != null)
                    mService.onPageInstanceChange();

                NvApplication.getApp().setSnapShotInstance(0);

                if (dataObj.get("lts") != null) {
                    // BigInteger.compareTo returns 1 only when the local lts is larger, so lts
                    // only moves forward: local 100 and incoming 120 gives -1 and adopts 120,
                    // while incoming 80 keeps 100.
                    if (NvApplication.getApp().lts.compareTo(new BigInteger(dataObj.get("lts"))) != 1)
                        NvApplication.getApp().lts = new BigInteger(dataObj.get("lts"));
                }

                // Session info is built from the tracked activity's base context, and the request
                // is queued with the activity monitor.
                NvRequest r = new NvSessionInfo(NvActivityLifeCycleMonitor.act.getBaseContext()).sendSessionInfoNow();
                NvCapture.getActivityMonitor().addRequest(r);

                NvPageDump pd = new NvPageDump();
                pd.savePageDump(NvActivityLifeCycleMonitor.act, null, true);

            } else if (dataObj.get("PI") != null && NvApplication.getApp().getpageInstance() != Integer.parseInt(dataObj.get("PI"))) {
                isChngInPageInstance = true;
                NvApplication.getApp().setpageInstance(Integer.parseInt(dataObj.get("PI")));

                if (mService != null)
                    mService.onPageInstanceChange();

                if (dataObj.get("sid") != null)
                    NvApplication.getApp().setSessId(new BigInteger(dataObj.get("sid")));
                NvApplication.getApp().setSnapShotInstance(0);

                if (dataObj.get("lts") != null) {
                    if (NvApplication.getApp().lts.compareTo(new BigInteger(dataObj.get("lts"))) != 1)
                        NvApplication.getApp().lts = new BigInteger(dataObj.get("lts"));
                }

                NvPageDump pd = new NvPageDump();
                pd.savePageDump(NvActivityLifeCycleMonitor.act, null, true);
            }
        } catch (Exception e) {
            if (ObbeBex.logLevel >= ObbeBex.ERROR)
                Log.e(TAG, "Exception occurred: " + e);
        }

        // Runs only when the page sent an lts; it repeats the forward-only update, so lts also
        // advances when neither the sid nor the page instance changed.
        if (dataObj.get("lts") != null) {
            if (NvApplication.getApp().lts.compareTo(new BigInteger(dataObj.get("lts"))) != 1)
                NvApplication.getApp().lts = new BigInteger(dataObj.get("lts"));

            // The page's snapshot instance is taken only when no reset happened above, so the 0
            // set on a session or page change is not overwritten.
            if (!isChngInPageInstance && dataObj.get("snapshotInstance") != null) {
                int snapShotInstance = Integer.parseInt(dataObj.get("snapshotInstance"));
                NvApplication.getApp().setSnapShotInstance(snapShotInstance);
            }

            NvBackGroundService service = NvActivityLifeCycleMonitor.getService();
            if (service != null) {
                service.enableSesssionInfoReq();
            } else if (ObbeBex.logLevel >= ObbeBex.ERROR)
                Log.e(TAG, "service can't be send");
        }
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public String getSessionId() {
        return NvApplication.getApp().getSessId().toString();
    }

    @JavascriptInterface
    public String getPageInstance() {
        return Integer.toString(NvApplication.getApp().getpageInstance());
    }

    @JavascriptInterface
    public String getPageId() {
        return Integer.toString(NvApplication.getApp().getPageId());
    }

    @JavascriptInterface
    public String getSnapShotInstance() {
        return Integer.toString(NvApplication.getApp().getSnapShotInstance());
    }

    @JavascriptInterface
    public void setSessionId(String sessionId) {
        // A non-numeric string throws NumberFormatException back to the caller; an id equal to the
        // current one changes nothing.
        BigInteger bSessionId = new BigInteger(sessionId);
        if (NvApplication.getApp().getSessId().compareTo(bSessionId) != 0) {
            NvApplication application = NvApplication.getApp();

            application.setSessId(bSessionId);
            // A new session restarts the counters at page id 0, page instance 1 and snapshot
            // instance -1, and then session info is sent; send failures are only logged.
            application.setPageId(0);
            application.setpageInstance(1);
            application.setSnapShotInstance(-1);

            try {
                new NvSessionInfo(mContext).sendSessionInfo();
            } catch (JSONException e) {
                if (ObbeBex.logLevel >= ObbeBex.ERROR)
                    Log.e(TAG, "JSONException occurred: " + e);
            } catch (IOException e) {
                if (ObbeBex.logLevel >= ObbeBex.ERROR)
                    Log.e(TAG, "IOException occurred: " + e);
            }
        }
    }

    /**
     * Unlike setSessionId, these setters write the value directly, with no reset and no service
     * notification.
     */
    @JavascriptInterface
    public void setPageId(int pageId) {
        NvApplication.getApp().setPageId(pageId);
    }

    @JavascriptInterface
    public void setPageInstance(int pageInstance) {
        NvApplication.getApp().setpageInstance(pageInstance);
    }

    @JavascriptInterface
    public void setSnapShotInstance(int snapShotInstance) {
        NvApplication.getApp().setSnapShotInstance(snapShotInstance);
    }
}
