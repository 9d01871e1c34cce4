package com.dalrelix.divvee.API.DivveeServerGetProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the Divvee server's profile response. Name parts, phone and email arrive as
 * Strings, and a key missing from the JSON leaves its field null.
 */
public class DivveeServerGetProfile {

    @SerializedName("FName")
    @Expose
    private String fName;
    @SerializedName("MName")
    @Expose
    private String mName;
    @SerializedName("LName")
    @Expose
    private String lName;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Email")
    @Expose
    private String email;

    public String getFName() {
        return fName;
    }

    public String getMName() {
        return mName;
    }

    public String getLName() {
        return lName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

}
