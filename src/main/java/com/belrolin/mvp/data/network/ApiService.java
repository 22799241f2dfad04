/*
 * Declares the HTTP endpoints that Retrofit turns into Call objects, each path resolved against
 * the base URL of the Retrofit instance that creates the service. Most methods send a
 * content-language header and some also an authorization header; Retrofit leaves out either header
 * when its value is null. Parameters go either into the query string (@Query, @QueryMap) or into a
 * form-encoded body (@Field, @FieldMap), and a map holding a null value makes Retrofit throw,
 * which RequestParams avoids by skipping null and empty values. Every method except geocode reads
 * its response as ApiResponse.
 */
package com.belrolin.mvp.data.network;

import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.ReverseGeocoding.ReverseGEocoding;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Methods return Calls that have not started; nothing goes over the network until execute or
 * enqueue, and each Call runs only once, so a retry needs clone.
 */
public interface ApiService {


    /*Maps*/
    @POST("geocode/json")
    Call<ReverseGEocoding> geocode(@QueryMap HashMap<String, String> params);


    /*User*/


    @FormUrlEncoded
    @POST("user/accessTokenLogin")
    Call<ApiResponse> accessTokenLogin(@Header("authorization") String authorization,
                                       @Header("content-language") String language,
                                       @FieldMap HashMap<String, String> params);


    /**
     * Sends a utcoffset header next to the language one and no authorization header; the map
     * becomes the form body.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<ApiResponse> login(@Header("content-language") String language,
                            @Header("utcoffset") String offset,
                            @FieldMap HashMap<String, String> params);


    /**
     * GET with no parameters and no token; only the language header varies the request.
     */
    @GET("user/getContactUs")
    Call<ApiResponse> getContactUs(@Header("content-language") String language);


    /**
     * POST without any field, so Retrofit sends an empty body and the request carries only the two
     * headers.
     */
    @POST("user/logout")
    Call<ApiResponse> logout(@Header("authorization") String authorization,
                             @Header("content-language") String language);


    /**
     * Sends a single form field named mobile; a null mobile is skipped, leaving an empty form
     * body.
     */
    @FormUrlEncoded
    @PUT("user/resendOTP")
    Call<ApiResponse> resendOtp(@Header("authorization") String authorization,
                                @Header("content-language") String language, @Field("mobile") String mobile);

    /**
     * No authorization header, unlike changePassword, so the form map alone carries everything the
     * server receives.
     */
    @FormUrlEncoded
    @PUT("user/resetPassword")
    Call<ApiResponse> resetPassword(@Header("content-language") String language,
                                    @FieldMap HashMap<String, String> params);


    /**
     * Form-encoded PUT without a token; the map supplies every field of the body.
     */
    @FormUrlEncoded
    @PUT("user/verifyForgotPasswordOTP")
    Call<ApiResponse> verifyForgotPasswordOtp(@Header("content-language") String language,
                                              @FieldMap HashMap<String, String> params);


    /**
     * Takes any Map rather than only HashMap; null keys or values still make Retrofit throw.
     */
    @FormUrlEncoded
    @POST("social/login")
    Call<ApiResponse> socialLogin(@Header("content-language") String language,
                                  @FieldMap Map<String, String> map);

    /**
     * Multipart request whose map key becomes each part's name, so the key built by
     * MultipartParams also places the filename inside Content-Disposition.
     */
    @Multipart
    @POST("user/uploadFile")
    Call<ApiResponse> uploadFile(@Header("content-language") String language,
                                 @PartMap HashMap<String, RequestBody> params);


    /**
     * Authorized form-encoded PUT: both headers plus the map as the body.
     */
    @FormUrlEncoded
    @PUT("user/changePassword")
    Call<ApiResponse> changePassword(@Header("authorization") String authorization,
                                     @Header("content-language") String language,
                                     @FieldMap HashMap<String, String> params);


    /**
     * Same shape as changePassword: token, language and a form map sent by PUT.
     */
    @FormUrlEncoded
    @PUT("user/updatePhoneNumber")
    Call<ApiResponse> updatePhoneNumber(@Header("authorization") String authorization,
                                        @Header("content-language") String language,
                                        @FieldMap HashMap<String, String> params);

    /**
     * Authorized PUT of a form map.
     */
    @FormUrlEncoded
    @PUT("user/verifyMobileOTP")
    Call<ApiResponse> verifyMobileOtp(@Header("authorization") String authorization,
                                      @Header("content-language") String language,
                                      @FieldMap HashMap<String, String> params);


    /**
     * Sends mobile and countryCode as query parameters; either one is left out of the URL when
     * null.
     */
    @GET("user/forgotPasswordMobile")
    Call<ApiResponse> forgotPasswordMobile(@Header("content-language") String language,
                                           @Query("mobile") String mobile,
                                           @Query("countryCode") String countryCode);

    /**
     * Same path as forgotPasswordMobile but takes its query from a map, so which parameters are
     * sent is up to the caller.
     */
    @GET("user/forgotPasswordMobile")
    Call<ApiResponse> forgotPasswordMobileByMap(@Header("content-language") String language,
                                                @QueryMap HashMap<String, String> params);


