/*
 * Maps one live entry from JSON through Gson into an id, a name, a link and a picture field, each
 * of which stays null when its key is absent.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultsLive {


    /**
     * Integer rather than int, so an absent "idLive" gives null instead of 0, and unboxing that
     * null throws NullPointerException.
     */
    @SerializedName("idLive")
    @Expose
    private Integer idLive;
    @SerializedName("nameLive")
    @Expose
    private String nameLive;
    @SerializedName("linkLive")
    @Expose
    private String linkLive;
    @SerializedName("picLive")
    @Expose
    private String picLive;

    public Integer getIdLive() {
        return idLive;
    }

    public void setIdLive(Integer idLive) {
        this.idLive = idLive;
    }

    public String getNameLive() {
        return nameLive;
    }

    public void setNameLive(String nameLive) {
        this.nameLive = nameLive;
    }

    public String getLinkLive() {
        return linkLive;
    }

    public void setLinkLive(String linkLive) {
        this.linkLive = linkLive;
    }

    public String getPicLive() {
        return picLive;
    }

    public void setPicLive(String picLive) {
        this.picLive = picLive;
    }
}
