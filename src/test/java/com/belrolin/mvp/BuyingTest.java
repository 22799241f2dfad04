package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.click;
import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.page;
import static com.belrolin.mvp.AppTestSupport.profileRow;
import static com.belrolin.mvp.AppTestSupport.rows;
import static com.belrolin.mvp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.buycoursevideos.BuyCourseVideosActivity;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.coursevideos.CourseVideosActivity;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.extraclass.SubscriptionActivity;
import com.belrolin.mvp.ui.extraclass.buycoursevideos.BuySubscriptionActivity;
import com.belrolin.mvp.ui.payment.AddCreditsActivity;
import com.belrolin.mvp.ui.payment.InstamojoWebviewActivity;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmPGService;
import com.razorpay.Checkout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BuyingTest {

    /**
     * The account the store signs in and whose wallet, subscriptions and purchases the assertions
     * read.
     */
    private static final String PRIYA = "priya@example.com";
    /**
     * The app's text when the store has no confirmed payment for what the app reports as paid.
     */
    private static final String NOT_PAID = "Payment not received. Please complete the payment and try again.";

    private Store store;
    private Activity dashboard;

    @Before
    public void setUp() {
        // The store goes back to its seed for each test, so every test starts with a seed wallet
        // of 500.
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
        // A saved token lets the launch go past sign-in, and follow fails unless the dashboard is
        // the next screen started.
        AppStorage.saveAccessToken(store.signIn(PRIYA));
        dashboard = follow(launch(), DashboardActivity.class);
    }

    @After
    public void tearDown() {
        // The paid flag is static, so resetting it here keeps one test's paid gateway from leaking
        // into later tests in the same sandbox.
        PaytmPGService.setPaid(false);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void plansShowPricesAndOpenCheckout() {
        Activity plans = plans("crs-alg", "Algebra Basics");
        assertEquals("One Year Price: 1999", text(plans, R.id.rbYear));
        plans.findViewById(R.id.rbMonth).performClick();
        plans.findViewById(R.id.btnBuy).performClick();
        Activity buy = follow(plans, BuySubscriptionActivity.class);
        // The monthly plan passes its price and plan type as string extras to the checkout.
        assertEquals("249", buy.getIntent().getStringExtra("price"));
        assertEquals("perMonthPrice", buy.getIntent().getStringExtra("type"));
    }

    @Test
    public void buyPlanFromWallet() {
        BuySubscriptionActivity buy = checkout(R.id.rbMonth);
        assertEquals("\u20b9500", text(buy, R.id.tvWalletAmount));
        buy.findViewById(R.id.rbEduCtWallet).performClick();
        buy.findViewById(R.id.btnBuy).performClick();
        assertEquals(buy.getString(R.string.text_subscription_success), message());
        assertEquals("perMonthPrice", first(store.subscriptionsOf(PRIYA)).get("planType").getAsString());
        // The seed 500 minus the 249 monthly price leaves 251.
        assertEquals(251, store.walletBalance(PRIYA), 0.001);
        ok();
        follow(buy, DashboardActivity.class);
    }

    @Test
    public void buyCourseVideosFromWallet() {
        BuyCourseVideosActivity buy = videoCheckout();
        // The two selected videos total 228. Removing the polynomials row leaves 99, so that video
        // costs 129, and 500 minus 99 leaves 401.
        assertEquals("\u20b9228", text(buy, R.id.tvTotalAmount));
        row(buy, "Polynomials and Their Degree").findViewById(R.id.ivRemove).performClick();
        assertEquals("\u20b999", text(buy, R.id.tvTotalAmount));
        buy.findViewById(R.id.rbEduCtWallet).performClick();
        buy.findViewById(R.id.btnBuy).performClick();
        assertTrue(message().startsWith("Videos ("));
        assertEquals("vid-alg-2", first(store.purchasesOf(PRIYA)).get("itemId").getAsString());
        assertEquals(401, store.walletBalance(PRIYA), 0.001);
        ok();
        // Profile -> My Purchases lists the bought video, which opens its screen
        Activity purchases = profileRow(follow(buy, DashboardActivity.class), R.id.tvMyPurchases);
        // Tab 1 of the purchases pager holds the bought videos. rows waits for one data row, not a
        // loader.
        RecyclerView videos = page(purchases, 1);
        rows(videos, 1);
        click(videos, 0);
        assertEquals("vid-alg-2", follow(purchases, VideoDetailActivity.class).getIntent().getStringExtra("extra_video_id"));
    }

    @Test
    public void instamojoPageReturnsPaymentDetail() {
        BuyCourseVideosActivity buy = videoCheckout();
        buy.findViewById(R.id.rbOnlinePayment).performClick();
        buy.findViewById(R.id.btnBuy).performClick();
        Activity page = follow(buy, InstamojoWebviewActivity.class);
        String order = awaitOrder("razorpay", 1);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(order));

        // The store marks the payment paid before the page reports it, so the app's check against
        // the store finds it.
        store.confirmGatewayPayment("MOJO1", 228);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay.example/done?payment_id=MOJO1&payment_request_id=" + order);
        // Runs the main looper three seconds ahead, so work the page posts with a delay runs and
        // it sets its result.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Robolectric does not route results between activities, so the page's result intent is
        // handed to the checkout by hand.
        shadowOf(buy).receiveResult(page.getIntent(), Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertTrue(message().startsWith("Videos ("));
        assertEquals(2, store.purchasesOf(PRIYA).size());
        // Both videos were bought through the gateway, so the wallet keeps its 500.
        assertEquals(500, store.walletBalance(PRIYA), 0.001);
    }

    @Test
    public void addCreditsThenBuyPlan() {
        BuySubscriptionActivity buy = checkout(R.id.rdThreeMonth);
        buy.findViewById(R.id.rbEduCtWallet).performClick();
        buy.findViewById(R.id.btnBuy).performClick();
        // The wallet's 500 does not cover the three-month plan, so the app asks for credits
        // instead of buying.
        assertEquals(buy.getString(R.string.add_amount_wallet), message());
        ok();
        AddCreditsActivity credits = (AddCreditsActivity) follow(buy, AddCreditsActivity.class);
        assertEquals("\u20b9500", text(credits, R.id.tvAmount));
        ((TextView) credits.findViewById(R.id.etAmount)).setText("100");
        credits.findViewById(R.id.tvNext).performClick();
        settled();
        store.confirmGatewayPayment("pay_credit1", 100);
        // Called directly as the payment callback, after the store has confirmed pay_credit1 for
        // 100.
        credits.onPaymentSuccess("pay_credit1");
        assertEquals("100 added to your wallet", message());
        assertEquals(600, store.walletBalance(PRIYA), 0.001);
        ok();
        assertTrue(credits.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(credits).getResultCode());
        shadowOf(buy).receiveResult(credits.getIntent(), Activity.RESULT_OK, null);
        assertEquals(buy.getString(R.string.text_subscription_success), message());
        assertEquals(1, store.subscriptionsOf(PRIYA).size());
        // 600 after the credit, minus the three-month plan, leaves 1, so that plan costs 599.
        assertEquals(1, store.walletBalance(PRIYA), 0.001);
    }

    // ------------------------------------------------------------------ purchase rules

    @Test
    public void unpaidGatewayAnswersBuyNothing() {
        BuySubscriptionActivity plan = checkout(R.id.rbMonth);
        plan.findViewById(R.id.rbOnlinePayment).performClick();
        plan.findViewById(R.id.btnBuy).performClick();
        settled();
        // The callback is called directly with the cancel code; the app shows the given text as
        // its message.
        plan.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user");
        assertEquals("Payment cancelled by user", message());
        ok();
        // A success callback whose id the store never confirmed must not buy anything.
        plan.onPaymentSuccess("pay_never_confirmed");
        assertEquals(NOT_PAID, message());
        ok();
        plan.findViewById(R.id.rbPaytm).performClick();
        plan.findViewById(R.id.btnBuy).performClick();
        // The paid flag is off here, so the Paytm stub does not report a payment; the test only
        // waits for loading to end.
        settled();
        // Drains the queue of started activities, so a later follow does not take an intent
        // started by the gateway checkouts.
        forgetStarted(plan);

        BuyCourseVideosActivity videos = videoCheckout();
        videos.findViewById(R.id.rbOnlinePayment).performClick();
        videos.findViewById(R.id.btnBuy).performClick();
        Activity page = follow(videos, InstamojoWebviewActivity.class);
        page.onBackPressed();
        // Back on the page gives whatever result code it set, and that is passed on unchanged.
        shadowOf(videos).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        videos.findViewById(R.id.btnBuy).performClick();
        page = follow(videos, InstamojoWebviewActivity.class);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // MOJO9 is never confirmed in the store, so the checkout must answer with the not-paid
        // message.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay.example/done?payment_id=MOJO9&payment_request_id=x");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        shadowOf(videos).receiveResult(page.getIntent(), Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals(NOT_PAID, message());

        // Built without an intent, the credits screen still runs its payment callbacks against the
        // store.
        AddCreditsActivity credits = Robolectric.buildActivity(AddCreditsActivity.class).setup().get();
        ((TextView) credits.findViewById(R.id.etAmount)).setText("100");
        credits.findViewById(R.id.tvNext).performClick();
        settled();
        credits.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user");
        credits.onPaymentSuccess("pay_never_confirmed");
        assertEquals(NOT_PAID, message());
        assertEquals(0, store.subscriptionsOf(PRIYA).size());
        assertEquals(0, store.purchasesOf(PRIYA).size());
        // No failed or unconfirmed path changed the store: no plan, no video and the seed wallet
        // of 500.
        assertEquals(500, store.walletBalance(PRIYA), 0.001);
    }

    @Test
    public void paidGatewayAnswersCompleteThePurchase() {
        PaytmPGService.setPaid(true);
        BuyCourseVideosActivity videos = videoCheckout();
        videos.findViewById(R.id.rbPaytm).performClick();
        videos.findViewById(R.id.btnBuy).performClick();
        // Confirms the first Paytm order before the app's queued answers run, so its check finds
        // the order paid. The amount 0 is what the test passes.
        store.confirmGatewayPayment(awaitOrder("paytm", 1), 0);
        assertTrue(message().startsWith("Videos ("));
        assertEquals(2, store.purchasesOf(PRIYA).size());

        BuySubscriptionActivity plan = checkout(R.id.rbMonth);
        plan.findViewById(R.id.rbOnlinePayment).performClick();
        plan.findViewById(R.id.btnBuy).performClick();
        settled();
        // The second order recorded under that gateway name is the plan's, so that is the one
        // confirmed.
        store.confirmGatewayPayment(awaitOrder("razorpay", 2), 0);
        plan.onPaymentSuccess("pay_plan1");
        assertEquals(plan.getString(R.string.text_subscription_success), message());
        assertEquals(1, store.subscriptionsOf(PRIYA).size());
        // Both purchases went through gateways, so the wallet keeps its seed 500.
        assertEquals(500, store.walletBalance(PRIYA), 0.001);
    }

    @Test
    public void promoCodesAndWalletBalanceRule() {
        BuyCourseVideosActivity videos = videoCheckout();
        ((TextView) videos.findViewById(R.id.etPromoCode)).setText("NOPE");
        videos.findViewById(R.id.tvApply).performClick();
        assertEquals("Invalid promo code", message());
        ok();
        // A rejected code leaves the total unchanged at 228.
        assertEquals("\u20b9228", text(videos, R.id.tvTotalAmount));
        ((TextView) videos.findViewById(R.id.etPromoCode)).setText("WELCOME50");
        videos.findViewById(R.id.tvApply).performClick();
        assertEquals("Promo code applied", message());
        ok();
        assertEquals("\u20b9228", text(videos, R.id.tvStrikeAmount));
        // WELCOME50 halves 228 to 114. The old total moves to the strike view, and the new one has
        // no currency sign.
        assertEquals("114", text(videos, R.id.tvTotalAmount));

        store.setWalletBalance(PRIYA, 100);
        videos.findViewById(R.id.rbEduCtWallet).performClick();
        videos.findViewById(R.id.btnBuy).performClick();
        // A balance of 100 is below the discounted 114, so nothing is bought.
        assertEquals("Insufficient wallet balance. Please add money to your wallet.", message());
        ok();
        assertEquals(0, store.purchasesOf(PRIYA).size());
        store.setWalletBalance(PRIYA, 114);
        videos.findViewById(R.id.btnBuy).performClick();
        assertTrue(message().startsWith("Videos ("));
        // A balance of exactly 114 is enough and is spent to 0.
        assertEquals(0, store.walletBalance(PRIYA), 0.001);

        BuySubscriptionActivity plan = checkout(R.id.rbMonth);
        ((TextView) plan.findViewById(R.id.etPromoCode)).setText("FLAT100");
        plan.findViewById(R.id.tvApply).performClick();
        assertEquals("Promo code applied", message());
        ok();
        assertEquals("\u20b9249", text(plan, R.id.tvStrikeAmount));
        // FLAT100 takes 100 off the 249 monthly price, giving 149.
        assertEquals("149", text(plan, R.id.tvTotalAmount));
        // a balance between the discounted and the full price pays for the plan
        store.setWalletBalance(PRIYA, 200);
        plan.findViewById(R.id.rbEduCtWallet).performClick();
        plan.findViewById(R.id.btnBuy).performClick();
        assertEquals(plan.getString(R.string.text_subscription_success), message());
        // 200 minus the discounted 149 leaves 51. The stored subscription records the applied
        // promo's id.
        assertEquals(51, store.walletBalance(PRIYA), 0.001);
        assertEquals("promo-2", first(store.subscriptionsOf(PRIYA)).get("promoApplied").getAsString());
    }

    @Test
    public void alreadySubscribedShowsMessageAndBackGoesToDashboard() {
        // Seeds an existing monthly plan directly in the store, without going through the app.
        store.addSubscription(PRIYA, "std-10", "lang-en", "perMonthPrice");
        // the plan covers Class 10 in English; a Class 9 course in Hindi still offers to buy
        Activity plans = plans("crs-ganit", "Ganit Class 9");
        plans.findViewById(R.id.rbYear).performClick();
        plans.findViewById(R.id.btnBuy).performClick();
        // The app's answer comes as a toast, not a dialog, and no checkout screen is started.
        waitFor(() -> "You are already subscribed!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(plans).getNextStartedActivity());
        plans.onBackPressed();
        // Back from the plans screen starts the dashboard and finishes itself.
        follow(plans, DashboardActivity.class);
        assertTrue(plans.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Dashboard -> a course -> "Buy", once the course shows it: the plans screen, prices loaded. */
    private Activity plans(String courseId, String courseName) {
        // Built from the app's own intent factory, so the extras match what the dashboard would
        // send.
        Activity course = Robolectric.buildActivity(CourseDetailActivity.class,
                CourseDetailActivity.newIntent(dashboard, courseId, courseName)).setup().get();
        View buy = course.findViewById(R.id.btnBuy);
        // The buy button shows only once the course has loaded, so clicking it earlier would do
        // nothing.
        waitFor(buy::isShown);
        buy.performClick();
        Activity plans = follow(course, SubscriptionActivity.class);
        // Waits until the monthly radio's label holds its 249 price, so the plan prices have
        // loaded.
        waitFor(() -> text(plans, R.id.rbMonth).contains("249"));
        return plans;
    }

    /** Plans -> a plan -> "Buy": the plan's checkout. */
    private BuySubscriptionActivity checkout(int planRadio) {
        Activity plans = plans("crs-alg", "Algebra Basics");
        plans.findViewById(planRadio).performClick();
        plans.findViewById(R.id.btnBuy).performClick();
        return (BuySubscriptionActivity) follow(plans, BuySubscriptionActivity.class);
    }

    /** Forgets the activities started so far (e.g. Razorpay's own checkout screen). */
    private static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Dashboard -> course videos -> long tap two paid videos -> "Buy": the videos' checkout. */
    private BuyCourseVideosActivity videoCheckout() {
        // Opens the course videos directly from the dashboard with the app's intent factory.
        Activity videos = Robolectric.buildActivity(CourseVideosActivity.class,
                CourseVideosActivity.createIntent(dashboard, "crs-alg")).setup().get();
        // Waits until the list has loaded its rows, so both long taps find their rows.
        waitFor(() -> row(videos, "Polynomials and Their Degree") != null);
        // Long taps select the videos for purchase; these two total 228 at checkout.
        row(videos, "Solving Linear Equations").performLongClick();
        row(videos, "Polynomials and Their Degree").performLongClick();
        videos.findViewById(R.id.btnBuy).performClick();
        BuyCourseVideosActivity buy = (BuyCourseVideosActivity) follow(videos, BuyCourseVideosActivity.class);
        // Waits until the checkout list shows its rows, so row and total lookups find them.
        waitFor(() -> row(buy, "Polynomials and Their Degree") != null);
        return buy;
    }

    /** The list row (in the screen's RecyclerView) showing this video name, or null. */
    private static View row(Activity activity, String videoName) {
        // The course videos screen keeps its list in rvVideos; each checkout screen keeps it in
        // rvItems.
        RecyclerView list = activity.findViewById(activity instanceof CourseVideosActivity ? R.id.rvVideos : R.id.rvItems);
        // The list must be measured and laid out before it has child views. Only rows laid out
        // within the 4000-pixel height are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Only the children on screen are searched, so a row that is not laid out returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvVideoName);
            if (name != null && videoName.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search from root that returns the first match in tree order, or null when
        // none matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the app's alert dialog on screen, waiting for it. */
    private static String message() {
        Dialog[] d = new Dialog[1];
        // The latest dialog must carry a message view. A loading dialog without one keeps the wait
        // going.
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && d[0].findViewById(R.id.tvMessage) != null);
        return ((TextView) d[0].findViewById(R.id.tvMessage)).getText().toString();
    }

    /** Runs the main looper until no loading dialog is on screen (the app has its answer). */
    private static void settled() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Settled when there is no dialog, the latest one is hidden, or it has no progress
            // text and so is not a loading dialog.
            return d == null || !d.isShowing() || d.findViewById(R.id.tvProgress) == null;
        });
    }

    /** Taps OK on the app's alert dialog on screen. */
    private static void ok() {
        // Waits first, so the button being tapped belongs to the dialog now on screen.
        message();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Runs the looper once, so the dismissal and whatever the tap posts are handled before the
        // next step.
        waitFor(() -> true);
    }

    /** Waits, without running the app's main looper, for the backend's count-th order of this gateway. */
    private String awaitOrder(String gateway, int count) {
        // Polls the store directly for up to 15 seconds. Leaving the main looper alone means the
        // app's answers wait until the test has changed the store.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            List<JsonObject> orders = store.orders();
            // orders returns a list the caller may edit; orders of other gateways are removed, and
            // the count-th of the rest is taken in store order.
            orders.removeIf(o -> !gateway.equals(o.get("gateway").getAsString()));
            if (orders.size() >= count) {
                return orders.get(count - 1).get("_id").getAsString();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + gateway + " order");
    }

    private static JsonObject first(List<JsonObject> rows) {
        // Fails unless there is exactly one row, so "first" is also the only one.
        assertEquals(1, rows.size());
        return rows.get(0);
    }
}
