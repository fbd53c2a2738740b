/*
 * Carries one record keyed by buyId that Gson maps to and from JSON. Every field is a nullable
 * Integer or String, so keys absent from the JSON leave their fields null. The five-argument
 * constructor fills telId, userId, price, giftCard and sharh, and leaves buyId, state and datex
 * null.
 */
package com.calrorix.arianafilmapptv.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Eshterak {

    @SerializedName("buyId")
    @Expose
    private Integer buyId;

    @SerializedName("tel_id")
    @Expose
    private String telId;

    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * Kept as a String, so any numeric use of the price needs parsing by the caller; a JSON number
     * such as 5000 is read by Gson as the text "5000".
     */
    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("giftCard")
    @Expose
    private String giftCard;




    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("sharh")
    @Expose
    private String sharh;

    @SerializedName("datex")
    @Expose
    private String datex;


    public Eshterak(){
    }


    /**
     * Argument order matters here because all five parameters are Strings: swapping telId and
     * userId, for example, still compiles but stores each value in the wrong field.
     */
    public Eshterak(String telId, String userId, String price, String giftCard , String sharh){

        this.telId = telId;
        this.userId = userId;
        this.price = price;
        this.giftCard = giftCard;
        this.sharh = sharh;

    }

    public Integer getBuyId() {
        return buyId;
    }

    public void setBuyId(Integer buyId) {
        this.buyId = buyId;
    }

    public String getTelId() {
        return telId;
    }

    public void setTelId(String telId) {
        this.telId = telId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(String giftCard) {
        this.giftCard = giftCard;
    }



    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSharh() {
        return sharh;
    }

    public void setSharh(String sharh) {
        this.sharh = sharh;
    }

    public String getDatex() {
        return datex;
    }

    public void setDatex(String datex) {
        this.datex = datex;
    }
}
