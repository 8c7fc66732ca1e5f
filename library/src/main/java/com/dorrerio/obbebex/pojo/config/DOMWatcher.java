/*
 * Pairs an enable flag with watcher entries. The list starts empty, so getDomWList returns null
 * only if the field is overwritten later.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.LinkedList;
import java.util.List;

public class DOMWatcher {
    boolean enable;
    List<DOMWatcherEntry> domWList;

    public DOMWatcher() {
        domWList = new LinkedList<DOMWatcherEntry>();
    }

    public boolean getEnable() {
        return enable;
    }

    public List<DOMWatcherEntry> getDomWList() {
        return domWList;
    }
}
