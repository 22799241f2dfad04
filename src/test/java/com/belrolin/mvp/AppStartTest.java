/*
 * Launches the app without granting any permissions, so the splash screen has to ask for them.
 * Then checks that the launcher entry is the splash screen with its progress wheel, and that it
 * asked for phone state and then accounts. The list comparison depends on that order.
 */
package com.belrolin.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belrolin.mvp.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherEntryStartsSplashWhichAsksForItsPermissions() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getAppContext());
        Activity splash = AppTestSupport.launch();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(splash.findViewById(R.id.progressWheel));
        // The shadow keeps only the latest request, so an earlier request for other permissions
        // would not show here.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.GET_ACCOUNTS), Arrays.asList(asked));
    }
}
