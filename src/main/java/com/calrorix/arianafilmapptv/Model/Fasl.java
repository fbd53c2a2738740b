/*
 * Maps one JSON object to fields through Gson. The class declares no constructor, so Gson and
 * callers use the implicit no-argument one, and every field starts null until it is set.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fasl {


    @SerializedName("idFasl")
    @Expose
    private Integer idFasl;
    /**
     * The JSON key is "serial_ID", with an underscore, while the Java field is serialID, so the
     * annotation string and not the field name decides which key Gson matches.
     */
    @SerializedName("serial_ID")
    @Expose
    private Integer serialID;
    @SerializedName("onvanFarsiSerial")
    @Expose
    private String onvanFarsiSerial;
    @SerializedName("onvanLatinSerial")
    @Expose
    private String onvanLatinSerial;
    @SerializedName("faslName")
    @Expose
    private String faslName;
    @SerializedName("imageFasl")
    @Expose
    private String imageFasl;
    /**
     * Declared as a String, so a JSON array or object under "comments" makes Gson throw rather
     * than convert it; only text, numbers or booleans read into this field.
     */
    @SerializedName("comments")
    @Expose
    private String comments;


    public Integer getIdFasl() {
        return idFasl;
    }

    public void setIdFasl(Integer idFasl) {
        this.idFasl = idFasl;
    }

    public Integer getSerialID() {
        return serialID;
    }

    public void setSerialID(Integer serialID) {
        this.serialID = serialID;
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

    public String getFaslName() {
        return faslName;
    }

    public void setFaslName(String faslName) {
        this.faslName = faslName;
    }

    public String getImageFasl() {
        return imageFasl;
    }

    public void setImageFasl(String imageFasl) {
        this.imageFasl = imageFasl;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

}
