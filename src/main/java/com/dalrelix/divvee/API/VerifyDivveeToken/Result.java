/*
 * Carries the two strings from a token-verification response, dalrelixToken and divveeId, each
 * bound by Gson to the JSON key of the same name and null when that key is missing.
 */
package com.dalrelix.divvee.API.VerifyDivveeToken;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("dalrelixToken")
    @Expose
    private String dalrelixToken;
    @SerializedName("divveeId")
    @Expose
    private String divveeId;

    public String getDalrelixToken() {
        return dalrelixToken;
    }

    public void setDalrelixToken(String dalrelixToken) {
        this.dalrelixToken = dalrelixToken;
    }

    public String getDivveeId() {
        return divveeId;
    }

    public void setDivveeId(String divveeId) {
        this.divveeId = divveeId;
    }

}
