/*
 * Maps one music entry from JSON through Gson. The keys from "groups" to "datex" also appear in
 * MusicSlider, which adds the slide fields, while this class adds idMusic. There is no explicit
 * constructor, so Gson builds instances with the implicit no-argument one and leaves the fields
 * for absent keys null.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultsMusic {


    /**
     * Nullable Integer: a missing key yields null, and Gson rejects a fractional number here while
     * 7.0 reads as 7.
     */
    @SerializedName("idMusic")
    @Expose
    private Integer idMusic;
    @SerializedName("groups")
    @Expose
    private String groups;
    @SerializedName("janer")
    @Expose
    private String janer;
    @SerializedName("albumName")
    @Expose
    private String albumName;
    @SerializedName("musicName")
    @Expose
    private String musicName;
    @SerializedName("khanandeh")
    @Expose
    private String khanandeh;
    /**
     * tarikhEnteshar and datex are Strings, so ordering them is by character unless callers parse
     * them first.
     */
    @SerializedName("tarikhEnteshar")
    @Expose
    private String tarikhEnteshar;
    @SerializedName("imgMusic")
    @Expose
    private String imgMusic;
    /**
     * Held as the raw String from the JSON with no validation, so an empty or malformed link
     * reaches callers unchanged.
     */
    @SerializedName("linkMusic")
    @Expose
    private String linkMusic;
    @SerializedName("datex")
    @Expose
    private String datex;

    public Integer getIdMusic() {
        return idMusic;
    }

    public void setIdMusic(Integer idMusic) {
        this.idMusic = idMusic;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getJaner() {
        return janer;
    }

    public void setJaner(String janer) {
        this.janer = janer;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getKhanandeh() {
        return khanandeh;
    }

    public void setKhanandeh(String khanandeh) {
        this.khanandeh = khanandeh;
    }

    public String getTarikhEnteshar() {
        return tarikhEnteshar;
    }

    public void setTarikhEnteshar(String tarikhEnteshar) {
        this.tarikhEnteshar = tarikhEnteshar;
    }

    public String getImgMusic() {
        return imgMusic;
    }

    public void setImgMusic(String imgMusic) {
        this.imgMusic = imgMusic;
    }

    public String getLinkMusic() {
        return linkMusic;
    }

    public void setLinkMusic(String linkMusic) {
        this.linkMusic = linkMusic;
    }

    public String getDatex() {
        return datex;
    }

    public void setDatex(String datex) {
        this.datex = datex;
    }

}
