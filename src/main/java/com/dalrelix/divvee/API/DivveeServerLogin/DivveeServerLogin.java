package com.dalrelix.divvee.API.DivveeServerLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DivveeServerLogin {

    @SerializedName("Inf_Id")
    @Expose
    private String infId;
    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("DVType")
    @Expose
    private String dVType;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Steps")
    @Expose
    private Steps steps;
    @SerializedName("ExpDate")
    @Expose
    private String expDate;
    @SerializedName("ConfDate")
    @Expose
    private String confDate;
    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("ChangePW")
    @Expose
    private String changePW;
    @SerializedName("ResMsg")
    @Expose
    private String resMsg;

    /**
     * 
     * @return
     *     The infId
     */
    public String getInfId() {
        return infId;
    }

    /**
     * 
     * @param infId
     *     The Inf_Id
     */
    public void setInfId(String infId) {
        this.infId = infId;
    }

    /**
     * 
     * @return
     *     The token
     */
    public String getToken() {
        return token;
    }

    /**
     * 
     * @param token
     *     The Token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 
     * @return
     *     The dVType
     */
    public String getDVType() {
        return dVType;
    }

    /**
     * 
     * @param dVType
     *     The DVType
     */
    public void setDVType(String dVType) {
        this.dVType = dVType;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The Status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The steps
     */
    public Steps getSteps() {
        return steps;
    }

    /**
     * 
     * @param steps
     *     The Steps
     */
    public void setSteps(Steps steps) {
        this.steps = steps;
    }

    /**
     * 
     * @return
     *     The expDate
     */
    public String getExpDate() {
        return expDate;
    }

    /**
     * 
     * @param expDate
     *     The ExpDate
     */
    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * 
     * @return
     *     The confDate
     */
    public String getConfDate() {
        return confDate;
    }

    /**
     * 
     * @param confDate
     *     The ConfDate
     */
    public void setConfDate(String confDate) {
        this.confDate = confDate;
    }

    /**
     * 
     * @return
     *     The image
     */
    public String getImage() {
        return image;
    }

    /**
     * 
     * @param image
     *     The Image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 
     * @return
     *     The changePW
     */
    public String getChangePW() {
        return changePW;
    }

    /**
     * 
     * @param changePW
     *     The ChangePW
     */
    public void setChangePW(String changePW) {
        this.changePW = changePW;
    }

    /**
     * 
     * @return
     *     The resMsg
     */
    public String getResMsg() {
        return resMsg;
    }

    /**
     * 
     * @param resMsg
     *     The ResMsg
     */
    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

}
