/*
 * Gson-mapped holder for user data. Its three constructors each fill a different subset of fields
 * and leave the rest null. With Gson's default settings null fields are skipped on serialization,
 * so each constructor produces JSON that carries only its own keys.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("userID")
    @Expose
    private String userID;

    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Email")
    @Expose
    private String Email;
    @SerializedName("Password")
    @Expose
    private String Password;
    @SerializedName("CodeMaref")
    @Expose
    private String CodeMaref;
    @SerializedName("Datex")
    @Expose
    private String Datex;
    @SerializedName("IMEI")
    @Expose
    private String IMEI;
    /**
     * JSON keys are matched by exact string, including capitalisation and spelling, so the keys
     * TypeAccunt and ConfrimCode must stay as written even if the Java fields are renamed.
     */
    @SerializedName("TypeAccunt")
    @Expose
    private String TypeAccunt;
    @SerializedName("ConfrimCode")
    @Expose
    private String ConfrimCode;
    @SerializedName("Status")
    @Expose
    private String Status;
    /**
     * ID is an Integer key separate from the String userID, and nothing here links the two.
     */
    @SerializedName("ID")
    @Expose
    private Integer ID;
    @SerializedName("dateStart")
    @Expose
    private String dateStart;
    @SerializedName("dateEnd")
    @Expose
    private String dateEnd;

    /**
     * Sets Name, Email, Password, CodeMaref and IMEI. this.IMEI is needed because the parameter
     * has the same name as the field, while the other parameters differ from their fields only by
     * case.
     */
    public User(String name, String email, String password, String codeMaref, String IMEI) {
        Name = name;
        Email = email;
        Password = password;
        CodeMaref = codeMaref;
        this.IMEI = IMEI;

    }

    /**
     * Sets only Email and ConfrimCode, so with default Gson settings the serialized object has
     * just those two keys.
     */
    public User(String email, String confrimCode) {
        Email = email;
        ConfrimCode = confrimCode;
    }

    /**
     * Sets only Email, and every other field, including ID, stays null.
     */
    public User(String email) {
        Email = email;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getCodeMaref() {
        return CodeMaref;
    }

    public void setCodeMaref(String codeMaref) {
        CodeMaref = codeMaref;
    }

    public String getDatex() {
        return Datex;
    }

    public void setDatex(String datex) {
        Datex = datex;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getTypeAccunt() {
        return TypeAccunt;
    }

    public void setTypeAccunt(String typeAccunt) {
        TypeAccunt = typeAccunt;
    }

    public String getConfrimCode() {
        return ConfrimCode;
    }

    public void setConfrimCode(String confrimCode) {
        ConfrimCode = confrimCode;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }


    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }
}
