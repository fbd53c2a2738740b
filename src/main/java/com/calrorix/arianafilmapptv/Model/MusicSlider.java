/*
 * Maps one slider entry from JSON through Gson. It pairs the slide fields ids, idPost, imageBack
 * and typeSlide with music fields whose keys, from groups through datex, match those in
 * ResultsMusic. Without an explicit constructor Gson uses the implicit no-argument one, so keys
 * absent from the JSON leave their fields null.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MusicSlider {



    /**
     * Integer wrappers here and in idPost let a missing key read as null; unboxing that null into
     * an int throws NullPointerException.
     */
    @SerializedName("ids")
    @Expose
    private Integer ids;
    @SerializedName("idPost")
    @Expose
    private Integer idPost;
    @SerializedName("imageBack")
    @Expose
    private String imageBack;
    @SerializedName("typeSlide")
    @Expose
    private String typeSlide;
    /**
     * Held as one String, so a JSON array under "groups" makes Gson fail with a syntax error
     * instead of joining the values.
     */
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
     * Kept as text: tarikhEnteshar and datex are never parsed, so any comparison of these Strings
     * is character by character, which puts "10" before "9".
     */
    @SerializedName("tarikhEnteshar")
    @Expose
    private String tarikhEnteshar;
    @SerializedName("imgMusic")
    @Expose
    private String imgMusic;
    /**
     * Stored exactly as received, with no URL check or encoding here, so a malformed link only
     * shows up where it is used.
     */
    @SerializedName("linkMusic")
    @Expose
    private String linkMusic;
    @SerializedName("datex")
    @Expose
    private String datex;


    public Integer getIds() {
        return ids;
    }

    public void setIds(Integer ids) {
        this.ids = ids;
    }

    public Integer getIdPost() {
        return idPost;
    }

    public void setIdPost(Integer idPost) {
        this.idPost = idPost;
    }

    public String getImageBack() {
        return imageBack;
    }

    public void setImageBack(String imageBack) {
        this.imageBack = imageBack;
    }

    public String getTypeSlide() {
        return typeSlide;
    }

    public void setTypeSlide(String typeSlide) {
        this.typeSlide = typeSlide;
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
