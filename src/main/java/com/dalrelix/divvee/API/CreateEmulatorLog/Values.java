/*
 * Holds two strings, divveeToken and divveeUserId, which Gson maps by the JSON keys in
 * @SerializedName, and @Expose marks both for a Gson built to skip unmarked fields. The getters
 * and setters pass values through without checks, so either field is null when its key is absent.
 */
package com.dalrelix.divvee.API.CreateEmulatorLog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Values {

    @SerializedName("divveeToken")
    @Expose
    private String divveeToken;
    @SerializedName("divveeUserId")
    @Expose
    private String divveeUserId;

    /**
     * 
     * @return
     *     The divveeToken
     */
    public String getDivveeToken() {
        return divveeToken;
    }

    /**
     * 
     * @param divveeToken
     *     The divveeToken
     */
    public void setDivveeToken(String divveeToken) {
        this.divveeToken = divveeToken;
    }

    /**
     * 
     * @return
     *     The divveeUserId
     */
    public String getDivveeUserId() {
        return divveeUserId;
    }

    /**
     * 
     * @param divveeUserId
     *     The divveeUserId
     */
    public void setDivveeUserId(String divveeUserId) {
        this.divveeUserId = divveeUserId;
    }

}
