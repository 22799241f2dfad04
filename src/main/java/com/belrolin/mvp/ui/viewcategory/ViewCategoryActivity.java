/*
 * Shows one category as three horizontal, paged lists of courses, subjects and tutors, and opens a
 * detail screen for a tapped item. onCreate reads the category from the intent and the standard
 * and language ids from shared preferences, builds the lists, then asks the presenter for the
 * first page of all three sections in one request. The presenter answers through the
 * ViewCategoryView methods below, each of which forwards a section's state to that section's own
 * adapter. Each adapter's paging listener asks for the next page of its own section only, starting
 * at the number of items the adapter already holds.
 */
package com.belrolin.mvp.ui.viewcategory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.b.a.view.adapter.CategoryAdapter;
import com.belrolin.mvp.media.payload.MediaPayload;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.subjectsdetail.SubjectsActivity;
import com.belrolin.mvp.ui.tutordetail.TutorActivity;

import java.util.ArrayList;

public class ViewCategoryActivity extends BaseActivity implements ViewCategoryView, View.OnClickListener {

    /**
     * Intent extra keys. newIntent writes them and onCreate reads them back, so both sides must
     * use the same constants.
     */
    private static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    private static final String EXTRA_CATEGORY_ID = "extra_category_id";

    private RecyclerView coursesList;
    private RecyclerView subjectsList;
    private RecyclerView tutorsList;

    private CategoryAdapter coursesAdapter;
    private CategoryAdapter subjectsAdapter;
    private CategoryAdapter tutorsAdapter;

    private NestedScrollView scrollView;

    private String categoryName;
    private String categoryId;

    /**
     * Page size sent as the request limit for every section. It is set once in onCreate and never
     * changed.
     */
    private int pageLimit;

    /**
     * Sent with every request. They stay empty strings when the preferences hold no value, because
     * getString returns the given default.
     */
    private String standardId = "";
    private String languageId = "";
    private SharedPreferences preferences;

    /**
     * Created in onCreate after the adapters. The paging listeners read this field only when they
     * fire, and by then it has been assigned.
     */
    private ViewCategoryPresenter presenter;

    /**
     * Builds the intent that opens this screen. The title becomes the header text, and categoryId
     * is sent with every request.
     */
    public static Intent newIntent(Context context, String title, String categoryId) {
        Intent intent = new Intent(context, ViewCategoryActivity.class);
        intent.putExtra(EXTRA_CATEGORY_NAME, title);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_category);

        categoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);

        // Each request asks for up to 25 items per section. Paging requests use the adapter's
        // current item count as skip, so with 25 courses loaded the next courses request is limit
        // 25, skip 25.
        pageLimit = 25;

        // Mode 0 is Context.MODE_PRIVATE.
        preferences = getSharedPreferences("Subscription", 0);
        standardId = preferences.getString("stdId", "");
        languageId = preferences.getString("lanId", "");

        // initViews must run first because initAdapters attaches the adapters to the lists it
        // finds. initHeader needs categoryName, which was read above.
        initViews();
        initHeader();
        initAdapters();

        //create presenter
        presenter = new ViewCategoryPresenterImpl(this, new ViewCategoryRemoteSource(RetrofitClient.getApiRetrofit()));

        // Replies reach this view only while the presenter's isViewAttached() holds. attachView runs
        // before the first load, and detachView runs in onDestroy.
        presenter.attachView();
        // Skip 0 with all three flags true makes the presenter show the full-screen progress and
        // all three loaders, and on reply fill or empty every section.
        presenter.loadCategories(categoryId, pageLimit, 0, true, true, true, standardId, languageId);
    }

    private void initViews() {
        coursesList = findViewById(R.id.rvCourses);
        subjectsList = findViewById(R.id.rvSubjects);
        tutorsList = findViewById(R.id.rvTutors);
        scrollView = findViewById(R.id.scrollView);
        // Kept hidden until the presenter calls showContent after the first reply, whether that
        // reply succeeds or fails.
        scrollView.setVisibility(View.GONE);

        coursesList.setNestedScrollingEnabled(true);
        subjectsList.setNestedScrollingEnabled(true);
        tutorsList.setNestedScrollingEnabled(true);
    }

    /**
     * Makes the back arrow visible and routes its clicks to onClick, then puts the category name
     * in the header.
     */
    private void initHeader() {
        AppCompatImageView ivBack = findViewById(R.id.ivBack);
        AppCompatTextView tvTitle = findViewById(R.id.tvHeader);
        AppCompatImageView ivNotifications = findViewById(R.id.ivNotifications);
        AppCompatImageView ivSearch = findViewById(R.id.ivSearch);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle.setText(categoryName);
    }

    /**
     * The three adapters differ only in the section flag their paging requests set and the screen
     * a tapped item opens. The label resource passed in the set and add methods below also
     * differs.
     */
    private void initAdapters() {
        coursesAdapter = new CategoryAdapter(
                new PaginationListener() {
                    @Override
                    public void onRetry() {
                        // onRetry and onLoadMore send the same request. Only scrollCourse is true,
                        // so only the courses loader is shown and, on failure, only the courses
                        // retry row.
                        presenter.loadCategories(categoryId, pageLimit, coursesAdapter.getDataCount(), true, false, false, standardId, languageId);
                    }

                    @Override
                    public void onLoadMore() {
                        presenter.loadCategories(categoryId, pageLimit, coursesAdapter.getDataCount(), true, false, false, standardId, languageId);
                    }
                },
                new ItemListener() {
                    // A tapped course opens its detail screen with both id and title. Subjects
                    // pass true and the id, and tutors pass only the id.
                    @Override
                    public void onItemSelected(String id, String title) {
                        startActivity(CourseDetailActivity.newIntent(ViewCategoryActivity.this, id, title));
                    }

                    @Override
                    public void onItemOpened(String id, String title) {

                    }
                });

        subjectsAdapter = new CategoryAdapter(
                new PaginationListener() {
                    @Override
                    public void onRetry() {
                        presenter.loadCategories(categoryId, pageLimit, subjectsAdapter.getDataCount(), false, true, false, standardId, languageId);
                    }

                    @Override
                    public void onLoadMore() {
                        presenter.loadCategories(categoryId, pageLimit, subjectsAdapter.getDataCount(), false, true, false, standardId, languageId);
                    }
                },
                new ItemListener() {
                    @Override
                    public void onItemSelected(String id, String title) {
                        startActivity(SubjectsActivity.newIntent(ViewCategoryActivity.this, true, id));
                    }

                    @Override
                    public void onItemOpened(String id, String title) {

                    }
                });

        tutorsAdapter = new CategoryAdapter(
                new PaginationListener() {
                    @Override
                    public void onRetry() {
                        presenter.loadCategories(categoryId, pageLimit, tutorsAdapter.getDataCount(), false, false, true, standardId, languageId);
                    }

                    @Override
                    public void onLoadMore() {
                        presenter.loadCategories(categoryId, pageLimit, tutorsAdapter.getDataCount(), false, false, true, standardId, languageId);
                    }
                },
                new ItemListener() {
                    @Override
                    public void onItemSelected(String id, String title) {
                        startActivity(TutorActivity.newIntent(ViewCategoryActivity.this, id));
                    }

                    @Override
                    public void onItemOpened(String id, String title) {

                    }
                });

        // All three lists scroll sideways inside the vertical NestedScrollView.
        coursesList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        subjectsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tutorsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        coursesList.setAdapter(coursesAdapter);
        subjectsList.setAdapter(subjectsAdapter);
        tutorsList.setAdapter(tutorsAdapter);

        // With no item animator, rows added or removed while paging appear without change
        // animations.
        coursesList.setItemAnimator(null);
        subjectsList.setItemAnimator(null);
        tutorsList.setItemAnimator(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }

    /**
     * showError is used when the first load fails. The Retry variants use showPaginationError when
     * a later page fails.
     */
    @Override
    public void showTutorsError() {
        tutorsAdapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void showTutorsRetry() {
        tutorsAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    /**
     * setTutors and addTutors do the same work here. Both hand the list to the adapter with the
     * tutor label and record the server's total count. The presenter uses add for the first page
     * and set for later pages.
     */
    @Override
    public void setTutors(ArrayList<MediaPayload> tutors, int totalCount) {
        tutorsAdapter.setCourses(tutors, R.string.tutor);
        tutorsAdapter.setMaxItems(totalCount);
    }

    @Override
    public void addTutors(ArrayList<MediaPayload> requests, int totalCount) {
        tutorsAdapter.setCourses(requests, R.string.tutor);
        tutorsAdapter.setMaxItems(totalCount);
    }

    /**
     * Called only after a first load that returned no tutors.
     */
    @Override
    public void showNoTutors() {
        tutorsAdapter.showEmptyState(getString(R.string.no_tutors_found));
    }

    @Override
    public void showSubjectsError() {
        subjectsAdapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void showSubjectsRetry() {
        subjectsAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override
    public void setSubjects(ArrayList<MediaPayload> subjects, int totalCount) {
        subjectsAdapter.setCourses(subjects, R.string.subject);
        subjectsAdapter.setMaxItems(totalCount);
    }

    @Override
    public void addSubjects(ArrayList<MediaPayload> requests, int totalCount) {
        subjectsAdapter.setCourses(requests, R.string.subject);
        subjectsAdapter.setMaxItems(totalCount);
    }

    @Override
    public void showNoSubjects() {
        subjectsAdapter.showEmptyState(getString(R.string.no_subjects_found));
    }

    @Override
    public void showCoursesError() {
        coursesAdapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void showCoursesRetry() {
        coursesAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override
    public void setCourses(ArrayList<MediaPayload> courses, int totalCount) {
        coursesAdapter.setCourses(courses, R.string.course);
        coursesAdapter.setMaxItems(totalCount);
    }

    @Override
    public void addCourses(ArrayList<MediaPayload> requests, int totalCount) {
        coursesAdapter.setCourses(requests, R.string.course);
        coursesAdapter.setMaxItems(totalCount);
    }

    @Override
    public void showNoCourses() {
        coursesAdapter.showEmptyState(getString(R.string.no_courses));
    }

    /**
     * These remove a section's loading row. The presenter calls all three on any error, and calls
     * one when a later page for that section comes back empty.
     */
    @Override
    public void clearCourses() {
        coursesAdapter.removeLoader();
    }

    @Override
    public void clearSubjects() {
        subjectsAdapter.removeLoader();
    }

    @Override
    public void clearTutors() {
        tutorsAdapter.removeLoader();
    }

    /**
     * Reveals the lists that initViews hid.
     */
    @Override
    public void showContent() {
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCoursesLoading() {
        coursesAdapter.showLoader();
    }

    @Override
    public void showSubjectsLoading() {
        subjectsAdapter.showLoader();
    }

    @Override
    public void showTutorsLoading() {
        tutorsAdapter.showLoader();
    }

    /**
     * The back arrow is the only view wired to this listener, and it closes the screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        }
    }
}
