/*
 * Holds the capture switches: both flags start false and apiKey stays null until set, so nothing
 * counts as enabled or authenticated before these setters are called.
 */
package com.dorrerio.obbebex.app;

/**
 * The monitoring switches: whether RUM capture is on and whether the key was accepted.
 */
public class NvControl {
    private boolean rumEnabled = false;
    private boolean accountAuthenticated = false;
    private String apiKey;

    public boolean isRumEnabled() {
        return rumEnabled;
    }

    public void setRumEnabled(boolean rumEnabled) {
        this.rumEnabled = rumEnabled;
    }

    public boolean isAccountAuthenticated() {
        return accountAuthenticated;
    }

    public void setAccountAuthenticated(boolean accountAuthenticated) {
        this.accountAuthenticated = accountAuthenticated;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
