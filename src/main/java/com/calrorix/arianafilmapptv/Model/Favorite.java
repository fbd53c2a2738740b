package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of liked or waiting-list entries as the server sends it:
 * "totalPages" and the "resultsFavorite" list.
 */
public class Favorite {

    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;
    @SerializedName("resultsFavorite")
    @Expose
    private List<ResultsFavorite> resultsFavorite;

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<ResultsFavorite> getResultsFavorite() {
        return resultsFavorite;
    }
}
