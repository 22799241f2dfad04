package com.belrolin.mvp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrolin.mvp.data.network.RetrofitClient;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import io.paperdb.Paper;
import okhttp3.OkHttpClient;

/**
 * The app's application under Robolectric (robolectric.properties). As on a device, Retrofit must
 * see a Dalvik VM to hand its answers to the main looper; MyApplication already builds a Retrofit
 * (Vimeo's client) while starting, so the property is set before it starts. Each test starts as a
 * fresh install: Paper keeps its books across Robolectric's applications, so they are emptied.
 * The app's requests still under way when a test ends are answered in that test, while its screens
 * are alive, not in the next one.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.book().destroy();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        okhttp3.Dispatcher requests = ((OkHttpClient) RetrofitClient.getApiRetrofit().callFactory()).dispatcher();
        AppTestSupport.waitFor(() -> requests.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
