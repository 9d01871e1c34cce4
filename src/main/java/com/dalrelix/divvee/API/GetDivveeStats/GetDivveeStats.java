/*
 * Holds statistics that Gson decodes from a JSON object. Keys such as "30Day", "MemCnt" and
 * "AffCnt" map to fields through @SerializedName. Every value is kept as a String, so callers must
 * parse numbers themselves. A key absent from the JSON leaves its field null.
 */
package com.dalrelix.divvee.API.GetDivveeStats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDivveeStats {

    /**
     * A Java identifier cannot start with a digit, so the JSON key "30Day" is bound to _30Day, and
     * its accessors drop the underscore.
     */
    @SerializedName("30Day")
    @Expose
    private String _30Day;
    @SerializedName("Points")
    @Expose
    private String points;
    @SerializedName("Commissions")
    @Expose
    private String commissions;
    @SerializedName("MemCnt")
    @Expose
    private String memCnt;
    @SerializedName("AffCnt")
    @Expose
    private String affCnt;
    @SerializedName("MaxActions")
    @Expose
    private String maxActions;

    public String get30Day() {
        return _30Day;
    }

    public void set30Day(String _30Day) {
        this._30Day = _30Day;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getCommissions() {
        return commissions;
    }

    public void setCommissions(String commissions) {
        this.commissions = commissions;
    }

    public String getMemCnt() {
        return memCnt;
    }

    public void setMemCnt(String memCnt) {
        this.memCnt = memCnt;
    }

    public String getAffCnt() {
        return affCnt;
    }

    public void setAffCnt(String affCnt) {
        this.affCnt = affCnt;
    }

    public String getMaxActions() {
        return maxActions;
    }

    public void setMaxActions(String maxActions) {
        this.maxActions = maxActions;
    }

}
