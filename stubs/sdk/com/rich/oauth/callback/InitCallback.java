package com.rich.oauth.callback;

/**
 * Stand-in for the carrier one-click sign-in SDK (com.rich.oauth), which no registry serves.
 * Told whether the SDK is ready (RichAuth.init).
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(String fail);
}
