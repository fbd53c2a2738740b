/*
 * Carries the fields of one request built by the app, which Gson reads or writes under the listed
 * JSON keys. The constructor fills every field except id.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Support {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("departeman")
    @Expose
    private String departeman;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * userId and telId are Strings even though their keys end in _id, so no numeric conversion
     * happens on either side.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("tel_id")
    @Expose
    private String telId;
    @SerializedName("matn")
    @Expose
    private String matn;


    /**
     * id is not a parameter, so it stays null until setId or deserialization fills it. With Gson's
     * default settings a null field is left out of the serialized JSON, so an object built here is
     * sent without an id key.
     */
    public Support(String departeman, String name, String userId, String email, String telId, String matn) {
        this.departeman = departeman;
        this.name = name;
        this.userId = userId;
        this.email = email;
        this.telId = telId;
        this.matn = matn;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDeparteman() {
        return departeman;
    }

    public void setDeparteman(String departeman) {
        this.departeman = departeman;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelId() {
        return telId;
    }

    public void setTelId(String telId) {
        this.telId = telId;
    }

    public String getMatn() {
        return matn;
    }

    public void setMatn(String matn) {
        this.matn = matn;
    }
}
