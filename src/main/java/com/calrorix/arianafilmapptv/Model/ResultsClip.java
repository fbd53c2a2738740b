/*
 * Maps one clip entry from JSON through Gson: clipId is bound to the key "clip_Id", and the type,
 * link, image and name are held as Strings.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultsClip {



    /**
     * Nullable Integer: if "clip_Id" is missing the field stays null. A numeric string such as
     * "12" still reads as 12, while "abc" makes Gson throw JsonSyntaxException.
     */
    @SerializedName("clip_Id")
    @Expose
    private Integer clipId;
    @SerializedName("typeClip")
    @Expose
    private String typeClip;
    @SerializedName("linkClip")
    @Expose
    private String linkClip;
    @SerializedName("imgClip")
    @Expose
    private String imgClip;
    @SerializedName("clipName")
    @Expose
    private String clipName;

    public Integer getClipId() {
        return clipId;
    }

    public void setClipId(Integer clipId) {
        this.clipId = clipId;
    }

    public String getTypeClip() {
        return typeClip;
    }

    public void setTypeClip(String typeClip) {
        this.typeClip = typeClip;
    }

    public String getLinkClip() {
        return linkClip;
    }

    public void setLinkClip(String linkClip) {
        this.linkClip = linkClip;
    }

    public String getImgClip() {
        return imgClip;
    }

    public void setImgClip(String imgClip) {
        this.imgClip = imgClip;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }
}
