package com.dalrelix.divvee.API.FakeDivveeServerLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the test login result. Keys here are camelCase, and a field whose key is
 * missing stays null.
 */
public class Result {

    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }

}
