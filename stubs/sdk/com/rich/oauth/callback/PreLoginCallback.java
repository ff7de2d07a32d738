package com.rich.oauth.callback;

/**
 * Stand-in for the carrier one-click sign-in SDK (com.rich.oauth), which no registry serves.
 * Told whether this machine's number could be fetched before the auth page is shown.
 */
public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String fail);
}
