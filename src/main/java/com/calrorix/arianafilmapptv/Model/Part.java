/*
 * Maps one JSON object through Gson to nullable fields, including the link field linkPart720 and
 * the faslID and faslName pair. No constructor is declared, so keys missing from the JSON leave
 * their fields null.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Part {

    @SerializedName("partID")
    @Expose
    private Integer partID;
    /**
     * Bound to "fasl_ID", with an underscore. Gson matches the key exactly, so a response sending
     * "faslID" would leave this field null.
     */
    @SerializedName("fasl_ID")
    @Expose
    private Integer faslID;
    @SerializedName("faslName")
    @Expose
    private String faslName;
    @SerializedName("partName")
    @Expose
    private String partName;
    @SerializedName("imageName")
    @Expose
    private String imageName;
    @SerializedName("comment")
    @Expose
    private String comment;

    /**
     * Only this one link field is declared. Gson skips JSON keys it has no field for, so any other
     * link key in a response is ignored.
     */
    @SerializedName("linkPart720")
    @Expose
    private String linkPart720;

    public Integer getPartID() {
        return partID;
    }

    public void setPartID(Integer partID) {
        this.partID = partID;
    }

    public Integer getFaslID() {
        return faslID;
    }

    public void setFaslID(Integer faslID) {
        this.faslID = faslID;
    }

    public String getFaslName() {
        return faslName;
    }

    public void setFaslName(String faslName) {
        this.faslName = faslName;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLinkPart720() {
        return linkPart720;
    }

    public void setLinkPart720(String linkPart720) {
        this.linkPart720 = linkPart720;
    }


}
