/*
 * Declares the backend's REST endpoints as a Retrofit interface. Retrofit builds the
 * implementation and resolves each relative path against the base URL of its Retrofit instance.
 * Each method returns a Call that has not been sent yet; the caller runs it with execute or
 * enqueue. Most methods take the user token and send it unchanged as the Authorization header.
 * Responses are parsed into Gson JsonObject or JsonArray, so the Retrofit instance needs a
 * converter that can produce Gson types.
 */
package com.torlafen.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RequestCreatore {
    @POST("register/save")
    Call<JsonObject> registration(@Header("Authorization") String userToken, @Body JsonObject data);

    /**
     * The int id replaces {farmId} in the path, so id 12 requests farm/reports/12. The response is
     * a top-level JSON array, which is why the Call type is JsonArray rather than JsonObject.
     */
    @GET("farm/reports/{farmId}")
    Call<JsonArray> getReports(@Header("Authorization") String userToken, @Path("farmId") int id);

    @Multipart
    @POST("user/update")
    Call<JsonObject> updateAccount(@Header("Authorization") String userToken, @Part List<MultipartBody.Part> data);

    @GET("imaginary/{farmId}")
    Call<JsonArray> getImageryData(@Header("Authorization") String userToken, @Path("farmId") int id);

    /**
     * This call sends no Authorization header, and neither do getRegisterData and loginUser, so
     * these three can run before the user has a token.
     */
    @POST("forget/password")
    Call<JsonObject> forgotPassword(@Body JsonObject data);

    @GET("sighting/report/migratory")
    Call<JsonObject> getSightingMigratory(@Header("Authorization") String userToken);

    @POST("sighting/migratory/notification/save")
    Call<JsonObject> saveNotificationData(@Header("Authorization") String userToken, @Body JsonObject data);

    @GET("register/required")
    Call<JsonObject> getRegisterData();

    @GET("farm/all")
    Call<JsonObject> getFarmAll(@Header("Authorization") String userToken);

    @GET("form/all")
    Call<JsonObject> getFormAll(@Header("Authorization") String userToken);

    @GET("form/survey")
    Call<JsonObject> getFormSurvey(@Header("Authorization") String userToken);

    @Multipart
    @POST("form/save")
    Call<JsonObject> saveForms(@Header("Authorization") String userToken, @Part List<MultipartBody.Part> data);

    @POST("form/tracking/path/save")
    Call<JsonObject> saveTrackingPath(@Header("Authorization") String userToken, @Body JsonObject data);

    /**
     * Besides the JSON body, type is appended to the URL as the pagination_type query parameter.
     * Retrofit leaves the parameter out when type is null.
     */
    @POST("form/test/get/map/data")
    Call<JsonObject> getMapDataTest(@Header("Authorization") String userToken, @Body JsonObject data, @Query("pagination_type") String type);

    @POST("form/data/delete")
    Call<JsonObject> deleteMarker(@Header("Authorization") String userToken, @Body JsonObject data);

    @POST("user/accept-terms")
    Call<JsonObject> acceptTerms(@Header("Authorization") String userToken);

    @POST("faq")
    Call<JsonObject> getFaq(@Header("Authorization") String userToken);

    @GET("task/all")
    Call<JsonObject> getAllTask(@Header("Authorization") String userToken);

    @GET("task/all/{farmId}")
    Call<JsonObject> getAllTaskOfFarm(@Header("Authorization") String userToken, @Path("farmId") int farmId);

    /**
     * Each path value fills the placeholder of the same name, so farmId 3 and taskId 7 request
     * task/all/3/7.
     */
    @GET("task/all/{farmId}/{taskId}")
    Call<JsonObject> getTaskDetailOfFarm(@Header("Authorization") String userToken, @Path("farmId") int farmId, @Path("taskId") int taskId);

    @Multipart
    @POST("task/create")
    Call<JsonObject> createTask(@Header("Authorization") String userToken, @Part List<MultipartBody.Part> data);

    @Multipart
    @POST("task/update")
    Call<JsonObject> updateTask(@Header("Authorization") String userToken, @Part List<MultipartBody.Part> data);

    @GET("task/required/info/{farmId}")
    Call<JsonObject> getTaskInfo(@Header("Authorization") String userToken, @Path("farmId") int farmId);

    @GET("support/all")
    Call<JsonObject> getAllSupport(@Header("Authorization") String userToken);

    @Multipart
    @POST("support/reply")
    Call<JsonObject> supportReplay(@Header("Authorization") String userToken, @Part List<MultipartBody.Part> data);

    @Multipart
    @POST("support/create")
    Call<JsonObject> supportCreate(@Header("Authorization") String userToken, @Part List<MultipartBody.Part> data);

    @GET("pest/media/all")
    Call<JsonObject> getAllImages(@Header("Authorization") String userToken);

    /**
     * The login request takes only a JSON body and no header, and returns the server's answer as a
     * JsonObject.
     */
    @POST("authenticate")
    Call<JsonObject> loginUser(@Body JsonObject jsonObject);

}
