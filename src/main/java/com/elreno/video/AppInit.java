/*
 * Initializes the SDK singleton with a fixed key, secret, label and flag when the application
 * starts, and only then the component layer.
 */
package com.elreno.video;

import base.AppInitializer;

import sdk.SdkManager;

import component.ComponentInitializer;

import android.app.Application;

/**
 * Sdk初始化
 */
public class AppInit implements AppInitializer {

    @Override
    public void onInit(Application context) {
        //初始化sdk
        SdkManager.getInstance(context).init("YOUR_APP_KEY","YOUR_APP_SECRET", "test",false);
        ComponentInitializer.init(context);
    }

}
