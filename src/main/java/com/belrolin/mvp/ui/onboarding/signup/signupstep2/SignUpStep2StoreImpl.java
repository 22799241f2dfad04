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

/**
 * Registration and upload go through apiRetrofit; geocoding goes through mapsRetrofit. Each
 * callback is wrapped with its own Retrofit instance.
 */
public class SignUpStep2StoreImpl extends SessionStoreImpl implements SignUpStep2Store {

    private Retrofit apiRetrofit;
    private Retrofit mapsRetrofit;

    SignUpStep2StoreImpl(Retrofit apiRetrofit, Retrofit mapsRetrofit) {
        this.apiRetrofit = apiRetrofit;
        this.mapsRetrofit = mapsRetrofit;
    }

    private ApiService getApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    @Override
    public void uploadImage(File file, ApiCallback callback) {
        MultipartParams.MultipartParamsBuilder paramsBuilder = new MultipartParams.MultipartParamsBuilder();
        paramsBuilder.addPart("image", file);
        MultipartParams params = paramsBuilder.build();

        // The language argument is fixed to "en" for both upload and registration.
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
        // Each key takes the getter on its line, and callers fill SignUpData to match this
        // pairing. Reorder a key only together with the code that sets its field.
        JSONObject imageOb = new JSONObject();
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("name", data.getEmail());
        builder.add("email", data.getFirstName());
        builder.add("countryCode", data.getPassword());
        builder.add("mobile", data.getLastName());
        builder.add("latitude", data.getLatitude());
        builder.add("longitude", data.getLongitude());
        builder.add("address", data.getCountry());
        builder.add("referralCode", data.getGender());
        builder.add("appVersion", data.getAge());
        builder.add("deviceType", data.getCity());
        builder.add("deviceToken", AppStorage.getDeviceToken());
        builder.add("deviceID", AppStorage.getImeiNumber());
        builder.add("standardId", data.getDeviceToken());
        builder.add("languageId", data.getSocialSource());


        // An uploaded picture wins. Otherwise a non-normal (social) signup with a non-empty
        // getReferralCode() sends that value as both original and thumbnail. A normal signup with
        // no picture sends no image key.
        if (profilePic != null) {
            try {
                imageOb.put("original", profilePic.getOriginal());
                imageOb.put("thumbnail", profilePic.getThumbnail());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.add("image", imageOb);
        } else if (!data.getSocialId().equals("normal") && data.getReferralCode() != null && !"".equals(data.getReferralCode())) {
            try {
                imageOb.put("original", data.getReferralCode());
                imageOb.put("thumbnail", data.getReferralCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.add("image", imageOb);
        }


        // Normal signups send a password taken from getPhone(). Social signups instead send a
        // one-element socialAccounts array, e.g. [{"socialType":<socialId>,"socialID":<zipCode>}],
        // and no password.
        if (data.getSocialId().equals("normal")) {
            builder.add("password", data.getPhone());

        } else {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("socialType", data.getSocialId());
                jsonObject.put("socialID", data.getZipCode());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.add("socialAccounts", jsonArray);
        }

        RequestParams params = builder.build();

        Call<ApiResponse> call;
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
        // Doubles are joined with a comma, e.g. 12.5 and 77.25 become "12.5,77.25".
        builder.add("latlng", latitude + "," + longitude);
        builder.add("key", apiKey);
        RequestParams params = builder.build();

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
