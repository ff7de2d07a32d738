package com.smart.sdk;

/** Stand-in for the smart cloud-phone SDK (com.smart.sdk), which no registry serves: the device commands of a session. */
public interface BaseSdk {
    void sendCopy(String text);

    void setBottomBarVisibility(int visibility);

    void openCamera();

    void openMic();

    void setStreamProfile(int width, int height, int fps, int bitrate);

    void home();

    void menu();

    void back();
}
