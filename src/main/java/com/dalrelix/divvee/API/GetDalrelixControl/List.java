package com.dalrelix.divvee.API.GetDalrelixControl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one app controls row: the hourly action allowance and the lowest version
 * code the server accepts. A key missing from the JSON leaves its field null.
 */
public class List {

    @SerializedName("maxActionsPerHour")
    @Expose
    private Integer maxActionsPerHour;
    @SerializedName("minVersionCode")
    @Expose
    private Integer minVersionCode;

    public Integer getMaxActionsPerHour() {
        return maxActionsPerHour;
    }

    public Integer getMinVersionCode() {
        return minVersionCode;
    }

}
