package com.belrolin.mvp;

import android.app.Application;
import android.content.Context;

import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;
import com.belrolin.mvp.util.AppInitializer;
import com.facebook.FacebookSdk;
import com.vimeo.networking.Configuration;
import com.vimeo.networking.VimeoClient;

import io.github.inflationx.viewpump.ViewPump;
import io.paperdb.Paper;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class MyApplication extends Application {

    public static String razorpayKeyId = "rzp_test_key";

    public static SignUpData signUpData = new SignUpData();

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Paper.init(this);
        // BaseActivity wraps every activity context with ViewPumpContextWrapper.
        ViewPump.init(ViewPump.builder().build());
        // Starts the foreground tracking that MyFirebaseMessagingService reads.
        AppInitializer.getInstance(this);
        // Sets the Facebook SDK up, as its FacebookInitProvider does where the library's manifest
        // is merged.
        FacebookSdk.sdkInitialize(this);
        // Vimeo's API (video links for playing and downloading). The host is read per request:
        // the setting vimeo.base.url (else api.base.url, whose server also answers me/videos/{id})
        // points it elsewhere; without either it is Vimeo's own.
        VimeoClient.initialize(new Configuration.Builder("vimeo-access-token")
                .setCacheDirectory(getCacheDir())
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl base = HttpUrl.parse(System.getProperty("vimeo.base.url", System.getProperty("api.base.url", "")));
                    if (base != null) {
                        request = request.newBuilder().url(request.url().newBuilder().scheme(base.scheme())
                                .host(base.host()).port(base.port()).build()).build();
                    }
                    return chain.proceed(request);
                }).build());
    }
}
