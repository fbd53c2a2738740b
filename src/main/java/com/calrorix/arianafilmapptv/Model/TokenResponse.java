/*
 * Combines a Gson-mapped token reply with a small cache in SharedPreferences. The constructor
 * opens a private preferences file. The setters for access token, token type, user name and
 * refresh token write both the field and that file, and their getters fall back to the file when
 * the field is null. So a fresh instance built with a Context returns the values last saved by any
 * earlier instance, while the other fields live only in memory.
 */
package com.calrorix.arianafilmapptv.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("State")
    @Expose
    private String State;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("expires_in")
    @Expose
    private Integer expiresIn;
    @SerializedName("token_type")
    @Expose
    private String tokenType;
    @SerializedName("typeAccount")
    @Expose
    private String typeAccount;

    @SerializedName("error_description")
    @Expose
    private String error_description;

    @SerializedName("refresh_token")
    @Expose
    private String refresh_token;

    @SerializedName("client_secret")
    @Expose
    private String client_secret;

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    Context context;
    private SharedPreferences shPref;

    /**
     * Returns the field if it is set, else the stored "tokentype" value, else null when nothing
     * was ever saved.
     */
    public String getTokenType() {
        if (tokenType != null) {
            return tokenType;
        } else {
            return shPref.getString("tokentype", null);
        }
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // Passing null removes the key, so a later getter on a fresh instance also returns null.
        shPref.edit().putString("tokentype", tokenType).apply();
    }

    public String getAccessToken() {
        if (accessToken != null) {
            return accessToken;
        } else {
            return shPref.getString("accesstoken", null);
        }

    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        shPref.edit().putString("accesstoken", accessToken).apply();
    }

    public TokenResponse(Context context) {
        this.context = context;
        shPref = context.getSharedPreferences("com.calrorix.arianafilmapptv", Context.MODE_PRIVATE);
    }

    public String getUserName() {
        if (userName != null) {
            return userName;
        } else {
            return shPref.getString("userName", null);
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
        shPref.edit().putString("userName", userName).apply();
    }

    /**
     * error_description, typeAccount, State and client_secret are not cached in preferences, so
     * they are lost with the instance.
     */
    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public String getTypeAccount() {
        return typeAccount;
    }

    public void setTypeAccount(String typeAccount) {
        this.typeAccount = typeAccount;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getRefresh_token() {
        if (refresh_token != null) {
            return refresh_token;
        } else {
            return shPref.getString("refreshtoken", null);
        }
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
        shPref.edit().putString("refreshtoken", refresh_token).apply();
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }


}
