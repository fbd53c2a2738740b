/*
 * Plain Gson-mapped holder of three values with getters and setters, with no logic of its own.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateApp {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("linkApp")
    @Expose
    private String linkApp;
    /**
     * Boxed Integer, so a reply without versionApp yields null, and comparing it as an int needs a
     * null check first.
     */
    @SerializedName("versionApp")
    @Expose
    private Integer versionApp;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLinkApp() {
        return linkApp;
    }

    public void setLinkApp(String linkApp) {
        this.linkApp = linkApp;
    }

    public Integer getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(Integer versionApp) {
        this.versionApp = versionApp;
    }

}
