package com.belrolin.mvp;

import static com.belrolin.mvp.AppTestSupport.follow;
import static com.belrolin.mvp.AppTestSupport.freshBackend;
import static com.belrolin.mvp.AppTestSupport.launch;
import static com.belrolin.mvp.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.subjectsdetail.SubjectsActivity;
import com.belrolin.mvp.ui.tutordetail.TutorActivity;
import com.belrolin.mvp.ui.viewcategory.ViewCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    private Store store;

    @Before
    public void setUp() {
        store = freshBackend().store();
        AppTestSupport.grantStartPermissions();
    }

    /** Signed in as Priya, drawer -> Categories -> Mathematics. */
    private Activity mathematics() {
        AppStorage.saveAccessToken(store.signIn("priya@example.com"));
        Activity dash = follow(launch(), DashboardActivity.class);
        dash.findViewById(R.id.tvCategories).performClick();
        click(dash, R.id.rvSideCategories, "Mathematics");
        return follow(dash, ViewCategoryActivity.class);
    }

    /** Lays the list out and clicks the first row showing this text. */
    private static void click(Activity a, int listId, String text) {
        RecyclerView rv = a.findViewById(listId);
        View[] hit = new View[1];
        waitFor(() -> (hit[0] = rowWith(rv, text)) != null);
        hit[0].performClick();
    }

    private static View rowWith(RecyclerView rv, String text) {
        if (rv.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && shows(h.itemView, text)) {
                return h.itemView;
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void categoryListsCoursesSubjectsAndTutors() {
        Activity category = mathematics();
        assertEquals("Mathematics", ((TextView) category.findViewById(R.id.tvHeader)).getText().toString());
        click(category, R.id.rvSubjects, "Linear Equations");
        Intent subject = next(category);
        assertEquals(SubjectsActivity.class.getName(), subject.getComponent().getClassName());
        click(category, R.id.rvTutors, "Vikram Rao");
        assertEquals(TutorActivity.class.getName(), next(category).getComponent().getClassName());
        click(category, R.id.rvCourses, "Geometry Essentials");
        follow(category, CourseDetailActivity.class);
    }
}
