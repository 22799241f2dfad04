package com.belrolin.mvp;

import io.paperdb.Paper;

/**
 * The app's application under Robolectric (robolectric.properties). As on a device, Retrofit must
 * see a Dalvik VM to hand its answers to the main looper; MyApplication already builds a Retrofit
 * (Vimeo's client) while starting, so the property is set before it starts. Each test starts as a
 * fresh install: Paper keeps its books across Robolectric's applications, so they are emptied.
 */
public class TestMyApplication extends MyApplication {

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.book().destroy();
    }
}
