package com.dalrelix.divvee.API.AppTrackerListDownload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one app tracker row. The icon URL is baseImagePath and appIconCopy joined by
 * the caller. A key missing from the JSON leaves its field null.
 */
public class List {

    @SerializedName("baseImagePath")
    @Expose
    private String baseImagePath;
    @SerializedName("appIconCopy")
    @Expose
    private String appIconCopy;
    @SerializedName("hasInstalled")
    @Expose
    private Boolean hasInstalled;
    @SerializedName("rank")
    @Expose
    private Integer rank;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("appPkg")
    @Expose
    private String appPkg;

    public String getBaseImagePath() {
        return baseImagePath;
    }

    public String getAppIconCopy() {
        return appIconCopy;
    }

    public Boolean getHasInstalled() {
        return hasInstalled;
    }

    public Integer getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAppPkg() {
        return appPkg;
    }

}
