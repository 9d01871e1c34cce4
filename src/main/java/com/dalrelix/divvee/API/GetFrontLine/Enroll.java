package com.dalrelix.divvee.API.GetFrontLine;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one member of the front line. "Url" is the member's own front-line request,
 * carrying the "_token" query parameter. A key missing from the JSON leaves its field null.
 */
public class Enroll {

    @SerializedName("Inf_Id")
    @Expose
    private String infId;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Url")
    @Expose
    private String url;

    public String getInfId() {
        return infId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }

}
