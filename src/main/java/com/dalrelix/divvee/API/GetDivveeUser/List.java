package com.dalrelix.divvee.API.GetDivveeUser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one user row of the list. Only the coin balance is read.
 * A key missing from the JSON leaves its field null.
 */
public class List {

    @SerializedName("coins")
    @Expose
    private Integer coins;

    public Integer getCoins() {
        return coins;
    }

}
