package com.dalrelix.divvee.API.ForgotUsername;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the Divvee server's forgot-username response. The outcome is the text in "ResMsg",
 * which stays null when the key is missing.
 */
public class ForgotUsername {

    @SerializedName("ResMsg")
    @Expose
    private String resMsg;

    public String getResMsg() {
        return resMsg;
    }

}