    /**
     * Authorized GET whose map is appended as the query string, for example a map {page=2} gives
     * ?page=2.
     */
    @GET("notification/getAllNotification")
    Call<ApiResponse> getAllNotifications(@Header("authorization") String authorization,
                                          @Header("content-language") String language,
                                          @QueryMap HashMap<String, String> params);


    /*Customer*/
    @GET("customer/getProfile")
    Call<ApiResponse> getProfile(@Header("authorization") String authorization,
                                 @Header("content-language") String language);


    /**
     * Authorized PUT with a form body built from the map.
     */
    @FormUrlEncoded
    @PUT("customer/updateProfile")
    Call<ApiResponse> updateProfile(@Header("authorization") String authorization,
                                    @Header("content-language") String language,
                                    @FieldMap HashMap<String, String> params);


    /**
     * GET without a token; map entries become query parameters.
     */
    @GET("customer/getCategoryAndTrendingVideos")
    Call<ApiResponse> getCategoryAndTrendingVideos(@Header("content-language") String language,
                                                   @QueryMap HashMap<String, String> params);


    /**
     * GET without a token; the map supplies the query string.
     */
    @GET("video/getVideoView")
    Call<ApiResponse> getVideoView(@Header("content-language") String language,
                                   @QueryMap HashMap<String, String> params);

    /**
     * Authorized POST whose map entries become form fields in the body.
     */
    @FormUrlEncoded
    @POST("video/setWatchPercentage")
    Call<ApiResponse> setWatchPercentage(@Header("authorization") String authorization,
                                         @Header("content-language") String language,
                                         @FieldMap HashMap<String, String> params);


    /**
     * Authorized form POST with the same shape as setWatchPercentage.
     */
    @FormUrlEncoded
    @POST("review/giveReviewAndRating")
    Call<ApiResponse> giveReviewAndRating(@Header("authorization") String authorization,
                                          @Header("content-language") String language,
                                          @FieldMap HashMap<String, String> params);


    /**
     * Authorized POST with no fields, so the request body is empty.
     */
    @POST("student/currentSubscription")
    Call<ApiResponse> getCurrentSubscription(@Header("authorization") String authorization,
                                             @Header("content-language") String language);


    /**
     * Authorized form POST of the map's entries.
     */
    @FormUrlEncoded
    @POST("customer/submitAQuery")
    Call<ApiResponse> submitQuery(@Header("authorization") String authorization,
                                  @Header("content-language") String language,
                                  @FieldMap HashMap<String, String> params);


    /**
     * Authorized form POST built from the map.
     */
    @FormUrlEncoded
    @POST("customer/bookMark")
    Call<ApiResponse> bookMark(@Header("authorization") String authorization,
                               @Header("content-language") String language,
                               @FieldMap HashMap<String, String> params);


    //Video
    @GET("video/getPaidVideo")
    Call<ApiResponse> getPaidVideo(@Header("authorization") String authorization,
                                   @Header("content-language") String language,
                                   @QueryMap HashMap<String, String> params);

    /**
     * Unlike getPaidVideo, sends no authorization header; the query comes from the map.
     */
    @GET("video/getfreeVideo")
    Call<ApiResponse> getFreeVideo(@Header("content-language") String language,
                                   @QueryMap HashMap<String, String> params);


    //Subscription
    @FormUrlEncoded
    @POST("student/alreadyCustomerSubscribe")
    Call<ApiResponse> checkCustomerSubscribed(@Header("authorization") String authorization,
                                              @Header("content-language") String language,
                                              @FieldMap HashMap<String, String> params);

    /**
     * Takes the same headers and map as checkCustomerSubscribed but posts to a different path.
     */
    @FormUrlEncoded
    @POST("student/alreadySubscribe")
    Call<ApiResponse> checkSubscribed(@Header("authorization") String authorization,
                                      @Header("content-language") String language,
                                      @FieldMap HashMap<String, String> params);

    /**
     * Authorized form-encoded PUT with the map as the body.
     */
    @FormUrlEncoded
    @PUT("student/payBillsRazorPay")
    Call<ApiResponse> payBillsRazorPay(@Header("authorization") String authorization,
                                       @Header("content-language") String language,
                                       @FieldMap HashMap<String, String> params);

    /**
     * Authorized form POST of the map.
     */
    @FormUrlEncoded
    @POST("student/addCustSubscribe")
    Call<ApiResponse> addCustSubscribe(@Header("authorization") String authorization,
                                       @Header("content-language") String language,
                                       @FieldMap HashMap<String, String> params);


    /**
     * Authorized form POST; the reply is parsed as ApiResponse like the other non-maps calls.
     */
    @FormUrlEncoded
    @POST("student/paytmInfo")
    Call<ApiResponse> paytmInfo(@Header("authorization") String authorization,
                                @Header("content-language") String language,
                                @FieldMap HashMap<String, String> params);


    /**
     * Authorized form POST of the map.
     */
    @FormUrlEncoded
    @POST("student/subscribeVideos")
    Call<ApiResponse> subscribeVideos(@Header("authorization") String authorization,
                                      @Header("content-language") String language,
                                      @FieldMap HashMap<String, String> params);

