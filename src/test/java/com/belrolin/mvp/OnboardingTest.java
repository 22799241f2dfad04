package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.onboarding.signin.SignInActivity;
import com.belrolin.mvp.ui.onboarding.welcome.WelcomeActivity;
import com.belrolin.mvp.ui.tutorial.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Onboarding jobs (issue 5), each from the launcher: Splash, Tutorial, Welcome, then the user's screens. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private Store store;

    @Before
    public void setUp() {
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
    }

    @Test
    public void signInWithEmailOpensDashboard() {
        Activity welcome = welcome();
        Activity signIn = open(welcome, R.id.btnSignIn, SignInActivity.class);
        type(signIn, R.id.etEmail, "priya@example.com");
        type(signIn, R.id.etPassword, "Priya@123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        returnResult(welcome, signIn);
        follow(welcome, DashboardActivity.class);
        assertTrue(AppStorage.getAccessToken().endsWith(store.account("priya@example.com").get("accessToken").getAsString()));
    }

    @Test
    public void probeVerification() {
        Activity welcome = welcome();
        Activity signIn = open(welcome, R.id.btnSignIn, SignInActivity.class);
        type(signIn, R.id.etEmail, "9123456780");
        type(signIn, R.id.etPassword, "Rahul@123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        Activity verify = follow(signIn, com.belrolin.mvp.ui.onboarding.verificationsignup.VerificationSignupActivity.class);
        for (int i = 0; i < 20; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); try { Thread.sleep(50);} catch (Exception e) {} }
        System.out.println("RECEIVERS " + shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) System.out.println("R " + w.broadcastReceiver);
        System.out.println("OTP " + store.lastOtp("9123456780"));
    }

    // ------------------------------------------------------------------ helpers

    /** Splash -> Tutorial -> "Get started" -> Welcome. */
    private static Activity welcome() {
        Activity tutorial = follow(launch(), TutorialActivity.class);
        tutorial.findViewById(R.id.btnGetStarted).performClick();
        return follow(tutorial, WelcomeActivity.class);
    }

    private static Activity open(Activity from, int clickId, Class<? extends Activity> next) {
        from.findViewById(clickId).performClick();
        return follow(from, next);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until the screen finishes and hands its result to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        waitFor(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The message of the app's alert dialog on screen (not the loading dialog). */
    private static String alert() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tvMessage) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
