/*
 * Lazily creates and caches two Retrofit instances, one for the maps service and one for the app's
 * API, each taking its base URL from a system property with a built-in default. Both use Gson for
 * bodies and get a new OkHttpClient from the same builder settings, so they share timeouts and
 * interceptors but not connection pools.
 */
package com.belrolin.mvp.data.network;

import com.readystatesoftware.chuck.ChuckInterceptor;
import com.belrolin.mvp.MyApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {


    private static Retrofit apiRetrofit = null;
    private static Retrofit mapsRetrofit = null;


    public static Retrofit getMapsRetrofit() {
        if (mapsRetrofit == null) {
            // Retrofit's builder throws unless the base URL ends in a slash; relative paths such
            // as geocode/json are appended after it.
            mapsRetrofit = new Retrofit.Builder().baseUrl(System.getProperty("maps.base.url", "https://maps.googleapis.com/maps/api/"))
                    .addConverterFactory(GsonConverterFactory.create()).client(createHttpClientBuilder().build()).build();
        }
        return mapsRetrofit;
    }




    /**
     * Keeps the interceptor's default level, which logs nothing until a level is set.
     */
    private static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor();
    }

    public static Retrofit getApiRetrofit() {
        if (apiRetrofit == null) {
            apiRetrofit = new Retrofit.Builder().baseUrl(System.getProperty("api.base.url", "https://api.learning.example/"))
                    .addConverterFactory(GsonConverterFactory.create()).client(createHttpClientBuilder().build()).build();
        }
        return apiRetrofit;
    }

    private static OkHttpClient.Builder createHttpClientBuilder() {
        // 90 * 1000 ms is 90 seconds for connecting and for reading; the write timeout keeps
        // OkHttp's default.
        OkHttpClient.Builder httpClient =
                new OkHttpClient.Builder().readTimeout(90 * 1000, TimeUnit.MILLISECONDS)
                        .connectTimeout(90 * 1000, TimeUnit.MILLISECONDS);

        httpClient.addInterceptor(new ChuckInterceptor(MyApplication.getAppContext()));

        httpClient.addInterceptor(RetrofitClient.createLoggingInterceptor());
        return httpClient;
    }


}
