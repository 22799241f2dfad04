package com.belrolin.mvp;

/**
 * The app's application under Robolectric (robolectric.properties). As on a device, Retrofit must
 * see a Dalvik VM to hand its answers to the main looper; MyApplication already builds a Retrofit
 * (Vimeo's client) while starting, so the property is set before it starts.
 */
public class TestMyApplication extends MyApplication {

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
