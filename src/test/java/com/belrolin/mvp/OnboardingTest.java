/*
 * Robolectric tests that drive the onboarding screens end to end, checking what the screens show
 * and what the backend Store records. Each test starts at the launcher and reaches the welcome
 * screen through welcome(), then clicks views, types into fields and reads dialog messages, field
 * errors and Store records. Robolectric does not hand a finished screen's result back to its
 * caller by itself, so returnResult must be called from the innermost screen outward before the
 * outer screen can move on. Helpers answer for the external sign-in screens, the SMS Retriever
 * broadcast and runtime permission dialogs. The two nested shadow classes replace the Play
 * services SMS client and the fused location provider. Static state (the sign-up data, the
 * Truecaller profile and the Graph profile) is reset around every test.
 */
package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.onboarding.forgotpassword.ForgotPasswordActivity;
import com.belrolin.mvp.ui.onboarding.resetpassword.ResetPasswordActivity;
import com.belrolin.mvp.ui.onboarding.signin.SignInActivity;
import com.belrolin.mvp.ui.onboarding.signup.SignUpOptionsActivity;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;
import com.belrolin.mvp.ui.onboarding.signup.signupstep1.SignUpActivity;
import com.belrolin.mvp.ui.onboarding.signup.signupstep2.SignUpStep2Activity;
import com.belrolin.mvp.ui.onboarding.verificationforgotpassword.VerificationPasswordActivity;
import com.belrolin.mvp.ui.onboarding.verificationsignup.VerificationSignupActivity;
import com.belrolin.mvp.ui.onboarding.welcome.WelcomeActivity;
import com.belrolin.mvp.ui.termsandconditions.TermsConditionsActivity;
import com.belrolin.mvp.ui.tutorial.TutorialActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

import backend.Store;

