/*
 * Read only through getters: an unset ID is null and an unset pageId is 0.
 */
package com.dorrerio.obbebex.pojo.config;

/**
 * A view, by resource name, on a page (-1 for every page).
 */
public class UserActionDetail {
    String ID;
    int pageId;

    public String getID() {
        return ID;
    }

    public int getPageId() {
        return pageId;
    }
}
