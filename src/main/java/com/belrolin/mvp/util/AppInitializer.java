package com.belrolin.mvp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any activity of the app is started. It registers itself on the application the
 * first time getInstance is called, which MyApplication does in onCreate.
 */
public final class AppInitializer implements Application.ActivityLifecycleCallbacks {

    private static AppInitializer instance;
    private final Application application;
    private int startedActivities;

    private AppInitializer(Application application) {
        this.application = application;
    }

    /**
     * One tracker per application object: a new application gets a fresh, registered tracker.
     */
    public static synchronized AppInitializer getInstance(Application application) {
        if (instance == null || instance.application != application) {
            instance = new AppInitializer(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
