package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.dialogText;
import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.shownDialog;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.extraclass.SubscriptionActivity;
import com.belrolin.mvp.ui.extraclass.buycoursevideos.BuySubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BuyingTest {

    private Store store;
    private Activity dashboard;

    @Before
    public void setUp() {
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
        AppStorage.saveAccessToken(store.signIn("priya@example.com"));
        dashboard = follow(launch(), DashboardActivity.class);
    }

    /** Dashboard -> a course -> "Buy": the plans screen. */
    private Activity plans() {
        Activity course = Robolectric.buildActivity(CourseDetailActivity.class,
                CourseDetailActivity.newIntent(dashboard, "crs-alg", "Algebra Basics")).setup().get();
        course.findViewById(R.id.btnBuy).performClick();
        Activity plans = follow(course, SubscriptionActivity.class);
        waitFor(() -> ((TextView) plans.findViewById(R.id.rbMonth)).getText().toString().contains("249"));
        return plans;
    }

    @Test
    public void plansShowPricesAndOpenCheckout() {
        Activity plans = plans();
        assertEquals("One Year Price: 1999", ((TextView) plans.findViewById(R.id.rbYear)).getText().toString());
        plans.findViewById(R.id.rbMonth).performClick();
        plans.findViewById(R.id.btnBuy).performClick();
        Activity buy = follow(plans, BuySubscriptionActivity.class);
        assertEquals("249", buy.getIntent().getStringExtra("price"));
        assertEquals("perMonthPrice", buy.getIntent().getStringExtra("type"));
    }

    /** Plans -> a plan -> "Buy": the plan's checkout. */
    private BuySubscriptionActivity checkout(int planRadio) {
        Activity plans = plans();
        plans.findViewById(planRadio).performClick();
        plans.findViewById(R.id.btnBuy).performClick();
        return (BuySubscriptionActivity) follow(plans, BuySubscriptionActivity.class);
    }

    @Test
    public void buyPlanFromWallet() {
        BuySubscriptionActivity buy = checkout(R.id.rbMonth);
        assertEquals("\u20b9500", ((TextView) buy.findViewById(R.id.tvWalletAmount)).getText().toString());
        buy.findViewById(R.id.rbEduCtWallet).performClick();
        buy.findViewById(R.id.btnBuy).performClick();
        assertEquals(buy.getString(R.string.text_subscription_success), dialogText(R.id.tvMessage));
        assertEquals(1, store.subscriptionsOf("priya@example.com").size());
        assertEquals(251, store.walletBalance("priya@example.com"), 0.001);
        shownDialog().findViewById(R.id.btnPositive).performClick();
        follow(buy, DashboardActivity.class);
    }

    @Test
    public void explore() {
        BuySubscriptionActivity buy = checkout(R.id.rbMonth);
        buy.findViewById(R.id.rbOnlinePayment).performClick();
        buy.findViewById(R.id.btnBuy).performClick();
        waitFor(() -> store.orders().size() == 2);
        waitFor(() -> false);
    }
}
