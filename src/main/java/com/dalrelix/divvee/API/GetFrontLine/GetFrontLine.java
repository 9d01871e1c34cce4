/*
 * Holds a front-line summary decoded by Gson: points, commissions and count as strings, a nested
 * Top object and a list of Enroll entries. @Expose marks each field for inclusion when Gson skips
 * unannotated fields.
 */
package com.dalrelix.divvee.API.GetFrontLine;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFrontLine {

    @SerializedName("Points")
    @Expose
    private String points;
    @SerializedName("Commissions")
    @Expose
    private String commissions;
    @SerializedName("Top")
    @Expose
    private Top top;
    @SerializedName("Count")
    @Expose
    private String count;
    /**
     * Stays null when the JSON has no "Enroll" key, so check getEnroll before iterating.
     */
    @SerializedName("Enroll")
    @Expose
    private List<Enroll> enroll = null;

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

    public Top getTop() {
        return top;
    }

    public void setTop(Top top) {
        this.top = top;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this object.
     */
    public List<Enroll> getEnroll() {
        return enroll;
    }

    public void setEnroll(List<Enroll> enroll) {
        this.enroll = enroll;
    }

}
