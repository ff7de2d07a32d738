/*
 * Mutable holder for one upload job, with its target device, file, progress and one of four STATE_
 * codes. The setters do no checks, so callers must keep state to those codes and progress within
 * 0..100.
 */
package com.elreno.cloud.model;

/**
 * One file to upload to one device, as the upload manager runs it. progress is 0..100.
 */
public class UploadFileTask {
    public static final int STATE_WAITING = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    private String deviceId;
    private FileInfo fileInfo;
    private int progress;
    /**
     * A new task counts as waiting until something calls setState.
     */
    private int state = STATE_WAITING;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
