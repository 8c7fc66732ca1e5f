/*
 * Holds settings for automatic transactions on views: an enable switch that starts false, a list
 * of UserActionDetail entries, and a mode that picks WHITELIST (0) or BLACKLIST (1).
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.ArrayList;
import java.util.List;

public class AutoTxnViewsConfig 
{
    boolean enable;
    List<UserActionDetail> viewId;
    /**
     * setMode takes a short while the constants are int, so passing them to it needs a cast; the
     * field is also public and can be written directly.
     */
    public short mode;
    
    public static final int WHITELIST = 0; //Default Mode
    public static final int BLACKLIST = 1;
    
    public AutoTxnViewsConfig() {
        viewId = new ArrayList<UserActionDetail>();
        mode = WHITELIST;
    }

    public List<UserActionDetail> getViewId() {
        return viewId;
    }

    public void setViewId(List<UserActionDetail> viewId) {
        this.viewId = viewId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public short getMode() {
        return mode;
    }

    public void setMode(short mode) {
        this.mode = mode;
    }
    
}
