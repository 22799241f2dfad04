/*
 * Shows one subject's list of subjects, each with its own nested video list, under a header
 * thumbnail of the first video. onCreate reads the subject id and sub-course flag from the extras
 * that newIntent writes, and the standard and language ids from the "Subscription" preferences. It
 * then builds the views, creates the presenter, attaches it and requests page 0. The presenter
 * answers through the SubjectsView callbacks below, which fill or replace the adapter's data or
 * switch it to an empty or error state. Tapping a video row or the play button opens
 * VideoDetailActivity, and onDestroy detaches the presenter.
 */
package com.belrolin.mvp.ui.subjectsdetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.subjectvideosdetail.Subjects;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.subjectsdetail.adapter.SubjectListAdapter;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;

import java.util.ArrayList;

public class SubjectsActivity extends BaseActivity implements SubjectsView, View.OnClickListener {

    private RecyclerView subjectsList;
    private RelativeLayout videoContainer;
    private AppCompatImageView videoThumbnail, playButton;
    private SubjectListAdapter subjectsAdapter;
    private SubjectsPresenter presenter;
    /**
     * Id of the first subject's first video; showFirstVideo sets it and the play button opens it.
     */
    private String videoId;
    private String subjectId;
    private ArrayList<Subjects> subjects = new ArrayList<>();
    /**
     * Sent with every load request, the first one and each retry; onCreate sets it to 800.
     */
    private int pageSize;
    private boolean isSubCourse;
    private SharedPreferences prefs;
    private String standardId="";
    private String languageId="";
    /**
     * Builds the launch intent. The extra keys must match the ones onCreate reads, and isSubCourse
     * falls back to false there when the extra is absent.
     */
    public static Intent newIntent(Context context, boolean isSubCourse, String subjectID) {
        Intent intent = new Intent(context, SubjectsActivity.class)
                .putExtra("extra_subject_id", subjectID)
                .putExtra("extra_is_sub_course", isSubCourse);
        return intent;
    }

    /**
     * Only the thumbnail, play button, list and video container are kept in fields; the label and
     * scroll view are looked up into locals and not used further.
     */
    private void initViews() {
        videoThumbnail = findViewById(R.id.ivVideo);
        playButton = findViewById(R.id.ivPlay);
        subjectsList = findViewById(R.id.rvSubjects);
        AppCompatTextView label = findViewById(R.id.tvLabel);
        videoContainer = findViewById(R.id.rlVideo);
        NestedScrollView scrollView = findViewById(R.id.scrollView);

    }

    /**
     * The adapter sends taps on videos in its nested lists to the ItemListener here, and taps on
     * its retry row to onRetry.
     */
    private void setupSubjectsList() {
        subjectsAdapter = new SubjectListAdapter(new PaginationListener() {
            @Override
            public void onRetry() {
                // Reloads with the adapter's current data count as the page argument. The
                // presenter field is only read at tap time, after onCreate has assigned it.
                presenter.loadSubjects(subjectId,
                        isSubCourse,
                        pageSize,
                        subjectsAdapter.getDataCount(), standardId,languageId);
            }

            @Override
            public void onLoadMore() {

            }
        }, new ItemListener() {
            @Override
            public void onItemSelected(String itemId, String name) {
                // Opens the tapped video by the id the nested video adapter reports.
                startActivity(VideoDetailActivity.getStartIntent(SubjectsActivity.this, itemId));
            }

            @Override
            public void onItemOpened(String itemId, String name) {

            }
        }, new SubjectListAdapter.SubjectClickListener() {
        });
        subjectsList.setLayoutManager(new LinearLayoutManager(this));
        subjectsList.setAdapter(subjectsAdapter);
        subjectsList.setNestedScrollingEnabled(false);
        subjectsList.setHasFixedSize(true);
    }

    private void setupPlayButton() {
        playButton.setOnClickListener(this);
    }

    private void setupBackButton() {
        AppCompatImageView backButton = findViewById(R.id.ivBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    @Override
    public void showAllVideos(ArrayList<Subjects> videos) {

    }

    @Override
    public void showSubjects(ArrayList<Subjects> subjects, int count) {
        // setSubjects replaces the adapter's data, and setMaxItems gives it the total count from
        // the response.
        subjectsAdapter.setSubjects(subjects);
        subjectsAdapter.setMaxItems(count);
    }

    @Override
    public void showFirstVideo(String image, String videoName, String videoId) {
        Glide.with(this)
                .load(image)
                .into(videoThumbnail);
        // Stored so that a later tap on the play button opens this same video.
        this.videoId = videoId;
    }

    @Override
    public void showEmptyList() {
        // INVISIBLE hides the header but keeps its space in the layout, unlike GONE.
        videoContainer.setVisibility(View.INVISIBLE);
        subjectsList.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        subjectsAdapter.showEmptyState(getString(R.string.no_videos_found));
    }

    @Override
    public void showFirstPageError() {
        videoContainer.setVisibility(View.INVISIBLE);
        subjectsList.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        subjectsAdapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void onClick(View view) {
        // Only the back and play buttons register this listener, in setupBackButton and
        // setupPlayButton.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivPlay:
                startActivity(VideoDetailActivity.getStartIntent(this, videoId));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
        subjectId = getIntent().getStringExtra("extra_subject_id");
        isSubCourse = getIntent().getBooleanExtra("extra_is_sub_course", false);
        pageSize = 800;
        prefs = getSharedPreferences ("Subscription", Context. MODE_PRIVATE);
        standardId = prefs.getString("stdId", "");
        languageId=prefs.getString("lanId", "");
        // Views must be found before the setup methods use them, and the adapter must exist before
        // the load below can call showSubjects or showEmptyList on it.
        initViews();
        setupBackButton();
        setupPlayButton();
        setupSubjectsList();
        // The interactor is built over the shared Retrofit instance from RetrofitClient.
        presenter = new SubjectsPresenterImpl(this, new SubjectsRemoteInteractor(RetrofitClient.getApiRetrofit()));
        // Runs before the first request. Responses are ignored whenever the presenter's
        // isViewAttached check is false.
        presenter.attachView();
        presenter.loadSubjects(subjectId,
                isSubCourse,
                pageSize,
                0, standardId,languageId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView call in onCreate.
        presenter.detachView();
    }

    @Override
    public void showLoadMoreError() {
        // Shown in the adapter's pagination row, so rows from earlier pages stay visible.
        subjectsAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override
    public void stopLoadMore() {
        // The presenter calls this when a later page comes back with no subjects.
        subjectsAdapter.removeLoader();
    }

    @Override
    public void appendSubjects(ArrayList<Subjects> videos, int mCount) {
        // addSubjects appends after the existing rows, and setMaxItems updates the total from the
        // latest response.
        subjectsAdapter.addSubjects(videos);
        subjectsAdapter.setMaxItems(mCount);
    }
}
