/*
 * Declares the Retrofit endpoints the app calls, each returning an unexecuted Call whose response
 * body the Retrofit instance's converter turns into the named type. Relative paths resolve against
 * that instance's base URL. @Path values fill the path, @Query values are appended to the URL, and
 * @Field values go in a form body, which Retrofit allows only on methods marked @FormUrlEncoded. A
 * Call runs once, through execute or enqueue.
 */
package com.dalrelix.divvee.API;

import com.dalrelix.divvee.API.AppTrackerListDownload.AppTrackerListDownload;
import com.dalrelix.divvee.API.AppnextAdClicked.AppnextAdClicked;
import com.dalrelix.divvee.API.ChangePassword.ChangePassword;
import com.dalrelix.divvee.API.CreateEmulatorLog.CreateEmulatorLog;
import com.dalrelix.divvee.API.DivveeServerGetProfile.DivveeServerGetProfile;
import com.dalrelix.divvee.API.DivveeServerLogin.DivveeServerLogin;
import com.dalrelix.divvee.API.DivveeServerVerifyUser.DivveeServerVerifyUser;
import com.dalrelix.divvee.API.FakeDivveeServerLogin.FakeDivveeServerLogin;
import com.dalrelix.divvee.API.ForgotPassword.ForgotPassword;
import com.dalrelix.divvee.API.ForgotUsername.ForgotUsername;
import com.dalrelix.divvee.API.GenerateDalrelixToken.GenerateDalrelixToken;
import com.dalrelix.divvee.API.GetActionTracker.GetActionTracker;
import com.dalrelix.divvee.API.GetDivveeStats.GetDivveeStats;
import com.dalrelix.divvee.API.GetDivveeUser.GetDivveeUser;
import com.dalrelix.divvee.API.GetFrontLine.GetFrontLine;
import com.dalrelix.divvee.API.GetDalrelixControl.GetDalrelixControl;
import com.dalrelix.divvee.API.VerifyDivveeToken.VerifyDivveeToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DivveeAPI {
    /**
     * Retrofit omits a query parameter whose value is null, so a null infId sends the request with
     * no _infid at all.
     */
    @GET("TP/VerifyInf")
    Call<DivveeServerVerifyUser> divveeServerVerifyUser(@Query("_infid") String infId);
    /**
     * A null infId makes Retrofit throw when it builds the request, since path values must not be
     * null; the token travels as _token.
     */
    @GET("TP/Profile/{InfId}")
    Call<DivveeServerGetProfile> divveeServerGetProfile(@Path("InfId") String infId,@Query("_token") String token);

    /**
     * Credentials go in the form body as _user and _pw, not in the URL.
     */
    @FormUrlEncoded
    @POST("DV/Login")
    Call<DivveeServerLogin> divveeServerLogin(@Field("_user") String user, @Field("_pw") String password);


    @FormUrlEncoded
    @POST("fakeDivveeServerLogin")
    Call<FakeDivveeServerLogin> fakeDivveeServerLogin(@Field("email") String user, @Field("password") String password, @Field("versionCode")Integer versionCode);

    @GET("DV/FgtUsr2")
    Call<ForgotUsername> forgotUsername(@Query("_email")String email);

    @GET("DV/FgtPwd2")
    Call<ForgotPassword> forgotPassword(@Query("_user")String user);

    /**
     * The user id fills the path while four form fields follow, one named dummy and sent with
     * whatever the caller passes.
     */
    @FormUrlEncoded
    @POST("DV/ChngPwd2/{DivveeUserId}")
    Call<ChangePassword> changePassword(@Path("DivveeUserId") String DivveeUserId,  @Field("_user")String user, @Field("_pw")String password, @Field("_newpw")String newpw,@Field("dummy")String dummy );

    @GET("RS/DshData/{DivveeUserId}")
    Call<GetDivveeStats> getDivveeStats(@Path("DivveeUserId") String DivveeUserId,@Query("_token") String token);

    /**
     * Besides the root id in the path, _token, _eid, _beg and _end are query parameters, each left
     * out when null.
     */
    @GET("RS/AffDshTree2/{RootDivveeUserId}")
    Call<GetFrontLine> getFrontLine(@Path("RootDivveeUserId") String RootDivveeUserId,@Query("_token") String token,@Query("_eid")String eid,@Query("_beg")String beg,@Query("_end")String end);

    @FormUrlEncoded
    @POST("generateDalrelixToken")
    Call<GenerateDalrelixToken> generateDalrelixToken(@Field("divveeId") String divveeId, @Query("versionCode")Integer versionCode);

    /**
     * Here versionCode is a form field, as in fakeDivveeServerLogin, rather than a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("verifyDivveeToken")
    Call<VerifyDivveeToken> verifyDivveeToken(@Field("token") String divveeToken, @Field("versionCode")Integer versionCode);

    @GET("robinsagecontrols/list/0")
    Call<GetDalrelixControl> getDalrelixControls(@Query("divveeToken")String divveeToken, @Query("versionCode")Integer versionCode);

    @FormUrlEncoded
    @POST("emulatorlogs/create")
    Call<CreateEmulatorLog> createEmulatorLog(@Field("divveeToken")String divveeToken,@Field("divveeUserId")String divveeUserId, @Query("versionCode")Integer versionCode);

    /**
     * PageNum is a String path segment, and the filters use the literal query keys
     * divveeUserId[eq] and date[eq].
     */
    @GET("rewardedvideotrackers/list/{PageNum}")
    Call<GetActionTracker> getActionTracker(@Path("PageNum")String PageNum,@Query("divveeToken")String divveeToken,@Query("divveeUserId[eq]")String divveeUserId,@Query("date[eq]")String date,@Query("versionCode")Integer versionCode);

    @FormUrlEncoded
    @POST("appnextAdClicked")
    Call<AppnextAdClicked> appnextAdClicked(@Field("divveeToken")String divveeToken,@Field("title")String title,@Field("desc")String desc,@Field("urlImg")String urlImg,@Field("appPkg")String appPkg,@Field("divveeUserId")String divveeUserId,  @Query("versionCode")Integer versionCode);

    /**
     * Same paging and divveeUserId[eq] filter as getActionTracker, without a date filter.
     */
    @GET("apptrackers/list/{pageNum}")
    Call<AppTrackerListDownload> appTrackerListDownload(@Path("pageNum") String PageNum, @Query("divveeToken") String divveeToken, @Query("divveeUserId[eq]") String divveeUserId, @Query("versionCode")Integer versionCode);

    @GET("divveeusers/list/{PageNum}")
    Call<GetDivveeUser> getDivveeUser(@Path("PageNum")String PageNum,@Query("divveeId[eq]")String divveeId,@Query("divveeToken")String divveeToken,@Query("versionCode")Integer versionCode);
}
