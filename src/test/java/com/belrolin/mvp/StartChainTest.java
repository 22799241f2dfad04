/*
 * Drives the app's launch under Robolectric against a fresh in-process backend and checks where it
 * leads. On first run it goes to the tutorial and then to welcome. A stored session the backend
 * accepts opens the dashboard, and any other token is cleared and leads to welcome. Backend
 * versions bring up an update dialog, and having no network brings up a no-internet dialog.
 */
package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.dialogText;
import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.onboarding.welcome.WelcomeActivity;
import com.belrolin.mvp.ui.tutorial.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private Store store;

    @Before
    public void setUp() {
        // Each test takes its store from a new backend, so sign-ins and versions set in one test
        // stay out of the others.
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
    }

    @Test
    public void firstRunShowsTutorialThenWelcome() {
        Activity tutorial = follow(launch(), TutorialActivity.class);
        // The tutorial pager holds exactly three pages.
        assertEquals(3, ((ViewPager) tutorial.findViewById(R.id.viewPager)).getAdapter().getCount());
        tutorial.findViewById(R.id.btnGetStarted).performClick();
        follow(tutorial, WelcomeActivity.class);
        assertTrue(AppStorage.isTutorialRead());

        // Once the tutorial is marked read, a second launch skips it and goes straight to welcome.
        follow(launch(), WelcomeActivity.class);
    }

    @Test
    public void storedVerifiedSessionOpensDashboard() {
        AppStorage.saveAccessToken(store.signIn("priya@example.com"));
        follow(launch(), DashboardActivity.class);
    }

    @Test
    public void rejectedTokenOrUnverifiedPhoneClearsTheSession() {
        AppStorage.saveTutorialRead(true);
        // The backend never issued this token.
        AppStorage.saveAccessToken("no-such-token");
        follow(launch(), WelcomeActivity.class);
        assertEquals("", AppStorage.getAccessToken());

        // Even a token the store did issue for this user is cleared at launch.
        AppStorage.saveAccessToken(store.signIn("rahul@example.com"));
        follow(launch(), WelcomeActivity.class);
        assertEquals("", AppStorage.getAccessToken());
    }

    @Test
    public void newerVersionAsksToUpdate() {
        // With 140 and 130 the dialog has a visible dismiss button that continues to the tutorial;
        // with 141 and 140 that button is hidden.
        store.setVersions(140, 130);
        Activity splash = launch();
        assertEquals(View.VISIBLE, shownDialog().findViewById(R.id.btnNegative).getVisibility());
        shownDialog().findViewById(R.id.btnNegative).performClick();
        follow(splash, TutorialActivity.class);

        store.setVersions(141, 140);
        launch();
        assertEquals(View.GONE, shownDialog().findViewById(R.id.btnNegative).getVisibility());
    }

    @Test
    public void offlineShowsNoInternetDialog() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Setting the active network info to null makes the launch see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_internet_not_connected),
                dialogText(R.id.tvMessage));
    }
}
