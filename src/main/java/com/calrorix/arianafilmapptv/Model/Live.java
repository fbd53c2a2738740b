package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of live channels as the server sends it: "totalPages" and the "resultsLive" list.
 */
public class Live {

    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;
    @SerializedName("resultsLive")
    @Expose
    private List<ResultsLive> resultsLive;

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<ResultsLive> getResultsLive() {
        return resultsLive;
    }
}
