package com.dalrelix.divvee.API.DivveeServerVerifyUser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the Divvee server's verify-user response. Only the profile picture URL is read.
 * A key missing from the JSON leaves its field null.
 */
public class DivveeServerVerifyUser {

    @SerializedName("Image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }

}
