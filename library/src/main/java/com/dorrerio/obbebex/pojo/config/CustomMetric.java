/*
 * Describes one custom metric taken from a view on screen and extracts its value. Each instance
 * carries the view's resource name, the page it applies to (-1 for any), a regex and which match
 * to report. matchPattern is called with the current Activity and walks the metric list of the
 * config held by ObbeBexConfigManager. For each metric it resolves the view, reads its text, runs
 * the regex and passes the chosen match to NvUserAction.logCustomMatrix.
 */
package com.dorrerio.obbebex.pojo.config;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.app.NvUserAction;
import com.obbebex.api.rum.ObbeBex;

import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomMetric {

    /**
     * matchPattern never reads cmt, so both kinds go through the same view lookup.
     */
    public static enum CustomMetricType 
    {
        VIEW,
        COOKIE
    };

    String            name;
    CustomMetricType  cmt;
    public String type;
    public int cmID;
    /**
     * A resource entry name, not a numeric id; matchPattern turns it into an id with getIdentifier
     * in the activity's own package.
     */
    String            viewId;
    /**
     * Compared with NvApplication's current page id; -1 makes the metric apply on every page.
     */
    int               pageId;
    String            valueMatchPattern;
    /**
     * This is an instance field. matchPattern sets it for each metric to the text of its view when
     * that is an EditText, else to "0".
     */
    String            val = "0";
    /**
     * Zero-based position among successive regex matches, and the match at this position is the
     * one logged. A negative value, or one at or past the match count, logs nothing.
     */
    int groupIndex; //to be passed by user
    private static final String TAG = "NvCustomMetric";



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCmID() {
        return cmID;
    }

    public void setCmID(int cmID) {
        this.cmID = cmID;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public CustomMetricType getCmt() {
        return cmt;
    }

    public void setCmt(CustomMetricType cmt) {
        this.cmt = cmt;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
    
    public int getGroupIndex() {
        return groupIndex;
    }
    
    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getValueMatchPattern() {
        return valueMatchPattern;
    }

    public void setValueMatchPattern(String valueMatchPattern) {
        this.valueMatchPattern = valueMatchPattern;
    }
    
    /**
     * The method reads every CustomMetric in
     * the current config, not only this one. It does nothing when no config is loaded yet.
     */
    public void matchPattern(Activity activity) {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG)
            Log.d(TAG, "matchpattern called");
        if (ObbeBexConfigManager.getInstance().getConfig() != null) {
            ListIterator<CustomMetric> itr = ObbeBexConfigManager.getInstance().getConfig().getCmList()
                    .listIterator();
            while (itr.hasNext()) {
                CustomMetric cfgCM = itr.next();
                int id;
                // -1 is a wildcard page; otherwise the metric runs only when the app's current
                // page id equals its own.
                if (cfgCM.getPageId() == -1 || NvApplication.getApp().getPageId() == cfgCM.getPageId()) {
                    if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
                        Log.v(TAG, "pageId found -" + cfgCM.getPageId());
                    id = activity.getResources().getIdentifier(cfgCM.getViewId(), "id",
                            activity.getPackageName());
                    String valuePattern = cfgCM.getValueMatchPattern();
                    int index = cfgCM.getGroupIndex();
                    
                    // getIdentifier returns 0 when the package has no id resource of that name, so
                    // the metric is skipped.
                    if (id == 0) {
                        if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
                            Log.v(TAG, "No view found for id - " + cfgCM.getViewId());
                        continue;
                    }
                    // A resource can exist in the package yet be absent from this activity's
                    // layout, hence the second check.
                    View v = activity.findViewById(id);
                    if (v == null) {
                        if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
                            Log.v(TAG, "No view found for id - " + cfgCM.getViewId() + "(" + id + ")");
                        continue;
                    } else {
                        if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
                            Log.v(TAG, "view found  - " + v);
                    }

                    // Only EditText contents are read; any other view is measured as the text "0",
                    // which a pattern may still match.
                    if( v instanceof EditText) {
                       val = ((EditText) v).getText().toString();
                    } else {
                       val = "0";
                    }

                    if( ObbeBex.logLevel >= ObbeBex.VERBOSE )
                        Log.v(TAG, "value of the view is" + val);

                    Pattern pattern;

                    /******************** Pattern Match ****************/
                    if( ObbeBex.logLevel >= ObbeBex.VERBOSE )
                        Log.v(TAG, "ValueMatchPattern is " + valuePattern);

                    // The pattern is compiled anew on every call. A malformed or null
                    // valueMatchPattern makes Pattern.compile throw, nothing here catches it, and
                    // the remaining metrics are then not processed.
                    pattern = Pattern.compile(valuePattern);
                    Matcher matcher = pattern.matcher(val);
                    // Example: pattern \d+ on text ab12cd345 with groupIndex 1 finds 12 at i=0 and
                    // 345 at i=1, so 345 is logged.
                    int i = 0;
                    while (matcher.find()) {
                        if( ObbeBex.logLevel >= ObbeBex.VERBOSE )
                            Log.v(TAG, "match found here and index of the match is " + i);
                        if( index == i )
                        {
                            // matcher.group() is the whole match, not a capture group, whatever
                            // parentheses the pattern has. The break means at most one value is
                            // logged per metric per call.
                            new NvUserAction().logCustomMatrix(activity, cfgCM, matcher.group());
                            break;
                        }
                        i++;
                    }
                } else {
                    if (ObbeBex.logLevel >= ObbeBex.VERBOSE)
                        Log.v(TAG, "CmList pageId = " + cfgCM.getPageId() + "Current Pageid = "
                                + NvApplication.getApp().getPageId());
                }
            }
        }
    }    
}
