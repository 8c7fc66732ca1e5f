/*
 * One watch entry: a name, a selector sel with its type sType, and the page ids it covers. The
 * page list starts empty, and ID is the only selector type defined.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.LinkedList;
import java.util.List;

public class DOMWatcherEntry {
    public enum DOMWSType {
        ID
    }

    String name;
    List<Integer> pageIdList;
    String sel;
    DOMWSType sType;

    public DOMWatcherEntry() {
        pageIdList = new LinkedList<Integer>();
    }

    public String getName() {
        return name;
    }

    public List<Integer> getPageIdList() {
        return pageIdList;
    }

    public String getSel() {
        return sel;
    }

    public DOMWSType getsType() {
        return sType;
    }
}
