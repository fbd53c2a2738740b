/*
 * Maps one slider entry from JSON through Gson. It combines slide fields (ids, idPost, imageBack,
 * typeSlide) with film details whose keys match those in ResultsFilm, such as onvanFilm, imageFilm
 * and keyfiat. There is no explicit constructor, so Gson creates instances through the implicit
 * no-argument one and fills only the keys present in the JSON, leaving the rest null. Getters and
 * setters pass values straight through with no validation.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilmSlider {



    /**
     * Integer rather than int, so a missing or null "ids" key reads as null, and unboxing it into
     * an int without a check throws NullPointerException.
     */
    @SerializedName("ids")
    @Expose
    private Integer ids;
    /**
     * Also a nullable Integer. Comparing two Integer values with == checks identity, so two
     * Integer objects each holding 1000 compare false; use equals instead.
     */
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
     * The JSON key "sub_Group" has an underscore and a capital G, the same key ResultsFilm uses.
     * Gson matches keys by exact case, so a response sending "sub_group" would leave this field
     * null.
     */
    @SerializedName("sub_Group")
    @Expose
    private String subGroup;
    @SerializedName("onvanFilm")
    @Expose
    private String onvanFilm;
    @SerializedName("imageFilm")
    @Expose
    private String imageFilm;
    /**
     * Years and dates such as salEnteshar and datex are stored as raw Strings with no parsing, so
     * any format the JSON sends passes through unchanged.
     */
    @SerializedName("salEnteshar")
    @Expose
    private String salEnteshar;
    @SerializedName("kargardan")
    @Expose
    private String kargardan;
    @SerializedName("aboutFilm")
    @Expose
    private String aboutFilm;
    @SerializedName("datex")
    @Expose
    private String datex;
    @SerializedName("keyfiat")
    @Expose
    private String keyfiat;
    @SerializedName("bazigar")
    @Expose
    private String bazigar;
    @SerializedName("keshvar")
    @Expose
    private String keshvar;

    @SerializedName("nameLatin")
    @Expose
    private String nameLatin;
    @SerializedName("zabanFilm")
    @Expose
    private String zabanFilm;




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

    public String getSubGroup() {
        return subGroup;
    }

    public void setSubGroup(String subGroup) {
        this.subGroup = subGroup;
    }

    public String getOnvanFilm() {
        return onvanFilm;
    }

    public void setOnvanFilm(String onvanFilm) {
        this.onvanFilm = onvanFilm;
    }

    public String getImageFilm() {
        return imageFilm;
    }

    public void setImageFilm(String imageFilm) {
        this.imageFilm = imageFilm;
    }

    public String getSalEnteshar() {
        return salEnteshar;
    }

    public void setSalEnteshar(String salEnteshar) {
        this.salEnteshar = salEnteshar;
    }

    public String getKargardan() {
        return kargardan;
    }

    public void setKargardan(String kargardan) {
        this.kargardan = kargardan;
    }

    public String getAboutFilm() {
        return aboutFilm;
    }

    public void setAboutFilm(String aboutFilm) {
        this.aboutFilm = aboutFilm;
    }

    public String getDatex() {
        return datex;
    }

    public void setDatex(String datex) {
        this.datex = datex;
    }

    public String getKeyfiat() {
        return keyfiat;
    }

    public void setKeyfiat(String keyfiat) {
        this.keyfiat = keyfiat;
    }

    public String getBazigar() {
        return bazigar;
    }

    public void setBazigar(String bazigar) {
        this.bazigar = bazigar;
    }

    public String getKeshvar() {
        return keshvar;
    }

    public void setKeshvar(String keshvar) {
        this.keshvar = keshvar;
    }

    public String getNameLatin() {
        return nameLatin;
    }

    public void setNameLatin(String nameLatin) {
        this.nameLatin = nameLatin;
    }

    public String getZabanFilm() {
        return zabanFilm;
    }

    public void setZabanFilm(String zabanFilm) {
        this.zabanFilm = zabanFilm;
    }
}
