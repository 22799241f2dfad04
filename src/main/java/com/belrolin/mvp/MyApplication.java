package com.belrolin.mvp;

import android.app.Application;
import android.content.Context;

import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;
import com.belrolin.mvp.util.AppInitializer;

import io.github.inflationx.viewpump.ViewPump;
import io.paperdb.Paper;

public class MyApplication extends Application {

    public static String razorpayKeyId = "rzp_test_key";

    public static SignUpData signUpData;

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
    }
}
