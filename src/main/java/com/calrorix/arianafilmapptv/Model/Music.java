package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of music tracks or albums as the server sends it:
 * "totalPages" and the "resultsMusic" list.
 */
public class Music {

    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;
    @SerializedName("resultsMusic")
    @Expose
    private List<ResultsMusic> resultsMusic;

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<ResultsMusic> getResultsMusic() {
        return resultsMusic;
    }
}
