package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news entry: title (onvan), text (matn) and date, all kept as the text sent.
 */
public class News {

    @SerializedName("onvan")
    @Expose
    private String onvan;
    @SerializedName("matn")
    @Expose
    private String matn;
    @SerializedName("date")
    @Expose
    private String date;

    public String getOnvan() {
        return onvan;
    }

    public String getMatn() {
        return matn;
    }

    public String getDate() {
        return date;
    }
}