    /**
     * Authorized form POST of the map.
     */
    @FormUrlEncoded
    @POST("student/addCostToWalletRazor")
    Call<ApiResponse> addCostToWalletRazor(@Header("authorization") String authorization,
                                           @Header("content-language") String language,
                                           @FieldMap HashMap<String, String> params);


    /**
     * Authorized GET; map entries go to the query string.
     */
    @GET("customer/getMyPurchases")
    Call<ApiResponse> getMyPurchases(@Header("authorization") String authorization,
                                     @Header("content-language") String language,
                                     @QueryMap HashMap<String, String> params);


    /**
     * GET without a token; the query comes from the map.
     */
    @GET("student/subCourseVideos")
    Call<ApiResponse> getSubCourseVideos(@Header("content-language") String language,
                                         @QueryMap HashMap<String, String> params);


    /**
     * Authorized GET with its query from the map.
     */
    @GET("customer/getMyBookmark")
    Call<ApiResponse> getMyBookmarks(@Header("authorization") String authorization,
                                     @Header("content-language") String language,
                                     @QueryMap HashMap<String, String> params);


    /**
     * Single query parameter named type, left out of the URL entirely when null.
     */
    @GET("customer/callBackOrBecomeATutor")
    Call<ApiResponse> callBackOrBecomeTutor(@Header("authorization") String authorization,
                                            @Header("content-language") String language, @Query("type") String type);

    /**
     * Parameterless GET; only the language header is sent.
     */
    @GET("customer/getStandard")
    Call<ApiResponse> getStandard(@Header("content-language") String language);


    /**
     * Authorized form-encoded PUT of the map.
     */
    @FormUrlEncoded
    @PUT("customer/updateStandardLanguage")
    Call<ApiResponse> updateStandardLanguage(@Header("authorization") String authorization,
                                             @Header("content-language") String language,
                                             @FieldMap HashMap<String, String> params);


    //View all
    @GET("course/getCourseView")
    Call<ApiResponse> getCourseView(@Header("content-language") String language,
                                    @QueryMap HashMap<String, String> params);


    /**
     * The only method here with no header at all; the request carries just the map's query
     * parameters.
     */
    @GET("customer/getCategoryView")
    Call<ApiResponse> getCategoryView(@QueryMap HashMap<String, String> params);

    //search
    @GET("student/globalSearch")
    Call<ApiResponse> globalSearch(@Header("content-language") String language,
                                   @QueryMap HashMap<String, String> params);


    /**
     * GET without a token; query from the map.
     */
    @GET("course/getCourseVideos")
    Call<ApiResponse> getCourseVideos(@Header("content-language") String language,
                                      @QueryMap HashMap<String, String> params);


    /**
     * GET without a token; query from the map.
     */
    @GET("customer/getCategory")
    Call<ApiResponse> getCategory(@Header("content-language") String language,
                                  @QueryMap HashMap<String, String> params);

    /**
     * GET without a token; query from the map.
     */
    @GET("tutor/getTutorVideos")
    Call<ApiResponse> getTutorVideos(@Header("content-language") String language,
                                     @QueryMap HashMap<String, String> params);


    /**
     * Authorized form POST of the map.
     */
    @FormUrlEncoded
    @POST("promo/checkPromo")
    Call<ApiResponse> checkPromo(@Header("authorization") String authorization,
                                 @Header("content-language") String language,
                                 @FieldMap HashMap<String, String> params);


    /**
     * Form POST that needs no token, only the language header and the map.
     */
    @FormUrlEncoded
    @POST("appVersion/checkCriticalAppVersions")
    Call<ApiResponse> checkCriticalAppVersions(@Header("content-language") String language,
                                               @FieldMap HashMap<String, String> params);


    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL: with a base URL ending in /v1/ the request goes to /user/video_offline rather
     * than /v1/user/video_offline.
     */
    @FormUrlEncoded
    @POST("/user/video_offline")
    Call<ApiResponse> saveOfflineVideo(@Header("authorization") String authorization,
                                       @Header("content-language") String language,
                                       @FieldMap HashMap<String, String> params);


    /**
     * Also starts with a slash, so it resolves from the host root the same way as
     * saveOfflineVideo.
     */
    @FormUrlEncoded
    @PUT("/user/deleteofflinevideo")
    Call<ApiResponse> deleteOfflineVideo(@Header("authorization") String authorization,
                                         @Header("content-language") String language,
                                         @FieldMap HashMap<String, String> params);


    /**
     * Form POST with no authorization header.
     */
    @FormUrlEncoded
    @POST("customer/registerFromEmail")
    Call<ApiResponse> registerFromEmail(@Header("content-language") String language,
                                        @FieldMap HashMap<String, String> params);

    /**
     * Authorized GET; map entries become query parameters.
     */
    @GET("customer/getPdfAllDetails")
    Call<ApiResponse> getPdfAllDetails(@Header("authorization") String authorization,
                                       @Header("content-language") String language,
                                       @QueryMap HashMap<String, String> params);
}
