/*
 * Holds five flags as strings, each mapped by Gson from the capitalised JSON key in its
 * @SerializedName, and an instance is what DivveeServerLogin stores under its Steps key. Because
 * the flags stay strings, callers compare text rather than booleans, and any key missing from the
 * JSON leaves its field null.
 */
package com.dalrelix.divvee.API.DivveeServerLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Steps {

    /**
     * Each Java name differs from its JSON key in the case of the first letter, so a field can be
     * renamed freely as long as its annotation keeps the key unchanged.
     */
    @SerializedName("FlgSignUp")
    @Expose
    private String flgSignUp;
    @SerializedName("FlgCCInfo")
    @Expose
    private String flgCCInfo;
    @SerializedName("FlgProfile")
    @Expose
    private String flgProfile;
    @SerializedName("FlgPaid")
    @Expose
    private String flgPaid;
    @SerializedName("FlgVEmail")
    @Expose
    private String flgVEmail;

    /**
     * 
     * @return
     *     The flgSignUp
     */
    public String getFlgSignUp() {
        return flgSignUp;
    }

    /**
     * 
     * @param flgSignUp
     *     The FlgSignUp
     */
    public void setFlgSignUp(String flgSignUp) {
        this.flgSignUp = flgSignUp;
    }

    /**
     * 
     * @return
     *     The flgCCInfo
     */
    public String getFlgCCInfo() {
        return flgCCInfo;
    }

    /**
     * 
     * @param flgCCInfo
     *     The FlgCCInfo
     */
    public void setFlgCCInfo(String flgCCInfo) {
        this.flgCCInfo = flgCCInfo;
    }

    /**
     * 
     * @return
     *     The flgProfile
     */
    public String getFlgProfile() {
        return flgProfile;
    }

    /**
     * 
     * @param flgProfile
     *     The FlgProfile
     */
    public void setFlgProfile(String flgProfile) {
        this.flgProfile = flgProfile;
    }

    /**
     * 
     * @return
     *     The flgPaid
     */
    public String getFlgPaid() {
        return flgPaid;
    }

    /**
     * 
     * @param flgPaid
     *     The FlgPaid
     */
    public void setFlgPaid(String flgPaid) {
        this.flgPaid = flgPaid;
    }

    /**
     * 
     * @return
     *     The flgVEmail
     */
    public String getFlgVEmail() {
        return flgVEmail;
    }

    /**
     * 
     * @param flgVEmail
     *     The FlgVEmail
     */
    public void setFlgVEmail(String flgVEmail) {
        this.flgVEmail = flgVEmail;
    }

}
