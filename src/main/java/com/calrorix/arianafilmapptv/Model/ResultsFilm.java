/*
 * Maps one film entry from JSON through Gson. Its keys overlap the film fields of FilmSlider; in
 * place of the slide fields it adds filmID, group_Name and quality720. No constructor is declared,
 * so Gson uses the implicit no-argument one, and any key missing from the JSON leaves its field
 * null. The accessors only read and write fields.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultsFilm {

    /**
     * Nullable Integer, so check for null before unboxing. A JSON value like 42.0 still reads as
     * 42, but 42.5 fails because Gson requires a whole number for an Integer.
     */
    @SerializedName("filmID")
    @Expose
    private Integer filmID;
    /**
     * The key "group_Name" differs from the field name groupName in both the underscore and the
     * case, so it is the annotation string that must match the JSON.
     */
    @SerializedName("group_Name")
    @Expose
    private String groupName;
    @SerializedName("sub_Group")
    @Expose
    private String subGroup;
    @SerializedName("onvanFilm")
    @Expose
    private String onvanFilm;

    @SerializedName("nameLatin")
    @Expose
    private String nameLatin;

    @SerializedName("imageFilm")
    @Expose
    private String imageFilm;
    @SerializedName("salEnteshar")
    @Expose
    private String salEnteshar;
    @SerializedName("kargardan")
    @Expose
    private String kargardan;
    @SerializedName("zabanFilm")
    @Expose
    private String zabanFilm;
    @SerializedName("aboutFilm")
    @Expose
    private String aboutFilm;
    /**
     * Typed as Object, so its Java type depends on the JSON: a string stays a String, a number
     * becomes a Double, true becomes a Boolean and null leaves the field null. Callers must check
     * the type before casting.
     */
    @SerializedName("quality720")
    @Expose
    private Object quality720;
    /**
     * The dates and years here (datex, salEnteshar) are plain Strings, with no parsing and no
     * format check.
     */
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


    public Integer getFilmID() {
        return filmID;
    }

    public void setFilmID(Integer filmID) {
        this.filmID = filmID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public Object getQuality720() {
        return quality720;
    }

    public void setQuality720(Object quality720) {
        this.quality720 = quality720;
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
