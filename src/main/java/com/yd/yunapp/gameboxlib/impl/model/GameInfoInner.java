/*
 * Game record holding catalogue details and playtime counters for one game id, with a conversion
 * to the public GameInfo type that carries only some of the fields. canPlay and getRemainingTime
 * are both derived from totalTime and usedTime, so those two setters must be kept consistent with
 * each other.
 */
package com.yd.yunapp.gameboxlib.impl.model;

import com.yd.yunapp.gameboxlib.GameInfo;

import java.util.List;

public class GameInfoInner {
    private int gid;
    private String downloadUrl;
    private String name;
    private String pkgName;
    private int size;
    private List<String> snapshotUrl;
    private String iconUrl;
    private String bannerUrl;
    private String description;
    private int playCount;
    /**
     * Together with usedTime, this is the only input to canPlay and getRemainingTime.
     */
    private int totalTime;
    private int usedTime;
    private String demoPkgName;

    /**
     * The comparison is strict: with totalTime 60 and usedTime 60, no time remains and this
     * returns false.
     */
    public boolean canPlay() {
        return usedTime < totalTime;
    }

    /**
     * Copies gid, download URL, name, package name, icon URL, play count, both time counters and
     * size; snapshot URLs, banner, description and demo package name are not carried over.
     */
    public GameInfo createSimpleObject() {
        GameInfo gameInfo = new GameInfo();
        gameInfo.gid = gid;
        gameInfo.downloadUrl = downloadUrl;
        gameInfo.name = name;
        gameInfo.pkgName = pkgName;
        gameInfo.iconUrl = iconUrl;
        gameInfo.playCount = playCount;
        gameInfo.totalTime = totalTime;
        gameInfo.usedTime = usedTime;
        gameInfo.size = size;
        return gameInfo;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDemoPkgName() {
        return demoPkgName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getGid() {
        return gid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getPlayCount() {
        return playCount;
    }

    /**
     * Goes negative when usedTime exceeds totalTime; for example, 30 total and 45 used gives -15.
     * canPlay is false whenever this is 0 or less.
     */
    public int getRemainingTime() {
        return totalTime - usedTime;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this record.
     */
    public List<String> getSnapshotUrl() {
        return snapshotUrl;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setDemoPkgName(String demoPkgName) {
        this.demoPkgName = demoPkgName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Keeps the caller's list as given, without copying it.
     */
    public void setSnapshotUrl(List<String> snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    /**
     * Lists every field, including those that createSimpleObject leaves out.
     */
    @Override
    public String toString() {
        return "GameInfo{" +
                "gid='" + gid + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", iconUrl='" + iconUrl + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", desc='" + description + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", snapshotUrl=" + snapshotUrl +
                ", playCount=" + playCount +
                ", totalTime=" + totalTime +
                ", usedTime=" + usedTime +
                '}';
    }
}
