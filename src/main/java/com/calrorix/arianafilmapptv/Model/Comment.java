/*
 * Holds one comment record that Gson reads from or writes to JSON. Each field is bound by
 * @SerializedName to a key whose case can differ from the Java name, such as IDNazar to "idNazar".
 * The no-argument constructor is the one Gson uses when deserializing. The four-argument
 * constructor builds an outgoing record and leaves IDNazar, NazarDahande, State and Datex null.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment {


    @SerializedName("idNazar")
    @Expose
    private Integer IDNazar;
    @SerializedName("type")
    @Expose
    private String Type;
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("nazarDahande")
    @Expose
    private String NazarDahande;
    @SerializedName("matn")
    @Expose
    private String Matn;
    @SerializedName("post_id")
    @Expose
    private String post_id;
    /**
     * Typed as Object, so Gson fills it with whatever JSON type arrives: a number such as 1
     * becomes the Double 1.0, text becomes a String and an object becomes a map.
     */
    @SerializedName("state")
    @Expose
    private Object State;
    @SerializedName("datex")
    @Expose
    private String Datex;

    public Comment() {
    }


    /**
     * Fields not set here stay null, and default Gson serialization drops null fields from the
     * output JSON.
     */
    public Comment(String type, String user_id, String matn, String post_id) {

        Type = type;
        this.user_id = user_id;
        Matn = matn;
        this.post_id = post_id;

    }

    public Integer getIDNazar() {
        return IDNazar;
    }

    public void setIDNazar(Integer IDNazar) {
        this.IDNazar = IDNazar;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNazarDahande() {
        return NazarDahande;
    }

    public void setNazarDahande(String nazarDahande) {
        NazarDahande = nazarDahande;
    }

    public String getMatn() {
        return Matn;
    }

    public void setMatn(String matn) {
        Matn = matn;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public Object getState() {
        return State;
    }

    public void setState(Object state) {
        State = state;
    }

    public String getDatex() {
        return Datex;
    }

    public void setDatex(String datex) {
        Datex = datex;
    }
}
