package com.yd.yunapp.gameboxlib.impl.model;

/** Stand-in for the yd cloud-phone SDK: one stream quality (bitrate in kbps, size in px). */
public class GameQualityInfo {
    public final int bitrate;
    public final int width;
    public final int height;

    public GameQualityInfo(int bitrate, int width, int height) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }
}
