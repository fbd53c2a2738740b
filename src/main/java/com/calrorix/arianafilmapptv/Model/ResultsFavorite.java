package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A liked or waiting-list entry. It is the body of the like/alert calls (type, user_id and
 * post_id set) and the element of Favorite, where nameFilm and imgFilm come back as well.
 */
public class ResultsFavorite {

    /**
     * "F" for a film, "S" for a serial.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("post_id")
    @Expose
    private String postId;
    @SerializedName("nameFilm")
    @Expose
    private String nameFilm;
    @SerializedName("imgFilm")
    @Expose
    private String imgFilm;

    public ResultsFavorite() {
    }

    /**
     * Sets only these three fields. nameFilm and imgFilm stay null.
     */
    public ResultsFavorite(String type, String userName, String postId) {
        this.type = type;
        this.userId = userName;
        this.postId = postId;
    }

    public String getType() {
        return type;
    }

    public String getPostId() {
        return postId;
    }

    public String getNameFilm() {
        return nameFilm;
    }

    public String getImgFilm() {
        return imgFilm;
    }
}
