package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of clips as the server sends it: "totalPages" and the "resultsClip" list.
 */
public class Clip {

    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;
    @SerializedName("resultsClip")
    @Expose
    private List<ResultsClip> resultsClip;

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<ResultsClip> getResultsClip() {
        return resultsClip;
    }
}