/** Onboarding jobs (issue 5), each from the launcher: Splash, Tutorial, Welcome, then the user's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OnboardingTest.ShadowSmsRetrieverClient.class, OnboardingTest.ShadowLocationServices.class})
public class OnboardingTest {

    // Backend store rebuilt for every test; tests read accounts and the latest one-time codes from
    // it to type codes and check what was saved.
    private Store store;

    @Before
    public void setUp() {
        // A fresh backend per test keeps accounts, codes and linked social logins made by one test
        // from reaching the next.
        store = freshBackend().store();
        // Grants the permissions the launcher checks, so the splash screen moves on to the
        // tutorial instead of stopping at a permission request.
        AppTestSupport.grantStartPermissions();
        // signUpData is static, so it survives between tests in the same process; a new instance
        // keeps a prefilled social sign-up from an earlier test out of this one's form.
        MyApplication.signUpData = new SignUpData();
    }

    @After
    public void tearDown() {
        // The shared Truecaller profile and the served Graph profile are static; clearing both
        // stops a later click on those buttons from answering with this test's user.
        TrueClient.setSharedProfile(null);
        ShadowGraphRequest.me = null;
    }

    @Test
    public void signInWithEmailOpensDashboard() {
        Activity welcome = welcome();
        Activity signIn = open(welcome, R.id.btnSignIn, SignInActivity.class);
        type(signIn, R.id.etEmail, "priya@example.com");
        type(signIn, R.id.etPassword, "Priya@123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The sign-in screen finishes with a result, and the welcome screen opens the dashboard
        // only once that result reaches it.
        returnResult(welcome, signIn);
        follow(welcome, DashboardActivity.class);
        // The check uses endsWith, so the stored token only has to end with the token the backend
        // holds for the account.
        assertTrue(AppStorage.getAccessToken().endsWith(store.account("priya@example.com").get("accessToken").getAsString()));
    }

    @Test
    public void signInRulesShowTheirMessagesAndRememberMeFillsTheForm() {
        Activity welcome = welcome();
        Activity signIn = open(welcome, R.id.btnSignIn, SignInActivity.class);
        // The four calls check the rules in the order the screen applies them: an empty user, a
        // malformed email, a short run of digits read as a phone number, then a short password;
        // each call clears old errors first.
        assertEquals(str(R.string.error_email_phone), signInError(signIn, "", "Priya@123", R.id.etEmail));
        assertEquals(str(R.string.error_invalid_email), signInError(signIn, "priya@example", "Priya@123", R.id.etEmail));
        assertEquals(str(R.string.error_valid_phone), signInError(signIn, "98765", "Priya@123", R.id.etEmail));
        assertEquals(str(R.string.error_invalid_password), signInError(signIn, "priya@example.com", "Pri", R.id.etPassword));

        ((CheckBox) signIn.findViewById(R.id.cbRememberMe)).setChecked(true);
        type(signIn, R.id.etEmail, "9876543210");
        type(signIn, R.id.etPassword, "Wrong@123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Incorrect password", alert());
        assertEquals("", AppStorage.getAccessToken());

        // A new sign-in screen opened from the welcome screen must come up filled from the
        // remembered values, box ticked.
        Activity again = open(welcome, R.id.btnSignIn, SignInActivity.class);
        assertEquals("9876543210", text(again, R.id.etEmail));
        assertEquals("Wrong@123", text(again, R.id.etPassword));
        assertTrue(((CheckBox) again.findViewById(R.id.cbRememberMe)).isChecked());
    }

    @Test
    public void googleSignInOfAKnownUserOpensDashboard() {
        Activity welcome = welcome();
        Activity signIn = open(welcome, R.id.btnSignIn, SignInActivity.class);
        // The Google button starts the sign-in intent that answerGoogle then takes as the next
        // started activity and answers.
        signIn.findViewById(R.id.llGoogle).performClick();
        answerGoogle(signIn, "google-priya-1", "priya@example.com", "Priya Sharma");
        returnResult(welcome, signIn);
        follow(welcome, DashboardActivity.class);
        assertTrue(AppStorage.getAccessToken().endsWith(store.account("priya@example.com").get("accessToken").getAsString()));
    }

    @Test
    public void facebookSignInOfALinkedUserOpensDashboardAndOfANewOneAPrefilledSignUp() throws Exception {
        Activity welcome = welcome();
        Activity signIn = open(welcome, R.id.btnSignIn, SignInActivity.class);
        signIn.findViewById(R.id.llFacebook).performClick();
        answerFacebook(signIn, "fb-anita-1", "Anita", "Rao", "anita@example.com");
        // An unlinked Facebook login shows this alert; its positive button leads to a sign-up form
        // prefilled from the Graph profile that answerFacebook serves.
        assertEquals("No account is linked to this Facebook login. Please sign up first.", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Activity signUp = follow(signIn, SignUpActivity.class);
        assertEquals("Anita Rao", text(signUp, R.id.etName));
        assertEquals("anita@example.com", text(signUp, R.id.etEmail));

        // The same sign-in screen is used again for a linked login; answerFacebook replaces the
        // served Graph profile with the new user's.
        signIn.findViewById(R.id.llFacebook).performClick();
        answerFacebook(signIn, "fb-priya-1", "Priya", "Sharma", "priya@example.com");
        returnResult(welcome, signIn);
        follow(welcome, DashboardActivity.class);
        assertTrue(AppStorage.getAccessToken().endsWith(store.account("priya@example.com").get("accessToken").getAsString()));
    }

    @Test
    public void socialLoginSendsUnverifiedUsersToVerificationAndUnknownOnesToAPrefilledSignUp() throws Exception {
        Activity welcome = welcome();
        Activity options = open(welcome, R.id.btnCreateAccount, SignUpOptionsActivity.class);
        options.findViewById(R.id.llFacebook).performClick();
        answerFacebook(options, "fb-rahul-1", "Rahul", "Mehta", "rahul@example.com");
        // This Facebook login belongs to an account whose phone is not yet verified, so the
        // options screen goes straight to phone verification.
        Activity verify = follow(options, VerificationSignupActivity.class);
        // The masked number keeps the country code and the last three digits of the stored mobile,
        // with asterisks for the rest.
        assertEquals("+91*******780", text(verify, R.id.tvNumber));

        // The Truecaller client answers from the shared profile, so it has to be set before the
        // button is clicked.
        TrueClient.setSharedProfile(trueProfile("Anita", "Rao", "anita@example.com", "+919000011111"));
        options.findViewById(R.id.llTruecaller).performClick();
        assertEquals("No account is linked to this Truecaller login. Please sign up first.", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Activity signUp = follow(options, SignUpActivity.class);
        assertEquals("Anita Rao", text(signUp, R.id.etName));
        assertEquals("anita@example.com", text(signUp, R.id.etEmail));
        // The profile's phone, country code included, is split into the code shown in tvCode and
        // the ten-digit number in etPhone.
        assertEquals("9000011111", text(signUp, R.id.etPhone));
        assertEquals("+91", text(signUp, R.id.tvCode));
        // For a social sign-up the email and phone from the profile are locked and the password
        // fields are hidden.
        assertFalse(signUp.findViewById(R.id.etEmail).isEnabled());
        assertFalse(signUp.findViewById(R.id.etPhone).isEnabled());
        assertEquals(View.GONE, signUp.findViewById(R.id.rlPassword).getVisibility());
    }

    @Test
    public void aGoogleSignUpLinksTheGoogleAccountItSignsInWith() {
        Activity welcome = welcome();
        Activity options = open(welcome, R.id.btnCreateAccount, SignUpOptionsActivity.class);
        options.findViewById(R.id.llGoogle).performClick();
        answerGoogle(options, "google-anita-1", "anita@example.com", "Anita Rao");
        assertEquals("No account is linked to this Google login. Please sign up first.", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Activity signUp = follow(options, SignUpActivity.class);
        assertEquals("Anita Rao", text(signUp, R.id.etName));
        // fillStep1 enters the remaining fields and presses Next, so the Google login remembered
        // from the alert is sent with the sign-up.
        fillStep1(signUp, "Anita Rao", "anita@example.com", "9800012345");
        Activity step2 = follow(signUp, SignUpStep2Activity.class);
        type(step2, R.id.etLocation, "MG Road, Bengaluru");
        ((CheckBox) step2.findViewById(R.id.cbTerms)).setChecked(true);
        step2.findViewById(R.id.btnSignUp).performClick();
        follow(step2, VerificationSignupActivity.class);

        // The Google login used before sign-up must be stored as the first linked social account,
        // with its type and its id.
        JsonObject linked = store.account("anita@example.com").getAsJsonArray("socialAccounts").get(0).getAsJsonObject();
        assertEquals("Google", linked.get("socialType").getAsString());
        assertEquals("google-anita-1", linked.get("socialID").getAsString());
    }

    @Test
    public void signUpStep1CollectsTheFormForStep2() {
        // A device account makes the email field offer a picker, and the granted camera permission
        // lets the picture tap go straight to the image chooser without a permission request.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("anita@example.com", "com.google"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity welcome = welcome();
        Activity options = open(welcome, R.id.btnCreateAccount, SignUpOptionsActivity.class);
        Activity signUp = open(options, R.id.btnSignUp, SignUpActivity.class);
        type(signUp, R.id.etName, "Anita Rao");
        // Focusing the email field opens the account picker dialog; item 0 is the only device
        // account added above.
        signUp.findViewById(R.id.etEmail).requestFocus();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvEmail)).performItemClick(null, 0, 0);
        // The item click is handled through the main looper, which must be idled before the field
        // shows the chosen email.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("anita@example.com", text(signUp, R.id.etEmail));
        signUp.findViewById(R.id.tvCode).performClick();
        // Tapping the code opens the country list dialog; pickListItem picks the entry whose label
        // matches exactly.
        pickListItem("Nepal (+977)");
        assertEquals("+977", text(signUp, R.id.tvCode));
        type(signUp, R.id.etPhone, "9800012345");
        type(signUp, R.id.etPassword, "Anita@123");
        type(signUp, R.id.etConfirmPassword, "Anita@123");
        // The show/hide toggle changes its own label; after one tap it reads the hide string.
        signUp.findViewById(R.id.tvHide).performClick();
        assertEquals(str(R.string.hide), text(signUp, R.id.tvHide));
        // The spinner lists arrive from the backend asynchronously, so the test waits until the
        // standards list has items before selecting.
        waitFor(() -> ((PowerSpinnerView) signUp.findViewById(R.id.spiSelectStandard)).getSpinnerAdapter().getItemCount() > 0);
        ((PowerSpinnerView) signUp.findViewById(R.id.spiSelectStandard)).selectItemByIndex(1);
        ((PowerSpinnerView) signUp.findViewById(R.id.spiSelectLanguage)).selectItemByIndex(1);
        signUp.findViewById(R.id.ivAddPic).performClick();
        // The chooser started by the picture tap is answered with a camera photo, which the
        // sign-up later uploads.
        returnPhoto(signUp);
        signUp.findViewById(R.id.btnNext).performClick();

        Activity step2 = follow(signUp, SignUpStep2Activity.class);
        type(step2, R.id.etLocation, "12 Lake Road, Kathmandu");
        ((CheckBox) step2.findViewById(R.id.cbTerms)).setChecked(true);
        step2.findViewById(R.id.btnSignUp).performClick();
        follow(step2, VerificationSignupActivity.class);
        JsonObject account = store.account("anita@example.com");
        // The full name is split at the space into the stored first name and last name.
        assertEquals("Anita", account.get("name").getAsString());
        assertEquals("Rao", account.get("lastName").getAsString());
        assertEquals("+977", account.get("countryCode").getAsString());
        assertEquals("9800012345", account.get("mobile").getAsString());
        // Index 1 of each spinner is expected to map to these standard and language ids in the
        // backend's lists.
        assertEquals("std-10", account.get("standardId").getAsString());
        assertEquals("lang-hi", account.get("languageId").getAsString());
        assertTrue(account.getAsJsonObject("image").get("original").getAsString().contains("/files/uploads/"));
    }

    @Test
    public void signUpStep1RulesShowTheirMessages() {
        Activity welcome = welcome();
        Activity options = open(welcome, R.id.btnCreateAccount, SignUpOptionsActivity.class);
        Activity signUp = open(options, R.id.btnSignUp, SignUpActivity.class);
        // Each press of Next stops at the first failing rule: name, email, phone, password match,
        // then standard.
        signUp.findViewById(R.id.btnNext).performClick();
        assertEquals(str(R.string.error_valid_name), error(signUp, R.id.etName));
        type(signUp, R.id.etName, "Anita Rao");
        type(signUp, R.id.etEmail, "anita@");
        signUp.findViewById(R.id.btnNext).performClick();
        assertEquals(str(R.string.error_invalid_email), error(signUp, R.id.etEmail));
        type(signUp, R.id.etEmail, "anita@example.com");
        type(signUp, R.id.etPhone, "12345");
        signUp.findViewById(R.id.btnNext).performClick();
        assertEquals(str(R.string.error_valid_phone), error(signUp, R.id.etPhone));
        // Ten digits with a hyphen are still rejected, so the phone rule accepts digits only.
        type(signUp, R.id.etPhone, "98000-12345");
        signUp.findViewById(R.id.btnNext).performClick();
        assertEquals(str(R.string.error_valid_phone), error(signUp, R.id.etPhone));
        type(signUp, R.id.etPhone, "9800012345");
        type(signUp, R.id.etPassword, "Anita@123");
        type(signUp, R.id.etConfirmPassword, "Anita@124");
        signUp.findViewById(R.id.btnNext).performClick();
        assertEquals(str(R.string.error_password_mismatch), error(signUp, R.id.etConfirmPassword));
        // No screen may start while a rule fails.
        assertNull(shadowOf(signUp).getNextStartedActivity());
        type(signUp, R.id.etConfirmPassword, "Anita@123");
        signUp.findViewById(R.id.btnNext).performClick();
        // With every field valid but no standard chosen, the screen puts the standard error on the
        // phone field, and no screen starts.
        assertEquals(str(R.string.error_valid_std), error(signUp, R.id.etPhone));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void signUpStep2TakesTheAddressFromTheCurrentLocationAndEndsVerified() {
        Activity welcome = welcome();
        Activity options = open(welcome, R.id.btnCreateAccount, SignUpOptionsActivity.class);
        Activity signUp = open(options, R.id.btnSignUp, SignUpActivity.class);
        fillStep1(signUp, "Anita Rao", "anita@example.com", "9800012345");
        Activity step2 = follow(signUp, SignUpStep2Activity.class);

        // The fix is simulated on the LocationManager with both providers enabled, because
        // ShadowLocationServices answers the fused client from its last GPS location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6315);
        here.setLongitude(77.2167);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        step2.findViewById(R.id.ivLocation).performClick();
        // Tapping the location icon asks for permissions with request code 2001; grantAsked checks
        // the code and grants them.
        grantAsked(step2, 2001);
        // The address is filled asynchronously from the fix, so the test waits for the exact text.
        waitFor(() -> text(step2, R.id.etLocation).equals("Connaught Place, New Delhi, Delhi 110001, India"));

        type(step2, R.id.etReferral, "FRIEND50");
        // The terms text holds a link whose click must start a view intent.
        clickLink(step2.findViewById(R.id.tvTerms));
        assertEquals(Intent.ACTION_VIEW, shadowOf(step2).getNextStartedActivity().getAction());
        ((CheckBox) step2.findViewById(R.id.cbTerms)).setChecked(true);
        step2.findViewById(R.id.btnSignUp).performClick();
        Activity verify = follow(step2, VerificationSignupActivity.class);
        // The code typed is the latest one the backend generated for the new number.
        typeCode(verify, store.lastOtp("9800012345"));
        verify.findViewById(R.id.btnSubmit).performClick();
        // Results unwind from the innermost screen out: verification, step 2, step 1, the options
        // screen, then welcome, which finally opens the dashboard.
        returnResult(step2, verify);
        returnResult(signUp, step2);
        returnResult(options, signUp);
        returnResult(welcome, options);
        follow(welcome, DashboardActivity.class);

        JsonObject account = store.account("anita@example.com");
        assertTrue(account.get("isPhoneVerified").getAsBoolean());
        assertEquals("Connaught Place, New Delhi, Delhi 110001, India", account.get("address").getAsString());
        // The stored latitude is compared within 1e-6 of the simulated fix.
        assertEquals(28.6315, account.get("latitude").getAsDouble(), 1e-6);
        assertEquals("FRIEND50", account.get("referralCode").getAsString());
    }

    @Test
    public void signUpStep2NeedsAnAddressAndTheTermsAndRefusesATakenNumber() {
        Activity welcome = welcome();
        Activity options = open(welcome, R.id.btnCreateAccount, SignUpOptionsActivity.class);
        Activity signUp = open(options, R.id.btnSignUp, SignUpActivity.class);
        // This number already belongs to an account that other tests sign in with, so the last
        // press must be refused.
        fillStep1(signUp, "Anita Rao", "anita@example.com", "9876543210");
        Activity step2 = follow(signUp, SignUpStep2Activity.class);
        // With no address entered, the address rule fails before the terms check.
        step2.findViewById(R.id.btnSignUp).performClick();
        assertEquals(str(R.string.error_invalid_addresss), error(step2, R.id.etLocation));
        type(step2, R.id.etLocation, "MG Road, Bengaluru");
        step2.findViewById(R.id.btnSignUp).performClick();
        assertEquals(str(R.string.error_terms_conditions), alert());
        // Dismissing the terms alert lets the next alert() find the server's dialog rather than
        // this one.
        ShadowDialog.getLatestDialog().dismiss();
        ((CheckBox) step2.findViewById(R.id.cbTerms)).setChecked(true);
        step2.findViewById(R.id.btnSignUp).performClick();
        assertEquals("This mobile number is already registered", alert());
        // A refused sign-up must leave no account for the new email.
        assertNull(store.account("anita@example.com"));
    }

    @Test
    public void phoneVerificationAfterSignInTakesTheSmsCodeResendsAndChangesTheNumber() {
        Activity welcome = welcome();
        Activity signIn = open(welcome, R.id.btnSignIn, SignInActivity.class);
        type(signIn, R.id.etEmail, "rahul@example.com");
        type(signIn, R.id.etPassword, "Rahul@123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // Signing in with an account whose phone is unverified opens verification instead of
        // returning to the welcome screen.
        Activity verify = follow(signIn, VerificationSignupActivity.class);

        // The first code is kept so that the resend can be shown to produce a different code.
        String first = store.lastOtp("9123456780");
        clickLink(verify.findViewById(R.id.tvResendOtp));
        assertEquals("A new code has been sent to your mobile number", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertNotEquals(first, store.lastOtp("9123456780"));

        // The change-number dialog takes the new number in its own etPhone field; confirming sends
        // a code to that number.
        verify.findViewById(R.id.tvChangeNum).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        ((TextView) change.findViewById(R.id.etPhone)).setText("9123400000");
        change.findViewById(R.id.btnPositive).performClick();
        assertEquals("Mobile number updated. Enter the code sent to the new number.", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The masked number now ends with the last three digits of the new number.
        assertEquals("+91*******000", text(verify, R.id.tvNumber));

        // The broadcast carries the new number's code inside the SMS text; the screen must take
        // the code out of the text and spread its four digits over the four boxes.
        receiveSms("<#> Your verification code is " + store.lastOtp("9123400000") + " FA+9qCX9VSu");
        assertEquals(store.lastOtp("9123400000"), text(verify, R.id.etOtp1) + text(verify, R.id.etOtp2)
                + text(verify, R.id.etOtp3) + text(verify, R.id.etOtp4));
        verify.findViewById(R.id.btnSubmit).performClick();
        returnResult(signIn, verify);
        returnResult(welcome, signIn);
        follow(welcome, DashboardActivity.class);
        assertTrue(store.account("rahul@example.com").get("isPhoneVerified").getAsBoolean());
        assertEquals("9123400000", store.account("rahul@example.com").get("mobile").getAsString());
    }

    @Test
    public void wrongCodesShowTheServersMessage() {
        Activity welcome = welcome();
        Activity signIn = open(welcome, R.id.btnSignIn, SignInActivity.class);
        type(signIn, R.id.etEmail, "rahul@example.com");
        type(signIn, R.id.etPassword, "Rahul@123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        Activity verify = follow(signIn, VerificationSignupActivity.class);
        // Submitting with empty boxes fails in the app itself with a local message, before any
        // request.
        verify.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(R.string.error_pls_provide_valid_otp), alert());
        ShadowDialog.getLatestDialog().dismiss();
        // wrong() gives a four-digit code that differs from the real one, so the server answers
        // with its own message.
        typeCode(verify, wrong(store.lastOtp("9123456780")));
        verify.findViewById(R.id.btnSubmit).performClick();
        assertEquals("The code is not valid", alert());
        // After a rejected code the boxes are cleared, and the phone stays unverified.
        assertEquals("", text(verify, R.id.etOtp1));
        assertFalse(store.account("rahul@example.com").get("isPhoneVerified").getAsBoolean());

        // The sign-in screen is still open, so the forgot-password flow is reached from it.
        Activity forgot = open(signIn, R.id.tvForgotPassword, ForgotPasswordActivity.class);
        type(forgot, R.id.etPhone, "9876543210");
        forgot.findViewById(R.id.btnSubmit).performClick();
        Activity code = follow(forgot, VerificationPasswordActivity.class);
        typeCode(code, wrong(store.lastOtp("9876543210")));
        code.findViewById(R.id.btnSubmit).performClick();
        assertEquals("The code is not valid", alert());
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() {
        Activity welcome = welcome();
        Activity signIn = open(welcome, R.id.btnSignIn, SignInActivity.class);
        Activity forgot = open(signIn, R.id.tvForgotPassword, ForgotPasswordActivity.class);
        // A five-digit number fails the same phone rule as on sign-up, and no screen starts.
        type(forgot, R.id.etPhone, "98765");
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(R.string.error_valid_phone), error(forgot, R.id.etPhone));
        type(forgot, R.id.etPhone, "9876543210");
        forgot.findViewById(R.id.btnSubmit).performClick();
        Activity code = follow(forgot, VerificationPasswordActivity.class);
        String first = store.lastOtp("9876543210");
        // The resend link on this screen gives a different message from the sign-up one and
        // replaces the stored code.
        clickLink(code.findViewById(R.id.tvResendOtp));
        assertEquals("A code has been sent to your mobile number", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertNotEquals(first, store.lastOtp("9876543210"));
        // The code arrives only through the SMS broadcast; Submit relies on the screen having
        // filled the boxes from it.
        receiveSms("<#> Your password reset code is " + store.lastOtp("9876543210") + " FA+9qCX9VSu");
        code.findViewById(R.id.btnSubmit).performClick();
        Activity reset = follow(code, ResetPasswordActivity.class);
        type(reset, R.id.etNewPassword, "Priya@456");
        type(reset, R.id.etConfirmPassword, "Priya@465");
        reset.findViewById(R.id.btnSave).performClick();
        // A mismatched confirmation is flagged on the confirm field, and the password stays as it
        // was.
        assertEquals(str(R.string.error_password_mismatch), error(reset, R.id.etConfirmPassword));
        type(reset, R.id.etConfirmPassword, "Priya@456");
        reset.findViewById(R.id.btnSave).performClick();
        assertEquals("Your password has been reset. Please sign in.", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Reset and code screens unwind in turn, and the forgot-password screen must then finish
        // with RESULT_OK.
        returnResult(code, reset);
        returnResult(forgot, code);
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());

        // The old password must now fail on the sign-in screen still open beneath, and the new one
        // must work.
        type(signIn, R.id.etEmail, "priya@example.com");
        type(signIn, R.id.etPassword, "Priya@123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Incorrect password", alert());
        ShadowDialog.getLatestDialog().dismiss();
        type(signIn, R.id.etPassword, "Priya@456");
        signIn.findViewById(R.id.btnSignIn).performClick();
        returnResult(welcome, signIn);
        follow(welcome, DashboardActivity.class);
    }

    @Test
    public void termsAsAGuestLeadToSignInAndCreateAccount() {
        Activity welcome = welcome();
        // Continuing as a guest opens the dashboard with no token; the payments tap asks for
        // sign-in first.
        Activity dashboard = open(welcome, R.id.btnContinue, DashboardActivity.class);
        dashboard.findViewById(R.id.tvPayments).performClick();
        assertEquals(str(R.string.error_login_signup_proceed), alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Activity terms = follow(dashboard, TermsConditionsActivity.class);
        // The terms text loads asynchronously, so the test waits for its opening words.
        waitFor(() -> text(terms, R.id.tvTerms).startsWith("Terms and conditions"));

        Activity options = open(terms, R.id.btnCreateAccount, SignUpOptionsActivity.class);
        // The options screen is closed at once; only the fact that the button opens it is checked.
        options.finish();
        clickLink(terms.findViewById(R.id.tvSignIn));
        Activity signIn = follow(terms, SignInActivity.class);
        type(signIn, R.id.etEmail, "priya@example.com");
        type(signIn, R.id.etPassword, "Priya@123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // After the sign-in result arrives, the terms screen must finish with RESULT_OK, and a
        // token must be stored.
        returnResult(terms, signIn);
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertFalse(AppStorage.getAccessToken().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Splash -> Tutorial -> "Get started" -> Welcome. */
    private static Activity welcome() {
        // launch() starts the app at the splash screen, which must go on to the tutorial by
        // itself.
        Activity tutorial = follow(launch(), TutorialActivity.class);
        tutorial.findViewById(R.id.btnGetStarted).performClick();
        return follow(tutorial, WelcomeActivity.class);
    }

    // Clicks the view, then expects the next started activity to be of the given class and returns
    // it created.
    private static Activity open(Activity from, int clickId, Class<? extends Activity> next) {
        from.findViewById(clickId).performClick();
        return follow(from, next);
    }

    // setText fires the field's text watchers, as typing would, but shows no keyboard.
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until the screen finishes and hands its result to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // receiveResult matches the passed intent against those the caller started to find the
        // request code, so the finished screen's own launch intent is given along with its result
        // code and data.
        waitFor(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The message of the app's alert dialog on screen (not the loading dialog). */
    private static String alert() {
        // Loading dialogs have no tvMessage, so the wait skips them; the dialog is left open, and
        // callers dismiss it or press its button before the next alert() call.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tvMessage) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        // Returns null when the field has no error.
        CharSequence e = ((TextView) activity.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    // Both errors are cleared first so that an error left by an earlier call cannot be returned as
    // this call's result.
    private static String signInError(Activity signIn, String user, String password, int field) {
        type(signIn, R.id.etEmail, user);
        type(signIn, R.id.etPassword, password);
        ((TextView) signIn.findViewById(R.id.etEmail)).setError(null);
        ((TextView) signIn.findViewById(R.id.etPassword)).setError(null);
        signIn.findViewById(R.id.btnSignIn).performClick();
        return error(signIn, field);
    }

    /** Taps the link (LinkBuilder's clickable span) in a text view. */
    private static void clickLink(View view) {
        TextView tv = (TextView) view;
        // The text must be Spanned; only the first clickable span is tapped, and a text without
        // one throws.
        ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(0, tv.getText().length(), ClickableSpan.class);
        spans[0].onClick(tv);
    }

    private static void typeCode(Activity activity, String code) {
        // The code must have at least four characters; for example "4821" puts "4", "8", "2" and
        // "1" in the four boxes.
        int[] ids = {R.id.etOtp1, R.id.etOtp2, R.id.etOtp3, R.id.etOtp4};
        for (int i = 0; i < 4; i++) {
            type(activity, ids[i], code.substring(i, i + 1));
        }
    }

    private static String wrong(String code) {
        // For "0000" gives "1111", for any other code "0000", so the result always differs from
        // the input and keeps four digits.
        return code.equals("0000") ? "1111" : "0000";
    }

    /** Picks an entry of the list dialog on screen (the country picker). */
    private static void pickListItem(String label) {
        // The country picker is an appcompat AlertDialog; its adapter items are compared to the
        // label with equals.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                // Idling the main looper runs the click handler before returning; if no item
                // matches, the test fails.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no " + label);
    }

    /** The image picker's answer: a photo taken with the camera. */
    private static void returnPhoto(Activity activity) {
        // The picture tap must start a chooser, which is answered as the camera would answer: an 8
        // by 8 bitmap in the "data" extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, photo);
    }

    private static void fillStep1(Activity signUp, String name, String email, String phone) {
        type(signUp, R.id.etName, name);
        type(signUp, R.id.etEmail, email);
        type(signUp, R.id.etPhone, phone);
        type(signUp, R.id.etPassword, "Anita@123");
        type(signUp, R.id.etConfirmPassword, "Anita@123");
        // The standard list loads asynchronously; index 0 is chosen and the language is left
        // unselected before Next is pressed.
        waitFor(() -> ((PowerSpinnerView) signUp.findViewById(R.id.spiSelectStandard)).getSpinnerAdapter().getItemCount() > 0);
        ((PowerSpinnerView) signUp.findViewById(R.id.spiSelectStandard)).selectItemByIndex(0);
        signUp.findViewById(R.id.btnNext).performClick();
    }

    /** The user allows the runtime permissions the screen asked for. */
    private static void grantAsked(Activity activity, int requestCode) {
        // The last permission request must carry the expected code, or the test fails.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        // Consumes the started activity for the permission dialog so it is not taken for the
        // screen's next navigation.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported granted.
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(requestCode, asked.requestedPermissions, granted);
    }

    /** The SMS Retriever's broadcast of a received SMS. */
    private static void receiveSms(String message) {
        // Sends the SMS Retriever broadcast with a success status and the message, then idles the
        // main looper so the receiver has run before returning.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Google's sign-in screen answering with this account (Google Sign-In is not rebuilt here). */
    private static void answerGoogle(Activity activity, String id, String email, String name) {
        // Consumes the sign-in intent the screen started, then answers it with a Google account
        // built from the arguments.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        // The name must contain a space; the part before it becomes the given name and the rest
        // the family name.
        int space = name.indexOf(' ');
        GoogleSignInAccount account = GoogleSignInAccount.zab(id, "id-token-" + id, email, name,
                name.substring(0, space), name.substring(space + 1), Uri.parse("https://photos.example/" + id + ".jpg"),
                Long.MAX_VALUE / 2000, id, new HashSet<>(Arrays.asList(new Scope("email"), new Scope("profile"))));
        // The result intent carries the account and a success status under the keys passed here.
        Intent answer = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** Facebook's login screen answering with a token for this user, whose Graph profile it also serves. */
    private static void answerFacebook(Activity activity, String id, String first, String last, String email) throws Exception {
        // The login request is read back from the started intent so the token carries the
        // permissions that request asked for.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        LoginClient.Request request = asked.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-" + id, FacebookSdk.getApplicationId(), id, request.getPermissions(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The Graph profile is served from ShadowGraphRequest.me, so it is set before the token
        // result is delivered.
        ShadowGraphRequest.me = new JSONObject().put("id", id).put("first_name", first).put("last_name", last).put("email", email)
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://photos.example/" + id + ".jpg")));
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    // Builds a Truecaller profile with an Indian country code; the phone is passed with its
    // dialling code included.
    private static TrueProfile trueProfile(String first, String last, String email, String phone) {
        TrueProfile p = new TrueProfile();
        p.firstName = first;
        p.lastName = last;
        p.email = email;
        p.phoneNumber = phone;
        p.countryCode = "IN";
        p.avatarUrl = "https://photos.example/" + first + ".jpg";
        return p;
    }

    // Reads a string resource from the application, for comparison with shown errors and alerts.
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Stand-in for the device's Play services SMS Retriever: starting it succeeds; the SMS then
     * arrives as the SMS_RETRIEVED broadcast that receiveSms sends.
     */
    @Implements(className = "com.google.android.gms.internal.auth-api-phone.zzab")
    public static class ShadowSmsRetrieverClient {
        /**
         * Answers the retriever start with an already completed task, so the screen carries on at
         * once; the SMS itself comes only through receiveSms.
         */
        @Implementation
        protected Task<Void> startSmsRetriever() {
            return Tasks.forResult(null);
        }
    }

    /**
     * Stand-in for the device's Play services fused location provider: it answers with the
     * device's last GPS fix (the LocationManager's, which the test sets).
     */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        /**
         * Returns a proxy that gives every fused location call an already completed task.
         */
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // The LocationManager is taken from the given activity; each getLastLocation call
            // reads its last GPS fix afresh, so a fix simulated later is still seen.
            LocationManager lm = activity.getSystemService(LocationManager.class);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // Object methods are answered directly: equals by identity, hashCode by
                        // identity hash, and toString with a fixed label.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "fused location stand-in";
                        }
                        if (method.getName().equals("getLastLocation")) {
                            // The task holds null if no GPS fix was simulated.
                            return Tasks.forResult(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                        }
                        // All other client methods get a completed task holding null.
                        return Tasks.forResult(null);
                    });
        }
    }
}
