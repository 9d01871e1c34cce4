/*
 * Carries dalrelixToken and divveeId, which Gson reads from keys of the same names, and an absent
 * key leaves its field null.
 */
package com.dalrelix.divvee.API.GenerateDalrelixToken;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Shares its simple name with the Result in CreateEmulatorLog, so the import decides which one a
 * file gets.
 */
public class Result {

    @SerializedName("dalrelixToken")
    @Expose
    private String dalrelixToken;
    @SerializedName("divveeId")
    @Expose
    private String divveeId;

    /**
     * 
     * @return
     *     The dalrelixToken
     */
    public String getDalrelixToken() {
        return dalrelixToken;
    }

    /**
     * 
     * @param dalrelixToken
     *     The dalrelixToken
     */
    public void setDalrelixToken(String dalrelixToken) {
        this.dalrelixToken = dalrelixToken;
    }

    /**
     * 
     * @return
     *     The divveeId
     */
    public String getDivveeId() {
        return divveeId;
    }

    /**
     * 
     * @param divveeId
     *     The divveeId
     */
    public void setDivveeId(String divveeId) {
        this.divveeId = divveeId;
    }

}
