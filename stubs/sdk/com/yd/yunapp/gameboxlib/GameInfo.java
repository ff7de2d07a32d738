package com.yd.yunapp.gameboxlib;

/** Stand-in for the yd cloud-phone SDK: the game summary GameInfoInner fills. */
public class GameInfo {
    public int gid;
    public String downloadUrl;
    public String name;
    public String pkgName;
    public String iconUrl;
    public int playCount;
    public int totalTime;
    public int usedTime;
    public int size;
}
