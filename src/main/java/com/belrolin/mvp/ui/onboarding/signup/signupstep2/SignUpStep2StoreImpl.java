/*
 * Retrofit-backed store for the second sign-up step: it uploads a profile image as a multipart
 * part, posts the sign-up form, and reverse-geocodes coordinates through the maps service. Each
 * call is enqueued asynchronously, and its adapter maps outcomes onto the caller's callback. A
 * server error becomes onError(error, null), a network failure becomes onError(null, t), and
 * success becomes onSuccess. The presenter's handleError relies on this split to choose between
 * the server's message and a generic error resource.
 */
package com.belrolin.mvp.ui.onboarding.signup.signupstep2;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.Image;
import com.belrolin.mvp.data.model.ReverseGeocoding.ReverseGEocoding;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.ApiService;
import com.belrolin.mvp.data.network.MultipartParams;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class SignUpStep2StoreImpl extends SessionStoreImpl implements SignUpStep2Store {

    /**
     * Two clients: apiRetrofit serves upload and signup, mapsRetrofit serves only reverseGeocode.
     */
    private Retrofit apiRetrofit;
    private Retrofit mapsRetrofit;

    SignUpStep2StoreImpl(Retrofit apiRetrofit, Retrofit mapsRetrofit) {
        this.apiRetrofit = apiRetrofit;
        this.mapsRetrofit = mapsRetrofit;
    }

    /**
     * Used only for the maps call; the app API calls go through the inherited createApiService
     * instead.
     */
    private ApiService getApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    @Override
    public void uploadImage(File file, ApiCallback callback) {
        MultipartParams.MultipartParamsBuilder paramsBuilder = new MultipartParams.MultipartParamsBuilder();
        // The file is sent under the part name "image". The response comes back unparsed, and the
        // presenter extracts the Image from it.
        paramsBuilder.addPart("image", file);
        MultipartParams params = paramsBuilder.build();

        Call<ApiResponse> call = createApiService(apiRetrofit).uploadFile("en", params.getParts());
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(apiRetrofit) {
            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable t) {
                callback.onError(null, t);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
            }
        });
    }


    @Override
    public void signUp(SignUpData data, Image profilePic, ApiCallback callback) {
        // Shared by both picture branches below; it is added to the request only when one of them
        // fills it.
        JSONObject imageOb = new JSONObject();
        // Most fields come from SignUpData as filled by both sign-up steps; the device token and
        // device ID come from AppStorage instead of the form.
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("name", data.getName());
        builder.add("email", data.getEmail());
        builder.add("countryCode", data.getCountryCode());
        builder.add("mobile", data.getMobile());
        builder.add("latitude", data.getLatitude());
        builder.add("longitude", data.getLongitude());
        builder.add("address", data.getAddress());
        builder.add("referralCode", data.getReferralCode());
        builder.add("appVersion", data.getAppVersion());
        builder.add("deviceType", data.getDeviceType());
        builder.add("deviceToken", AppStorage.getDeviceToken());
        builder.add("deviceID", AppStorage.getImeiNumber());
        builder.add("standardId", data.getStandardId());
        builder.add("languageId", data.getLanguageId());


        // An uploaded picture wins. Otherwise a non-normal (social) signup with a non-empty
        // getSocialPictureUrl() sends that value as both original and thumbnail. A normal signup with
        // no picture sends no image key.
        if (profilePic != null) {
            try {
                imageOb.put("original", profilePic.getOriginal());
                imageOb.put("thumbnail", profilePic.getThumbnail());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.add("image", imageOb);
        } else if (!data.getRegistrationType().equals("normal") && data.getSocialPictureUrl() != null && !"".equals(data.getSocialPictureUrl())) {
            try {
                imageOb.put("original", data.getSocialPictureUrl());
                imageOb.put("thumbnail", data.getSocialPictureUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.add("image", imageOb);
        }


        // Normal signups send the password. Social signups instead send a one-element
        // socialAccounts array, e.g. [{"socialType":<registrationType>,"socialID":<socialAccountId>}],
        // and no password.
        if (data.getRegistrationType().equals("normal")) {
            builder.add("password", data.getPassword());

        } else {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("socialType", data.getRegistrationType());
                jsonObject.put("socialID", data.getSocialAccountId());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.add("socialAccounts", jsonArray);
        }

        RequestParams params = builder.build();

        Call<ApiResponse> call;
        // Both registration types post to the same endpoint with language "en". The request
        // differs only in whether it carries password or socialAccounts.
        call = createApiService(apiRetrofit).registerFromEmail("en", params.getParams());
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(apiRetrofit) {
            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable t) {
                callback.onError(null, t);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
            }
        });

    }




    @Override
    public void reverseGeocode(double latitude, double longitude, String apiKey, GeocodeCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        // Coordinates are joined as "lat,lng", so 12.5 and 77.25 give "12.5,77.25".
        builder.add("latlng", latitude + "," + longitude);
        builder.add("key", apiKey);
        RequestParams params = builder.build();

        // The maps service is created from mapsRetrofit on each call, not from the app API client.
        Call<ReverseGEocoding> call = getApiService(mapsRetrofit).geocode(params.getParams());
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ReverseGEocoding>(mapsRetrofit) {
            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable t) {
                callback.onError(null, t);
            }

            @Override
            public void onSuccess(ReverseGEocoding response) {
                callback.onSuccess(response);
            }
        });
    }

}
