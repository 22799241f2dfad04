package com.belrolin.mvp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrolin.mvp.ui.purchasecourses.mypurchases.MyPurchasesActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the app the way a launcher does, against the backend stand-in in stubs/backend. */
public final class AppTestSupport {

    private static Backend backend;

    private AppTestSupport() {
    }

    /**
     * The backend stand-in; both base URLs point at it. Each Robolectric sandbox (a test class
     * with its own shadows gets one) has its own, so the URLs are set again on every call.
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.base.url", backend.baseUrl());
        System.setProperty("maps.base.url", backend.baseUrl());
        return backend;
    }

    /** The backend stand-in back at its seed (the app keeps its base URL). */
    public static synchronized Backend freshBackend() {
        try {
            backend().reset();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return backend;
    }

    /** Grants the permissions the splash screen asks for, as a user who accepts. */
    public static void grantStartPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS);
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity in the manifest", info);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, main).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one, then starts that one with its intent. */
    public static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but " + next[0].getComponent().getShortClassName() + " was started");
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The dialog on screen (the app's CustomAlertBuilder dialogs), waiting for it to show. */
    public static android.app.Dialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view in the dialog on screen. */
    public static String dialogText(int id) {
        return ((android.widget.TextView) shownDialog().findViewById(id)).getText().toString();
    }

    /** Opens the dashboard's Profile page and taps one of its rows (My Purchases, Downloads, Bookmarks). */
    public static Activity profileRow(Activity dashboard, int row) {
        dashboard.findViewById(R.id.tvProfile).performClick();
        View[] page = new View[1];
        waitFor(() -> (page[0] = ((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.frame_container).getView()) != null);
        page[0].findViewById(row).performClick();
        return follow(dashboard, MyPurchasesActivity.class);
    }

    /** Waits until the list shows this many rows of data (not a loader or an empty state). */
    public static void rows(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getAdapter().getItemViewType(0) == 0);
    }

    public static void click(RecyclerView list, int position) {
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            return row != null && row.getItemViewType() == list.getAdapter().getItemViewType(position);
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The list of the pager's page at this tab, once the page has set it up. */
    public static RecyclerView page(Activity library, int tab) {
        ViewPager pager = library.findViewById(R.id.viewPagerSubItem);
        pager.setCurrentItem(tab);
        Fragment f = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, tab);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> f.getView() != null && (list[0] = f.getView().findViewById(R.id.rvSubItems)).getAdapter() != null);
        return list[0];
    }

    /** Runs the main looper (where Retrofit answers land) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
