package com.dalrelix.divvee.API.GetActionTracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of the GetActionTracker response, holding the "list" array. The element class
 * is named List, so java.util.List is spelled out. A missing "list" leaves it null.
 */
public class Data {

    @SerializedName("list")
    @Expose
    private java.util.List<List> list = null;

    public java.util.List<List> getList() {
        return list;
    }

}
