package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of serials as the server sends it: "totalPages" and the "resultsSerial" list.
 */
public class Serial {

    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;
    @SerializedName("resultsSerial")
    @Expose
    private List<ResultsSerial> resultsSerial;

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<ResultsSerial> getResultsSerial() {
        return resultsSerial;
    }
}
