package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.dialogText;
import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.shownDialog;
import static com.belrolin.mvp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.onboarding.welcome.WelcomeActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private Store store;

    @Before
    public void setUp() {
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
    }

    private Activity signedIn() {
        AppStorage.saveAccessToken(store.signIn("priya@example.com"));
        return follow(launch(), DashboardActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTrendingBannerAndCategoryTabs() {
        Activity dash = signedIn();
        TabLayout tabs = dash.findViewById(R.id.tabCategories);
        waitFor(() -> tabs.getTabCount() > 0);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        ViewPager banner = dash.findViewById(R.id.viewPager);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.rlViewPager).getVisibility());
    }

    @Test
    public void probeWallet() {
        Activity dash = signedIn();
        dash.findViewById(R.id.tvPayments).performClick();
        waitFor(() -> dash.findViewById(R.id.etAmount) != null);
        System.out.println("BAL " + text(dash, R.id.tvAmount));
        ((TextView) dash.findViewById(R.id.etAmount)).setText("250");
        dash.findViewById(R.id.tvNext).performClick();
        waitFor(() -> store.orders().size() > 0);
        for (int i = 0; i < 50; i++) { waitFor(() -> true); }
        android.content.Intent next = shadowOf(dash).getNextStartedActivity();
        System.out.println("NEXT " + next);
        System.out.println("NEXTR " + shadowOf(dash).getNextStartedActivityForResult());
        System.out.println("FRAGS " + dash.getFragmentManager().getFragments());
    }
}
