package com.elreno.cloud.model;

/**
 * A local file or folder offered for upload. An entry named BACK stands for the parent folder.
 */
public class FileInfo {
    public static final String BACK = "..";

    private String name;
    private String path;
    private boolean checked;

    public FileInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
