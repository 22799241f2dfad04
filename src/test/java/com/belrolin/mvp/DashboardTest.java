/*
 * Robolectric tests of the dashboard, launched through the launcher for a signed-in account or a
 * guest and checked against a freshly reset backend Store: drawer navigation, what guests may open
 * and how back exits, sign-out, choosing a standard, home tabs and banner, profile, wallet
 * top-ups, offline and expired-session messages, doubts, contact actions, terms, search and
 * notifications. signedIn() and guest() give each test its starting dashboard. The helpers wait
 * for asynchronous content: message() for the message dialog's text, row() for a laid-out list
 * row, fragmentView() for the fragment now in the dashboard's frame. next() takes started intents
 * off the queue one at a time and checks their class, so clicks and reads must pair up in order.
 */
package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.shownDialog;
import static com.belrolin.mvp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.changepassword.ChangePasswordActivity;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.dashboard.search.SearchActivity;
import com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications.NotificationsActivity;
import com.belrolin.mvp.ui.editprofile.EditProfileActivity;
import com.belrolin.mvp.ui.extraclass.SetSubjectAndLanguageActivity;
import com.belrolin.mvp.ui.onboarding.welcome.WelcomeActivity;
import com.belrolin.mvp.ui.purchasecourses.mypurchases.MyPurchasesActivity;
import com.belrolin.mvp.ui.splash.SplashActivity;
import com.belrolin.mvp.ui.subjectsdetail.SubjectsActivity;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.belrolin.mvp.ui.viewcategory.ViewCategoryActivity;
import com.belrolin.mvp.util.IntentUtils;
import com.google.android.material.tabs.TabLayout;
import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Issue 6: the dashboard's jobs, from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The seeded account, used both to sign in and to look up its account, wallet and subscription
     * records in the store.
     */
    private static final String PRIYA = "priya@example.com";

    private Store store;

    @Before
    public void setUp() {
        // A new backend per test; tests change its account records before signing in, so those
        // changes must happen before signedIn().
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
    }

    @Test
    public void drawerOpensCategoriesAccountListsAndScreens() {
        // Categories arrive after the dashboard opens, so the tab count is awaited before the
        // drawer is used.
        Activity dash = signedIn();
        assertEquals("Priya", text(dash, R.id.tvName));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.tvLogout).getVisibility());
        waitFor(() -> ((TabLayout) dash.findViewById(R.id.tabCategories)).getTabCount() == 4);

        dash.findViewById(R.id.tvCategories).performClick();
        RecyclerView side = dash.findViewById(R.id.rvSideCategories);
        // Mathematics sits at position 1 of the side list, so position 0 holds another row.
        waitFor(() -> "Mathematics".equals(rowText(side, 1, R.id.tvCategoryName)));
        row(side, 1).performClick();
        Intent category = next(dash, ViewCategoryActivity.class);
        assertEquals("cat-math", category.getStringExtra("extra_category_id"));
        assertEquals("Mathematics", category.getStringExtra("extra_category_name"));

        dash.findViewById(R.id.tvCourses).performClick();
        // The same side list now shows the account rows, My Downloads at position 0 and My
        // Bookmarks at position 1, which opens the purchases screen with that item name.
        waitFor(() -> "My Downloads".equals(rowText(side, 0, R.id.tvCategoryName)));
        row(side, 1).performClick();
        assertEquals("My Bookmarks", next(dash, MyPurchasesActivity.class).getStringExtra("item_name"));

        dash.findViewById(R.id.tvPayments).performClick();
        // The wallet view replaces the home content in the same activity, so its arrival is
        // awaited by a view id rather than a started activity.
        waitFor(() -> dash.findViewById(R.id.etAmount) != null);
        assertEquals(dash.getString(R.string.payments_and_credits), text(dash, R.id.tvHeader));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.tvHeader).getVisibility());
        dash.onBackPressed();
        // Back from the wallet restores the home content instead of leaving the activity.
        waitFor(() -> dash.findViewById(R.id.etAmount) == null && dash.findViewById(R.id.tabCategories) != null);
    }

    @Test
    public void guestIsAskedToSignInAndBackOnHomeRatesOnceThenExits() {
        Activity dash = guest();
        assertEquals("Guest User", text(dash, R.id.tvName));
        assertEquals(View.GONE, dash.findViewById(R.id.tvLogout).getVisibility());
        // Each of these entry points asks a guest to sign in; dismissing with the negative button
        // leaves the dashboard where it was.
        for (int id : new int[]{R.id.tvPayments, R.id.tvDoubt, R.id.tvProfile, R.id.ivNotifications}) {
            dash.findViewById(id).performClick();
            assertEquals(dash.getString(R.string.error_login_signup_proceed), message());
            shownDialog().findViewById(R.id.btnNegative).performClick();
        }
        // None of the four clicks opened the wallet or started an activity.
        assertTrue(dash.findViewById(R.id.etAmount) == null);
        assertEquals(null, shadowOf(dash).peekNextStartedActivity());

        // The first back press on home asks for a store rating; its positive button opens the
        // app's store page.
        dash.onBackPressed();
        assertEquals(dash.getString(R.string.msg_please_rate_us_on_google_play_store), message());
        shownDialog().findViewById(R.id.btnPositive).performClick();
        Intent rate = shadowOf(dash).getNextStartedActivity();
        assertEquals("market://details?id=" + dash.getPackageName(), rate.getDataString());

        // After the rating prompt, one back press only shows the exit toast and the next one
        // finishes the activity.
        dash.onBackPressed();
        assertEquals(dash.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(dash.isFinishing());
        dash.onBackPressed();
        assertTrue(dash.isFinishing());
    }

    @Test
    public void signOutEndsTheSessionAndOpensWelcome() {
        Activity dash = signedIn();
        // The saved token carries a "bearer " prefix, stripped here so the raw token can be saved
        // back later.
        String token = AppStorage.getAccessToken().substring("bearer ".length());
        dash.findViewById(R.id.tvLogout).performClick();
        assertEquals(dash.getString(R.string.confirmation_msg_signout), message());
        shownDialog().findViewById(R.id.btnPositive).performClick();
        follow(dash, WelcomeActivity.class);
        assertEquals("", AppStorage.getAccessToken());

        // Saving the old token and launching again still ends on the welcome screen, so signing
        // out ended the session in the backend and not only on the device.
        AppStorage.saveAccessToken(token);
        follow(launch(), WelcomeActivity.class);
    }

    @Test
    public void missingStandardForcesTheChoiceWhichIsSavedAndFollowed() {
        // With no standard on the account, the dashboard sends the user to the chooser first.
        store.account(PRIYA).remove("standardId");
        Activity dash = signedIn();
        Activity choose = follow(dash, SetSubjectAndLanguageActivity.class);
        // Drops anything else the first dashboard queued, as the rest of the test works with the
        // chooser and the new dashboard.
        shadowOf(dash).clearNextStartedActivities();
        PowerSpinnerView standard = choose.findViewById(R.id.spiSelectStandard);
        PowerSpinnerView language = choose.findViewById(R.id.spiSelectLanguage);
        // The spinners load their choices asynchronously; picking before both languages arrive
        // would select nothing.
        waitFor(() -> language.getSpinnerAdapter().getItemCount() == 2);
        standard.selectItemByIndex(0);
        language.selectItemByIndex(1);
        choose.findViewById(R.id.btnUpdate).performClick();

        Activity again = follow(choose, DashboardActivity.class);
        assertEquals("std-9", store.account(PRIYA).get("standardId").getAsString());
        waitFor(() -> "Class 9".equals(text(again, R.id.tvStandard)));
        assertEquals("Hindi", text(again, R.id.tvLanguage));
        // The chosen standard is written both to the account and to the Subscription preferences
        // under stdId.
        assertEquals("std-9", again.getSharedPreferences("Subscription", Context.MODE_PRIVATE).getString("stdId", ""));
        TabLayout tabs = again.findViewById(R.id.tabCategories);
        // With this standard the home tabs are All plus Mathematics, two in total.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Mathematics", tabs.getTabAt(1).getText().toString());

        again.findViewById(R.id.tvLanguage).performClick();
        next(again, SetSubjectAndLanguageActivity.class);
        // Opening the chooser from the language label also finishes the dashboard.
        assertTrue(again.isFinishing());
    }

    @Test
    public void homeShowsTrendingBannerAndCategoryTabsThatOpenTheirScreens() {
        Activity dash = signedIn();
        TabLayout tabs = dash.findViewById(R.id.tabCategories);
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        // The loaded categories are also cached in AppStorage.
        assertEquals(4, AppStorage.getCategories().size());

        ViewPager banner = dash.findViewById(R.id.viewPager);
        // The banner's pages load after the dashboard, so the test waits for an adapter and a play
        // button inside it.
        waitFor(() -> banner.getAdapter() != null && banner.findViewById(R.id.ivPlay) != null);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.rlViewPager).getVisibility());
        assertEquals(5, banner.getAdapter().getCount());
        assertEquals("Introduction to Algebra", ((TextView) banner.findViewById(R.id.tvTitle)).getText().toString());
        banner.findViewById(R.id.ivPlay).performClick();
        // The banner's play button opens the video's detail screen, not the player.
        assertEquals("vid-alg-1", next(dash, VideoDetailActivity.class).getStringExtra("extra_video_id"));

        View allTab = dash.findViewById(R.id.viewPagerCategories);
        waitFor(() -> allTab.findViewById(R.id.rvAllCategories) != null);
        RecyclerView subCategories = allTab.findViewById(R.id.rvAllCategories);
        // The All tab nests a course list inside each category row; the first course and the
        // category's more link open their screens.
        waitFor(() -> "Mathematics".equals(rowText(subCategories, 0, R.id.tvCategory)));
        RecyclerView courses = row(subCategories, 0).findViewById(R.id.rvCourses);
        row(courses, 0).performClick();
        assertEquals("crs-alg", next(dash, CourseDetailActivity.class).getStringExtra("extra_course_id"));
        row(subCategories, 0).findViewById(R.id.tvMore).performClick();
        assertEquals("cat-math", next(dash, ViewCategoryActivity.class).getStringExtra("extra_category_id"));
    }

    @Test
    public void profileShowsFieldsAndCurrentSubscription() {
        // Taking away linked social accounts and email verification makes the profile show change
        // password and the not-verified note.
        store.account(PRIYA).remove("socialAccounts");
        store.account(PRIYA).addProperty("isEmailVerified", false);
        store.addSubscription(PRIYA, "std-10", "lang-en", "threeMonthPrice");
        Activity dash = signedIn();
        dash.findViewById(R.id.linLayout).performClick();
        View profile = fragmentView(dash);
        waitFor(() -> text(profile, R.id.tvStdName).contains("Class 10") && !text(profile, R.id.tvName).isEmpty());
        assertEquals("Standard Name: Class 10", text(profile, R.id.tvStdName));
        assertEquals("Plan Type: threeMonthPrice", text(profile, R.id.tvPlanType));
        // Only the prefix of the expiry date is checked, as the date depends on when the
        // subscription was added.
        assertTrue(text(profile, R.id.tvExpiry).startsWith("Expiry Date: 20"));
        assertEquals("Priya", text(profile, R.id.tvName));
        assertEquals(PRIYA + " " + dash.getString(R.string.email_not_verified), text(profile, R.id.tvEmail));
        assertEquals("+91 9876543210", text(profile, R.id.tvPhone));
        assertEquals("MG Road, Bengaluru, Karnataka 560001, India", text(profile, R.id.tvAddress));

        profile.findViewById(R.id.tvEditProfile).performClick();
        assertTrue(next(dash, EditProfileActivity.class).hasExtra("extra_user_data"));
        profile.findViewById(R.id.tvChangePassword).performClick();
        next(dash, ChangePasswordActivity.class);
    }

    @Test
    public void profileWithLinkedAccountHidesChangePasswordAndNoSubscriptionHidesItsBlock() {
        Activity dash = signedIn();
        dash.findViewById(R.id.tvProfile).performClick();
        View profile = fragmentView(dash);
        // Both conditions are awaited, as the subscription block hides only after the profile's
        // data has loaded.
        waitFor(() -> "Priya".equals(text(profile, R.id.tvName)));
        waitFor(() -> profile.findViewById(R.id.tvExpiry).getVisibility() == View.GONE);
        assertEquals(PRIYA, text(profile, R.id.tvEmail));
        // With linked accounts left on the seeded profile, change password is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.tvChangePassword).getVisibility());
    }

    @Test
    public void walletTopUpUnpaidLeavesBalancePaidAddsIt() {
        Activity dash = signedIn();
        dash.findViewById(R.id.tvPayments).performClick();
        waitFor(() -> dash.findViewById(R.id.etAmount) != null);
        assertEquals("\u20b9500", text(dash, R.id.tvAmount));

        ((TextView) dash.findViewById(R.id.etAmount)).setText("250");
        dash.findViewById(R.id.tvNext).performClick();
        // Each tap on next creates one order in the store, whether or not it is paid.
        waitFor(() -> store.orders().size() == 1);
        // The Razorpay stand-in answers unpaid (the payment page closed without paying).
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("0 "));
        // An unpaid attempt leaves both the shown and the stored balance at 500.
        assertEquals("\u20b9500", text(dash, R.id.tvAmount));
        assertEquals(500, store.walletBalance(PRIYA), 0.001);

        dash.findViewById(R.id.tvNext).performClick();
        waitFor(() -> store.orders().size() == 2);
        // The payment is confirmed in the backend first, then the app's success callback is called
        // directly with that id, as a completed payment would.
        store.confirmGatewayPayment("pay_wallet1", 250);
        ((DashboardActivity) dash).onPaymentSuccess("pay_wallet1");
        assertEquals("250 added to your wallet", message());
        // 500 plus the 250 top-up gives 750, which the backend holds once the success callback has
        // run.
        assertEquals(750, store.walletBalance(PRIYA), 0.001);
        shownDialog().findViewById(R.id.btnPositive).performClick();
        // The label shows 750.0 after the update, unlike the initial 500 with no decimals, and the
        // cached user data gets the new balance too.
        assertEquals("\u20b9750.0", text(dash, R.id.tvAmount));
        assertEquals(750, AppStorage.getUserData().getCustomer().getBalance(), 0.001);
    }

    @Test
    public void walletRejectsZeroEmptyAndUnconfirmedPayments() {
        Activity dash = signedIn();
        dash.findViewById(R.id.tvPayments).performClick();
        waitFor(() -> dash.findViewById(R.id.etAmount) != null);
        ((TextView) dash.findViewById(R.id.etAmount)).setText("0");
        dash.findViewById(R.id.tvNext).performClick();
        // A zero amount is refused with a message and no order.
        assertEquals(dash.getString(R.string.msg_please_amount_can_not_be_less_than_inr_9), message());
        shownDialog().findViewById(R.id.btnPositive).performClick();
        ((TextView) dash.findViewById(R.id.etAmount)).setText("");
        dash.findViewById(R.id.tvNext).performClick();
        // Lets an empty amount be handled before counting orders; the check is only that no order
        // was created.
        waitFor(() -> true);
        assertEquals(0, store.orders().size());

        ((TextView) dash.findViewById(R.id.etAmount)).setText("100");
        dash.findViewById(R.id.tvNext).performClick();
        waitFor(() -> store.orders().size() == 1);
        ((DashboardActivity) dash).onPaymentSuccess("pay_forged");
        assertEquals("Payment not received. Please complete the payment and try again.", message());
        assertEquals(500, store.walletBalance(PRIYA), 0.001);
    }

    @Test
    public void noNetworkOrAnExpiredSessionShowTheAppsMessages() {
        Activity dash = signedIn();
        ConnectivityManager cm = dash.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, confirming sign-out shows the no-connection message and keeps
        // the token.
        shadowOf(cm).setActiveNetworkInfo(null);
        dash.findViewById(R.id.tvLogout).performClick();
        shownDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(dash.getString(R.string.error_internet_not_connected), message());
        shownDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(AppStorage.getAccessToken().length() > 0);
        shadowOf(cm).setActiveNetworkInfo(online);

        // Expiring the token in the store makes the next authorised request fail as an expired
        // session.
        store.expireToken(AppStorage.getAccessToken());
        dash.findViewById(R.id.tvDoubt).performClick();
        waitFor(() -> dash.findViewById(R.id.etDoubt) != null);
        ((TextView) dash.findViewById(R.id.etDoubt)).setText("What is a variable?");
        dash.findViewById(R.id.btnPositive).performClick();
        // The expired session sends the app to the splash screen, clears the token, and the doubt
        // is not stored.
        next(dash, SplashActivity.class);
        assertEquals("Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppStorage.getAccessToken());
        assertEquals(0, store.queries().size());
    }

    @Test
    public void doubtIsSentAsGeneralQuestion() {
        Activity dash = signedIn();
        dash.findViewById(R.id.tvDoubt).performClick();
        waitFor(() -> dash.findViewById(R.id.etDoubt) != null);
        TextView doubt = dash.findViewById(R.id.etDoubt);
        doubt.setText("why?");
        dash.findViewById(R.id.btnPositive).performClick();
        // A text as short as "why?" fails validation with a message inside crDoubt, and nothing is
        // sent.
        waitFor(() -> findText(dash.findViewById(R.id.crDoubt), dash.getString(R.string.doubt_validation_string)));
        assertEquals(0, store.queries().size());

        doubt.setText("How do I solve 2x + 3 = 7?");
        dash.findViewById(R.id.btnPositive).performClick();
        assertEquals("Your query has been submitted. Our tutor will reply soon.", message());
        assertEquals("How do I solve 2x + 3 = 7?", store.queries().get(0).get("doubts").getAsString());
        assertEquals("general", store.queries().get(0).get("type").getAsString());
        shownDialog().findViewById(R.id.btnPositive).performClick();
        // After a sent doubt is confirmed, the field is cleared for the next one.
        assertEquals("", doubt.getText().toString());
    }

    @Test
    public void contactUsShowsDetailsOpensIntentsAndRecordsRequests() {
        Activity dash = signedIn();
        dash.findViewById(R.id.tvContactUS).performClick();
        View contact = fragmentView(dash);
        waitFor(() -> text(contact, R.id.tvCall).length() > 0);
        assertEquals("+918040001234", text(contact, R.id.tvCall));
        assertEquals("support@learning.example", text(contact, R.id.tvEmail));
        assertEquals("2nd Floor, Learning House, MG Road, Bengaluru 560001", text(contact, R.id.tvAddress));

        contact.findViewById(R.id.tvCall).performClick();
        assertEquals("tel:+918040001234", shadowOf(dash).getNextStartedActivity().getDataString());
        contact.findViewById(R.id.tvEmail).performClick();
        // With nothing on the device to handle mail, the email link shows a message instead of
        // starting an activity.
        assertEquals(dash.getString(R.string.msg_no_email_app_found), message());
        shownDialog().findViewById(R.id.btnPositive).performClick();
        // Registering a handler for the exact mail intent lets the second click start it.
        handles(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:support@learning.example")));
        contact.findViewById(R.id.tvEmail).performClick();
        assertEquals("mailto:support@learning.example", shadowOf(dash).getNextStartedActivity().getDataString());
        // The website intent is registered the same way, built from the address the screen shows.
        handles(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(IntentUtils.createWebIntent(text(contact, R.id.tvWebsite)).getDataString())));
        contact.findViewById(R.id.tvWebsite).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(dash).getNextStartedActivity().getAction());

        contact.findViewById(R.id.tvRequestCallback).performClick();
        assertEquals("Your request has been received. We will call you back soon.", message());
        shownDialog().findViewById(R.id.btnPositive).performClick();
        contact.findViewById(R.id.btnBecomeTutor).performClick();
        assertEquals("Thank you for your interest. Our team will contact you soon.", message());
        assertEquals("CALLBACK", store.callbackRequests().get(0).get("type").getAsString());
        // Callback and tutor requests are stored in the order they were made.
        assertEquals("BECOME_A_TUTOR", store.callbackRequests().get(1).get("type").getAsString());
    }

    @Test
    public void termsShowTheTermsText() {
        Activity dash = signedIn();
        dash.findViewById(R.id.tvTerms).performClick();
        View terms = fragmentView(dash);
        waitFor(() -> text(terms, R.id.tvTerms).startsWith("Terms and conditions"));
        assertTrue(text(terms, R.id.tvTerms).contains("Subscriptions run for the period bought"));
        // The terms are stored as HTML; the screen shows the rendered text with no tags left.
        assertFalse(text(terms, R.id.tvTerms).contains("<p>"));
    }

    @Test
    public void searchFromThreeCharactersFiltersAndOpensResults() {
        Activity dash = signedIn();
        dash.findViewById(R.id.ivSearch).performClick();
        Activity search = follow(dash, SearchActivity.class);
        TextView input = search.findViewById(R.id.etSearch);
        RecyclerView results = search.findViewById(R.id.rvSearch);
        input.setText("al");
        waitFor(() -> true);
        // Two characters are not enough to search, so the results list stays hidden.
        assertEquals(View.GONE, results.getVisibility());

        input.setText("alg");
        // The first result can still be a loading row, so the test waits for a real row before
        // reading it.
        waitFor(() -> results.getAdapter().getItemCount() == 1 && row(results, 0) instanceof ViewGroup);
        waitFor(() -> "Algebra Basics".equals(rowText(results, 0, R.id.tvSearch)));
        row(results, 0).performClick();
        assertEquals("crs-alg", next(search, CourseDetailActivity.class).getStringExtra("extra_course_id"));

        input.setText("lin");
        waitFor(() -> "Linear Equations".equals(rowText(results, 0, R.id.tvSearch)));
        row(results, 0).performClick();
        assertEquals("sub-lin", next(search, SubjectsActivity.class).getStringExtra("extra_subject_id"));

        input.setText("mat");
        waitFor(() -> "Mathematics".equals(rowText(results, 0, R.id.tvSearch)));
        // A query with no match shows the empty view; the next matching query shows the list
        // again.
        input.setText("matx");
        waitFor(() -> search.findViewById(R.id.rlEmptyView).getVisibility() == View.VISIBLE);
        input.setText("math");
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        row(results, 0).performClick();
        assertEquals("cat-math", next(search, ViewCategoryActivity.class).getStringExtra("extra_category_id"));
    }

    @Test
    public void notificationsListTheUsersNotificationsOrTheEmptyState() {
        store.notify("usr-priya", "Wallet credited", "100 has been added to your wallet.");
        Activity dash = signedIn();
        dash.findViewById(R.id.ivNotifications).performClick();
        Activity list = follow(dash, NotificationsActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvNotifications);
        // Rows load after the screen opens; the one just added comes first, before the seeded
        // ones.
        waitFor(() -> rows.getAdapter().getItemCount() >= 3 && row(rows, 0) != null);
        waitFor(() -> "100 has been added to your wallet.".equals(rowText(rows, 0, R.id.tvMessage)));
        waitFor(() -> "Physics: Motion is now available for Class 10.".equals(rowText(rows, 1, R.id.tvMessage)));
        assertTrue(rowText(rows, 1, R.id.tvDate).length() > 0);

        store.clearNotifications();
        dash.findViewById(R.id.ivNotifications).performClick();
        Activity empty = follow(dash, NotificationsActivity.class);
        // With all notifications cleared, the empty state shows its title.
        waitFor(() -> empty.findViewById(R.id.rlEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.empty_notification_title),
                text(empty.findViewById(R.id.rlEmptyView), R.id.tvTitle));
    }

    // ------------------------------------------------------------------ helpers

    private Activity signedIn() {
        // Saves the store's token for the account before launching, so the launcher opens the
        // dashboard directly.
        AppStorage.saveAccessToken(store.signIn(PRIYA));
        return follow(launch(), DashboardActivity.class);
    }

    private Activity guest() {
        // Marks the tutorial read so launching lands on the welcome screen, whose continue button
        // opens the dashboard without signing in.
        AppStorage.saveTutorialRead(true);
        Activity welcome = follow(launch(), WelcomeActivity.class);
        welcome.findViewById(R.id.btnContinue).performClick();
        return follow(welcome, DashboardActivity.class);
    }

    /** The message of the dialog on screen, once a message dialog shows (not the progress one). */
    private static String message() {
        // Polls until the dialog on screen has tvMessage, so a progress dialog shown in between is
        // skipped.
        waitFor(() -> shownDialog().findViewById(R.id.tvMessage) != null);
        return ((TextView) shownDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    private static View fragmentView(Activity dash) {
        // Lets the fragment transaction from the last click run before the frame's fragment is
        // read.
        waitFor(() -> true);
        return ((AppCompatActivity) dash).getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /**
     * Consumes one started intent and checks its target class, so calls must follow the order of
     * the starts.
     */
    private static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The row at a position, the list laid out as on a screen. */
    private static View row(RecyclerView list, int position) {
        // Measures and lays the list out on every poll, since a holder exists only after its data
        // is bound and a layout pass has run.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view, "" while the row is still a loading row without it. */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Depth-first search through the view tree for a TextView whose whole text equals the given
     * one.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An app on the device handles this intent (a mail app, a browser). */
    private static void handles(Intent intent) {
        // Registers a resolve result for an equal intent in the shadow package manager, so the
        // screen finds an app for it and starts the intent instead of showing its no-app message.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "com.example.handler.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
