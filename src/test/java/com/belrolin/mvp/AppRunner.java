package com.belrolin.mvp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher does (README: mvn -q test -Dtest=AppRunner): the backend stand-in,
 * then the manifest's launcher activity under Robolectric, printing each screen it reaches. Not
 * part of the test run (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        AppTestSupport.grantStartPermissions();
        Activity screen = AppTestSupport.launch();
        System.out.println("[app] backend stand-in at " + AppTestSupport.backend().baseUrl());
        while (screen != null) {
            System.out.println("[app] screen reached: " + screen.getClass().getSimpleName());
            Intent next = null;
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(20);
            }
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
