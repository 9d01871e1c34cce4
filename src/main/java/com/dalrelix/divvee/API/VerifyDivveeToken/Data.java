package com.dalrelix.divvee.API.VerifyDivveeToken;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of the VerifyDivveeToken response, holding the "result" object.
 * A key missing from the JSON leaves its field null.
 */
public class Data {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }

}
