/*
 * Describes one record of the GetActionTracker package, the package of getActionTracker's response
 * type. It holds an id read from the JSON key _id, the user id and date the record belongs to,
 * five Integer counters, and created and modified timestamps kept as unparsed strings. Gson fills
 * the fields by their @SerializedName keys, and the getters and setters pass values through
 * unchecked.
 */
package com.dalrelix.divvee.API.GetActionTracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The simple name matches java.util.List, so a file that needs both must write one of them fully
 * qualified.
 */
public class List {

    /**
     * The JSON key has a leading underscore that the field lacks, and the annotation bridges them,
     * so changing either side alone breaks the mapping.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("divveeUserId")
    @Expose
    private String divveeUserId;
    /**
     * Kept as the raw string the server sends, the same form getActionTracker passes as its
     * date[eq] filter.
     */
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * The counters are boxed Integer, not int, so a missing key yields null rather than 0, and a
     * JSON number outside the int range makes Gson fail the parse.
     */
    @SerializedName("actionCount")
    @Expose
    private Integer actionCount;
    /**
     * Each counter is stored as received and nothing here sums them, so a total such as
     * tapjoyPoints 5 plus ironsourceVideoPoints 3 giving 8 is left to the caller, which must treat
     * null first.
     */
    @SerializedName("appnextRewardedVideosViewed")
    @Expose
    private Integer appnextRewardedVideosViewed;
    @SerializedName("tapjoyPoints")
    @Expose
    private Integer tapjoyPoints;
    @SerializedName("ironsourceVideoPoints")
    @Expose
    private Integer ironsourceVideoPoints;
    @SerializedName("ironsourceOfferwallPoints")
    @Expose
    private Integer ironsourceOfferwallPoints;
    /**
     * Both timestamps stay strings, so comparing them as text orders records correctly only if the
     * server uses a fixed-width format with the largest unit first.
     */
    @SerializedName("createdTime")
    @Expose
    private String createdTime;
    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The _id
     */
    public void setId(String id) {
        this.id = id;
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

    /**
     * 
     * @return
     *     The date
     */
    public String getDate() {
        return date;
    }

    /**
     * 
     * @param date
     *     The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 
     * @return
     *     The actionCount
     */
    public Integer getActionCount() {
        // Returns null when the key was absent, so unboxing the result without a check throws
        // NullPointerException.
        return actionCount;
    }

    /**
     * 
     * @param actionCount
     *     The actionCount
     */
    public void setActionCount(Integer actionCount) {
        this.actionCount = actionCount;
    }

    /**
     * 
     * @return
     *     The appnextRewardedVideosViewed
     */
    public Integer getAppnextRewardedVideosViewed() {
        return appnextRewardedVideosViewed;
    }

    /**
     * 
     * @param appnextRewardedVideosViewed
     *     The appnextRewardedVideosViewed
     */
    public void setAppnextRewardedVideosViewed(Integer appnextRewardedVideosViewed) {
        this.appnextRewardedVideosViewed = appnextRewardedVideosViewed;
    }

    /**
     * 
     * @return
     *     The tapjoyPoints
     */
    public Integer getTapjoyPoints() {
        return tapjoyPoints;
    }

    /**
     * 
     * @param tapjoyPoints
     *     The tapjoyPoints
     */
    public void setTapjoyPoints(Integer tapjoyPoints) {
        this.tapjoyPoints = tapjoyPoints;
    }

    /**
     * 
     * @return
     *     The ironsourceVideoPoints
     */
    public Integer getIronsourceVideoPoints() {
        return ironsourceVideoPoints;
    }

    /**
     * 
     * @param ironsourceVideoPoints
     *     The ironsourceVideoPoints
     */
    public void setIronsourceVideoPoints(Integer ironsourceVideoPoints) {
        this.ironsourceVideoPoints = ironsourceVideoPoints;
    }

    /**
     * 
     * @return
     *     The ironsourceOfferwallPoints
     */
    public Integer getIronsourceOfferwallPoints() {
        return ironsourceOfferwallPoints;
    }

    /**
     * 
     * @param ironsourceOfferwallPoints
     *     The ironsourceOfferwallPoints
     */
    public void setIronsourceOfferwallPoints(Integer ironsourceOfferwallPoints) {
        this.ironsourceOfferwallPoints = ironsourceOfferwallPoints;
    }

    /**
     * 
     * @return
     *     The createdTime
     */
    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * 
     * @param createdTime
     *     The createdTime
     */
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * 
     * @return
     *     The modifiedTime
     */
    public String getModifiedTime() {
        return modifiedTime;
    }

    /**
     * 
     * @param modifiedTime
     *     The modifiedTime
     */
    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

}
