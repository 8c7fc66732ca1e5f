/*
 * Turns the current activity's view tree into one PAGEDUMP request. savePageDump first checks
 * config, monitor and RUM state. describe then walks the views recursively into nested JSON, and
 * compress can gzip and Base64-encode that text. The request, tagged with session, page, page
 * instance and snapshot instance, is queued on the activity monitor. The snapshot instance used is
 * also stored on NvApplication as the last page dump id, with a timestamp.
 */
package com.dorrerio.obbebex.app;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.dorrerio.obbebex.service.NvRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obbebex.api.rum.ObbeBex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Saves a page dump: the activity's view tree (class, resource name, bounds, visibility, text)
 * as JSON, with the text of sensitive views masked.
 */
public class NvPageDump {

    private static final String TAG = "NvPageDump";

    /**
     * Queues a PAGEDUMP record when page dumps are on and RUM is enabled. newSnapshot starts a
     * new snapshot instance first. A null name is the activity's name.
     */
    public void savePageDump(Activity activity, String name, boolean newSnapshot) {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "savePageDump called");
        try {
            ObbeBexConfig config = ObbeBexConfigManager.getInstance().getConfig();
            NvActivityLifeCycleMonitor monitor = NvCapture.getActivityMonitor();
            // Returns quietly when there is no activity, when capture is stopped so there is no
            // monitor, or when page dumps are disabled.
            if (activity == null || monitor == null || config.getPagedump_mode() == ObbeBexConfig.PAGEDUMP_DISABLE)
                return;
            if (!ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled())
                return;

            NvApplication app = NvApplication.getApp();
            // Incremented before the dump so the record and the last page dump id saved below
            // carry the new instance; without newSnapshot the current instance is reused.
            if (newSnapshot) app.incrementSnapShotInstance();
            String dump = describe(activity.getWindow().getDecorView(), monitor.getBlackoutViewList()).toString();
            // In compressed mode the JSON is replaced by its gzip bytes in Base64.
            if (config.getPagedump_mode() == ObbeBexConfig.PAGEDUMP_COMPRESSED) dump = compress(dump);

            NvRequest.ReqData.PageDumpData data = new NvRequest.ReqData.PageDumpData(app.getSnapShotInstance(),
                    name == null ? activity.getLocalClassName() : name, config.getPagedump_mode(), dump);
            data.setSessionId(app.getSessId());
            data.setPageId(app.getPageId());
            data.setPageInstance(NvApplication.getpageInstance());
            app.setLastPageDumpId(app.getSnapShotInstance());
            app.setLastPageDumpTS(System.currentTimeMillis());

            NvRequest req = new NvRequest();
            req.setReqCode(NvRequest.REQCODE.PAGEDUMP);
            req.setReqData(data);
            monitor.addRequest(req);
        } catch (Exception e) {
            if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Exception occurred: " + e);
        }
    }

    private JsonObject describe(View view, List<Integer> blackoutList) {
        JsonObject node = new JsonObject();
        node.addProperty("class", view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceName throws when the id has no resource name, such as an id set in
                // code, and then the numeric id is recorded instead.
                node.addProperty("id", view.getResources().getResourceName(view.getId()));
            } catch (Exception e) {
                node.addProperty("id", view.getId());
            }
        }
        int[] location = new int[2];
        // Screen coordinates rather than parent-relative ones, so every node's left and top share
        // one origin.
        view.getLocationOnScreen(location);
        node.addProperty("left", location[0]);
        node.addProperty("top", location[1]);
        node.addProperty("width", view.getWidth());
        node.addProperty("height", view.getHeight());
        // visibility holds the View constant: 0 visible, 4 invisible, 8 gone.
        node.addProperty("visibility", view.getVisibility());
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            String text = ((TextView) view).getText().toString();
            // Masking is keyed by the view's id, so a view without an id is masked only if
            // View.NO_ID itself is in the list.
            if (blackoutList != null && blackoutList.contains(view.getId())) text = new NvUserAction().maskChars(text);
            node.addProperty("text", text);
        }
        if (view instanceof ViewGroup) {
            JsonArray children = new JsonArray();
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(describe(group.getChildAt(i), blackoutList));
            }
            node.add("children", children);
        }
        return node;
    }

    private String compress(String dump) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(dump.getBytes("UTF-8"));
        gzip.close();
        // NO_WRAP keeps the Base64 text on a single line.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
