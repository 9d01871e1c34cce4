package com.dalrelix.divvee.API.ChangePassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the Divvee server's change-password response. The outcome is the text in "ResMsg",
 * which stays null when the key is missing.
 */
public class ChangePassword {

    @SerializedName("ResMsg")
    @Expose
    private String resMsg;

    public String getResMsg() {
        return resMsg;
    }

}
