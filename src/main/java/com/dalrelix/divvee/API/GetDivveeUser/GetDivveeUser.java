package com.dalrelix.divvee.API.GetDivveeUser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the Dalrelix server's user response, wrapped as {"data": {...}}.
 * A key missing from the JSON leaves its field null.
 */
public class GetDivveeUser {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

}
