package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of films as the server sends it: "totalPages" and the "resultsFilm" list.
 */
public class Film {

    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;
    @SerializedName("resultsFilm")
    @Expose
    private List<ResultsFilm> resultsFilm;

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<ResultsFilm> getResultsFilm() {
        return resultsFilm;
    }
}
