/*
 * Holds one record as Gson maps it from JSON. Each field is bound to the key in its
 * @SerializedName, and the class adds no logic beyond getters and setters. Gson creates it through
 * the implicit no-argument constructor and fills the fields by reflection, so any key missing from
 * the JSON leaves its field null.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultsSerial {
    /**
     * Boxed Integer rather than int, so a record without serialID keeps null instead of 0. Callers
     * that unbox it must check for null first.
     */
    @SerializedName("serialID")
    @Expose
    private Integer serialID;
    @SerializedName("nameGroup")
    @Expose
    private String nameGroup;
    @SerializedName("janer")
    @Expose
    private String janer;
    @SerializedName("onvanFarsiSerial")
    @Expose
    private String onvanFarsiSerial;
    @SerializedName("onvanLatinSerial")
    @Expose
    private String onvanLatinSerial;
    @SerializedName("imageSerial")
    @Expose
    private String imageSerial;
    /**
     * Kept as a String, so whatever form the JSON gives passes through unparsed and no format is
     * checked here.
     */
    @SerializedName("salEnteshar")
    @Expose
    private String salEnteshar;
    @SerializedName("kargardanSerial")
    @Expose
    private String kargardanSerial;
    @SerializedName("bazigarSerial")
    @Expose
    private String bazigarSerial;
    @SerializedName("dastanSerial")
    @Expose
    private String dastanSerial;
    @SerializedName("mahsolKeshvar")
    @Expose
    private String mahsolKeshvar;
    @SerializedName("kayfiatSerial")
    @Expose
    private String kayfiatSerial;
    @SerializedName("langSerial")
    @Expose
    private String langSerial;
    /**
     * datex and lastUpdate are also raw strings, and nothing here parses them, so any ordering or
     * comparison of them is up to the caller.
     */
    @SerializedName("datex")
    @Expose
    private String datex;
    @SerializedName("lastUpdate")
    @Expose
    private String lastUpdate;
    @SerializedName("updateDescription")
    @Expose
    private String updateDescription;

    /**
     * Returns null when the JSON lacked serialID or held null for it, and assigning the result to
     * an int then throws NullPointerException.
     */
    public Integer getSerialID() {
        return serialID;
    }

    public void setSerialID(Integer serialID) {
        this.serialID = serialID;
    }

    public String getNameGroup() {
        return nameGroup;
    }

    public void setNameGroup(String nameGroup) {
        this.nameGroup = nameGroup;
    }

    public String getJaner() {
        return janer;
    }

    public void setJaner(String janer) {
        this.janer = janer;
    }

    public String getOnvanFarsiSerial() {
        return onvanFarsiSerial;
    }

    public void setOnvanFarsiSerial(String onvanFarsiSerial) {
        this.onvanFarsiSerial = onvanFarsiSerial;
    }

    public String getOnvanLatinSerial() {
        return onvanLatinSerial;
    }

    public void setOnvanLatinSerial(String onvanLatinSerial) {
        this.onvanLatinSerial = onvanLatinSerial;
    }

    public String getImageSerial() {
        return imageSerial;
    }

    public void setImageSerial(String imageSerial) {
        this.imageSerial = imageSerial;
    }

    public String getSalEnteshar() {
        return salEnteshar;
    }

    public void setSalEnteshar(String salEnteshar) {
        this.salEnteshar = salEnteshar;
    }

    public String getKargardanSerial() {
        return kargardanSerial;
    }

    public void setKargardanSerial(String kargardanSerial) {
        this.kargardanSerial = kargardanSerial;
    }

    public String getBazigarSerial() {
        return bazigarSerial;
    }

    public void setBazigarSerial(String bazigarSerial) {
        this.bazigarSerial = bazigarSerial;
    }

    public String getMahsolKeshvar() {
        return mahsolKeshvar;
    }

    public void setMahsolKeshvar(String mahsolKeshvar) {
        this.mahsolKeshvar = mahsolKeshvar;
    }

    public String getKayfiatSerial() {
        return kayfiatSerial;
    }

    public void setKayfiatSerial(String kayfiatSerial) {
        this.kayfiatSerial = kayfiatSerial;
    }

    public String getLangSerial() {
        return langSerial;
    }

    public void setLangSerial(String langSerial) {
        this.langSerial = langSerial;
    }

    public String getDastanSerial() {
        return dastanSerial;
    }

    public void setDastanSerial(String dastanSerial) {
        this.dastanSerial = dastanSerial;
    }

    public String getDatex() {
        return datex;
    }

    public void setDatex(String datex) {
        this.datex = datex;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }
}
