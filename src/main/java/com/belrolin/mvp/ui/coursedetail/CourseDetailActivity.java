/*
 * Shows one course's details. On create it reads the standard and language ids from the
 * "Subscription" preferences and the course id and name from the launching intent, then asks the
 * presenter to load the course. The presenter calls back into the CourseDetailView methods here,
 * which fill the header, difficulty bar, tutor, fee and the two horizontal lists of videos and
 * other courses. A play tap goes through the presenter's access check; most other clicks open a
 * screen for result, and returning from those triggers a fresh load through reloadCourseDetails.
 * The presenter is attached before the first load and detached in onDestroy.
 */
package com.belrolin.mvp.ui.coursedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.Glide;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.adapter.CategoryAdapter;
import com.belrolin.mvp.media.payload.MediaPayload;
import com.belrolin.mvp.data.model.coursedetails.CourseDetailsResponse;
import com.belrolin.mvp.data.model.coursedetails.Videos;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.coursevideos.CourseVideosActivity;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.extraclass.SubscriptionActivity;
import com.belrolin.mvp.ui.subjectsdetail.SubjectsActivity;
import com.belrolin.mvp.ui.tutordetail.TutorActivity;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.belrolin.mvp.ui.viewcategory.ViewCategoryActivity;
import com.belrolin.mvp.ui.vimeo.VimeoActivity;
import com.belrolin.mvp.util.AmountFormatter;
import com.belrolin.mvp.util.AppUtils;

import java.util.ArrayList;

public class CourseDetailActivity extends BaseActivity implements CourseDetailView, View.OnClickListener {

    /**
     * Intent extra keys read back in onCreate; within this class, newIntent is the only place that
     * writes them.
     */
    private static final String EXTRA_COURSE_ID = "extra_course_id";
    private static final String EXTRA_COURSE_NAME = "extra_course_name";

    /**
     * Request codes for onActivityResult: a return for REQUEST_REFRESH or REQUEST_VIMEO reloads
     * whatever the result code, while REQUEST_COURSE_DETAIL reloads only on RESULT_OK.
     */
    private static final int REQUEST_REFRESH = 125;
    private static final int REQUEST_COURSE_DETAIL = 124;
    private static final int REQUEST_VIMEO = 1001;

    /**
     * Sent to the server as the student id; stays empty until reloadCourseDetails finds a
     * non-empty access token, and otherwise keeps the value it last got.
     */
    private String userId = "";
    /**
     * Set from the first video's isRated() in showCourseDetails and handed to the Vimeo screen
     * unchanged.
     */
    private boolean videoPaid = false;

    /**
     * Builds the launch intent for a course; the sub-course list also uses it to open another
     * instance of this screen for the selected course id and title.
     */
    public static Intent newIntent(Context ctx, String courseId, String courseName) {
        return new Intent(ctx, CourseDetailActivity.class)
                .putExtra(EXTRA_COURSE_ID, courseId)
                .putExtra(EXTRA_COURSE_NAME, courseName);
    }

    private CourseDetailPresenter presenter;

    private AppCompatImageView videoImage;
    private AppCompatImageView avatarImage;
    private AppCompatTextView tutorNameText;
    private AppCompatTextView ratingText;
    private AppCompatTextView feeText;
    private AppCompatTextView courseText;
    private AppCompatTextView courseMoreText;
    private AppCompatTextView subMoreText;
    private AppCompatTextView videoLabelText;
    private AppCompatTextView subCoursesText;
    private AppCompatTextView noViewText;
    private AppCompatTextView feeLabelText;
    private AppCompatTextView readLessMoreText;
    private AppCompatTextView courseTagText;
    private AppCompatTextView subjectTagText;
    private AppCompatTextView tutorNameLink;
    private AppCompatTextView courseNameText;
    private AppCompatTextView durationText;
    private AppCompatTextView topicText;

    private AppCompatTextView difficultyRemainText;
    private AppCompatTextView difficultyPercentText;
    private ProgressBar difficultyProgressBar;
    private ExpandableTextView overviewText;
    private AppCompatImageView playImage;

    private Button buyButton;
    private LinearLayout buyLayout;
    private LinearLayoutCompat scrollLayout;
    /**
     * Holds only the latest loaded course, because showCourseDetails clears it before adding.
     */
    private ArrayList<CourseDetailsResponse> courseDetailsList;

    private RecyclerView videosRecycler;
    private RecyclerView subCoursesRecycler;
    private CategoryAdapter videosAdapter;
    private CategoryAdapter subCoursesAdapter;

    private String courseName;

    /**
     * videoId and videoTitle come from the first video of the last load that had videos; they stay
     * null before that, and openVimeoPlayer passes them on as they are.
     */
    private String videoId;
    private String videoTitle;
    private String tutorFullName;
    /**
     * Read by the tutor name click; null until a load with at least one video sets it.
     */
    private String tutorId;
    private String categoryName;
    private String categoryId;
    private String tutorImageUrl;
    /**
     * Set from getTutorUserId() in showCourseDetails and passed to the Vimeo screen in its course
     * code position.
     */
    private String courseCode;
    /**
     * Set once from the intent extra in onCreate; used for every reload and for the more-videos
     * and subject screens.
     */
    private String courseId;

    /**
     * videoFree is what checkAccess receives as isPaid and courseSubscribed is what it receives as
     * isPurchased; both stay false until a load with videos sets them, so a play tap before that,
     * checkAccess(false, false), opens the player directly.
     */
    private boolean videoFree = false;
    private boolean courseSubscribed = false;


    //students
    String standardId = "";
    /**
     * Preferences file read once in onCreate; the standard and language ids default to empty
     * strings when the keys are absent.
     */
    private SharedPreferences result;
    String languageId = "";

    /**
     * Creates the list up front so showCourseDetails can clear it without a null check.
     */
    public CourseDetailActivity() {
        courseDetailsList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_detail);

        result = getSharedPreferences("Subscription", Context.MODE_PRIVATE);
        standardId = result.getString("stdId", "");
        languageId = result.getString("lanId", "");

        // Views must be bound before the adapters and listeners are set up, since both steps
        // dereference the bound fields.
        bindViews();

        setupRecyclerViews();
        setClickListeners();

        // The extras are read before the presenter loads, because reloadCourseDetails sends
        // courseId.
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        courseName = getIntent().getStringExtra(EXTRA_COURSE_NAME);

        // The presenter gets this activity as its view and a service built over the shared API
        // Retrofit instance.
        presenter = new CourseDetailPresenterImpl(this, new CourseDetailService(RetrofitClient.getApiRetrofit()));

        // Paired with detachView in onDestroy. Presenter callbacks touch the view only while
        // isViewAttached() is true.
        presenter.attachView();

        // The load is asynchronous; the toolbar and labels below are set while it runs, and
        // showCourseDetails later overwrites courseText with the server's course name.
        reloadCourseDetails();

        setupToolbar();

        // courseName is null when the extra is missing; the label is then left for
        // showCourseDetails to fill.
        if (courseName != null) {
            courseText.setText(String.format("%s %s", courseName, getString(R.string.videos)));
        }

        subCoursesText.setText(R.string.other_courses);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Back, from the system or the toolbar arrow, opens the dashboard with CLEAR_TOP, which drops
     * activities above an existing dashboard instance, and finish() removes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(CourseDetailActivity.this, DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Runs on create and after returning from screens opened for result; AppStorage is asked for
     * the user only when an access token exists, so without one the request carries whatever
     * userId already holds.
     */
    private void reloadCourseDetails() {
        if (!AppStorage.getAccessToken().isEmpty()) {
            userId = AppStorage.getUserData().getId();
        }
        // The request sends userId as "studentId".
        presenter.loadCourseDetails(courseId, userId, standardId, languageId);
    }

    /**
     * Looks up each view once; tvTutorName is bound to both tutorNameText and tutorNameLink, so
     * those two fields are one view that shows the tutor name and opens the tutor screen.
     */
    private void bindViews() {
        playImage = findViewById(R.id.ivPlay);
        videoImage = findViewById(R.id.ivVideo);
        avatarImage = findViewById(R.id.ivAvatar);
        courseNameText = findViewById(R.id.tvCourseName);
        durationText = findViewById(R.id.tvDuration);
        topicText = findViewById(R.id.tvTopic);
        overviewText = findViewById(R.id.etvOverview);
        readLessMoreText = findViewById(R.id.tvReadLessMore);
        tutorNameText = findViewById(R.id.tvTutorName);
        ratingText = findViewById(R.id.tvRating);
        feeText = findViewById(R.id.tvFee);
        AppCompatTextView descriptionText = findViewById(R.id.tvDescription);
        courseText = findViewById(R.id.tvCourse);
        courseMoreText = findViewById(R.id.tvCourseMore);
        subMoreText = findViewById(R.id.tvSubMore);
        videoLabelText = findViewById(R.id.tvVideoLabel);
        subCoursesText = findViewById(R.id.tvSubCourses);
        noViewText = findViewById(R.id.tvNoView);
        scrollLayout = findViewById(R.id.llScroll);
        feeLabelText = findViewById(R.id.tvFeeLabel);

        difficultyRemainText = findViewById(R.id.tvDifficultyRemain);
        difficultyPercentText = findViewById(R.id.tvDifficultyPer);
        difficultyProgressBar = findViewById(R.id.pbDifficult);

        // The difficulty texts are made visible here, before any data arrives.
        difficultyPercentText.setVisibility(View.VISIBLE);
        difficultyRemainText.setVisibility(View.VISIBLE);

        courseTagText = findViewById(R.id.tvCourseTag);
        subjectTagText = findViewById(R.id.tvSubjectTag);
        tutorNameLink = findViewById(R.id.tvTutorName);
        buyLayout = findViewById(R.id.llBuy);
        buyButton = findViewById(R.id.btnBuy);

        videosRecycler = findViewById(R.id.rvVideos);
        subCoursesRecycler = findViewById(R.id.rvSubCourses);

        videoLabelText.setText(R.string.watch_first_video);
        feeLabelText.setText(R.string.course_fee);
        // The buy button text is a literal string while the other labels come from resources.
        buyButton.setText("Buy Subscription");

        courseTagText.setText(R.string.category);

        // Hidden until showCourseDetails gets a course with videos; INVISIBLE keeps its space in
        // the layout, while the empty and error paths switch it to GONE.
        scrollLayout.setVisibility(View.INVISIBLE);
        // Nested scrolling is switched off so the horizontal lists do not take part in the
        // enclosing view's nested scrolling.
        videosRecycler.setNestedScrollingEnabled(false);
        subCoursesRecycler.setNestedScrollingEnabled(false);
    }

    private void setupRecyclerViews() {

        // Both adapters start with no data; showVideos and showOtherCourses or their hide
        // counterparts fill them after each load, and onItemOpened does nothing in either.
        videosAdapter = new CategoryAdapter(null, new ItemListener() {
            @Override
            public void onItemOpened(String id, String title) {

            }

            @Override
            public void onItemSelected(String id, String title) {
                // A video opens its detail screen; on return the course reloads.
                startActivityForResult(VideoDetailActivity.getStartIntent(CourseDetailActivity.this, id), REQUEST_REFRESH);
            }
        });
        subCoursesAdapter = new CategoryAdapter(null, new ItemListener() {

            @Override
            public void onItemOpened(String id, String title) {

            }

            @Override
            public void onItemSelected(String id, String title) {
                // A sub-course opens a new instance of this screen for that course, launched for
                // result so this one reloads afterwards.
                startActivityForResult(newIntent(CourseDetailActivity.this, id, title), REQUEST_REFRESH);
            }
        });

        videosRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        subCoursesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videosRecycler.setAdapter(videosAdapter);
        subCoursesRecycler.setAdapter(subCoursesAdapter);

    }

    /**
     * Each of these views routes its click to onClick, which branches on the view id.
     */
    private void setClickListeners() {
        readLessMoreText.setOnClickListener(this);
        playImage.setOnClickListener(this);
        courseMoreText.setOnClickListener(this);
        subMoreText.setOnClickListener(this);

        buyButton.setOnClickListener(this);

        courseTagText.setOnClickListener(this);
        subjectTagText.setOnClickListener(this);
        tutorNameLink.setOnClickListener(this);

    }


    private void setupToolbar() {
        ImageView back = findViewById(R.id.ivBack);
        AppCompatImageView search = findViewById(R.id.ivSearch);
        AppCompatImageView notification = findViewById(R.id.ivNotifications);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.tvHeader);
        title.setVisibility(View.VISIBLE);
        // The header shows the intent's course name, which may be null; showCourseDetails does not
        // update it.
        title.setText(courseName);
    }

    @Override
    public void showOtherCourses(ArrayList<MediaPayload> items) {
        // The resource id is passed to the adapter as the label for these items; the visible
        // "more" link opens the category screen.
        subCoursesAdapter.setCourses(items, R.string.subject);
        subMoreText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOtherCourses() {
        // With no other courses the "more" link is hidden until a later load returns some.
        subCoursesAdapter.showEmptyState(getString(R.string.no_sub_courses_found));
        subMoreText.setVisibility(View.GONE);
    }

    @Override
    public void showVideos(ArrayList<MediaPayload> items) {
        // The visible "more" link opens the full video list for this course.
        videosAdapter.setCourses(items, R.string.videos);
        courseMoreText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVideos() {
        videosAdapter.showEmptyState(getString(R.string.no_videos_found));
        courseMoreText.setVisibility(View.GONE);
    }

    /**
     * Reached for API status 488: the content area is removed and the server's message is shown in
     * its place.
     */
    @Override
    public void showEmptyMessage(String message) {
        scrollLayout.setVisibility(View.GONE);
        noViewText.setVisibility(View.VISIBLE);
        noViewText.setText(message);
    }

    @Override
    public void openVimeoPlayer() {

        // Uses the fields set by the last showCourseDetails; the REQUEST_VIMEO code makes the
        // course reload when the player returns.
        startActivityForResult(VimeoActivity.newIntent(
                this, videoId, videoTitle, videoFree, tutorFullName, courseCode, videoPaid, tutorImageUrl),
                REQUEST_VIMEO
        );
    }

    @Override
    public void navigateToSubscription() {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        startActivity(intent);
        // finish() removes this screen, so leaving the subscription screen does not come back
        // here.
        finish();
    }

    /**
     * The screen and fields are filled only when the course has at least one video; otherwise the
     * content is hidden, a no-videos message is shown, and field values from any earlier load are
     * kept.
     */
    @Override
    public void showCourseDetails(CourseDetailsResponse course) {
        courseName = course.getCourseName();
        courseNameText.setText(courseName);
        courseText.setText(String.format("%s %s", courseName, getString(R.string.videos)));
        if (course.getVideos() != null && !course.getVideos().isEmpty()) {
            scrollLayout.setVisibility(View.VISIBLE);
            noViewText.setVisibility(View.GONE);
            // Only the first video feeds the header, play button and Vimeo launch; the full list
            // reaches showVideos through the presenter.
            videoId = course.getVideos().get(0).getVideoId();
            videoTitle = course.getVideos().get(0).getName();
            categoryId = course.getCategoryId();
            String subCategoryId = course.getVideos().get(0).getSubCourseId();
            tutorId = course.getTutorId();
            courseCode = course.getTutorUserId();
            categoryName = course.getCategoryName();

            // videoFree takes the first video's isPaid() and courseSubscribed takes
            // isShowButton(), which is also the condition for showing the buy area below.
            videoFree = course.getVideos().get(0).isPaid();
            videoPaid = course.getVideos().get(0).isRated();
            courseSubscribed = course.isShowButton();

            // The first name must be non-null because String.concat throws on null; a missing last
            // name is left out.
            tutorFullName = course.getTutorLastName() == null ? course.getTutorName()
                    : course.getTutorName().concat(" ").concat(course.getTutorLastName());
            // Prefixing with an empty string turns a null name into the text "null".
            topicText.setText("" + course.getVideos().get(0).getName());

            durationText.setText(AppUtils.formatDuration(course.getVideos().get(0).getDuration()));

            // Difficulty is out of 5 and scaled with integer division: a difficulty of 3 gives
            // "3/5 Remaining", 3*100/5 = 60, so "60% " and progress 60; a difficulty of 2 gives
            // 40.
            String dif = String.valueOf(course.getChapterDifficulty());
            String difMain = dif.concat("/5");
            String remaining = difMain.concat(" Remaining");
            int percent = (course.getChapterDifficulty() * 100) / 5;

            difficultyRemainText.setText(remaining);
            difficultyPercentText.setText(String.valueOf(percent).concat("% "));

            difficultyProgressBar.setProgress(percent);

            // Without an image the thumbnail view keeps whatever it showed before.
            if (course.getVideos().get(0).getImage() != null) {

                Glide.with(this).load(course.getVideos().get(0).getImage().getThumbnail()).into(videoImage);

            }

            tutorNameText.setText(tutorFullName);
            // tutorImageUrl is reset to an empty string when the course has no image, so a
            // previous course's URL is not carried to the Vimeo screen.
            if (course.getImage() != null) {
                tutorImageUrl = course.getImage().getOriginal();
                Glide.with(this).load(tutorImageUrl).into(avatarImage);
            } else {
                tutorImageUrl = "";
            }
            ratingText.setText(AmountFormatter.format(course.getRating()));
            overviewText.setText(course.getCourseOverView());

            // The read more/less link appears only when the overview has more lines than its
            // collapsed limit.
            if (overviewText.getLineCount() <= overviewText.getMaxLines()) {
                readLessMoreText.setVisibility(View.GONE);
            } else {
                readLessMoreText.setVisibility(View.VISIBLE);
            }
            View topSeparator = findViewById(R.id.btnSeparator);
            // The buy area and its separator appear only for a paid course whose isShowButton() is
            // true; the fee shows the currency and cost joined by a space.
            if (course.isPaid()) {
                if (course.isShowButton()) {

                    buyLayout.setVisibility(View.VISIBLE);
                    topSeparator.setVisibility(View.VISIBLE);

                    feeText.setText(String.format("%s %s", course.getCurrency(), course.getCourseCost()));
                } else {

                    buyLayout.setVisibility(View.GONE);
                    topSeparator.setVisibility(View.GONE);
                }
            } else {

                buyLayout.setVisibility(View.GONE);
                topSeparator.setVisibility(View.GONE);
            }

            courseDetailsList.clear();
            courseDetailsList.add(course);


        } else {
            scrollLayout.setVisibility(View.GONE);
            noViewText.setVisibility(View.VISIBLE);
            noViewText.setText(getString(R.string.no_videos_found));

        }
    }

    /**
     * Every reload goes through reloadCourseDetails so the student id is refreshed from storage
     * first; other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_COURSE_DETAIL:
                if (resultCode == Activity.RESULT_OK) {
                    reloadCourseDetails();
                }
                break;
            case REQUEST_REFRESH:
            case REQUEST_VIMEO:
                reloadCourseDetails();
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {

        // Play goes through the presenter's access check; the other targets open screens, most for
        // result so that returning reloads this course.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivPlay:
                presenter.checkAccess(videoFree, courseSubscribed);
                break;
            // Buy opens the subscription screen and finishes this one, the same as
            // navigateToSubscription.
            case R.id.btnBuy:
                startActivity(new Intent(CourseDetailActivity.this, SubscriptionActivity.class));
                finish();
                break;
            case R.id.tvTutorName:

                startActivityForResult(
                        TutorActivity.newIntent(this, tutorId),
                        REQUEST_REFRESH
                );
                break;
            case R.id.tvReadLessMore:
                // The label is chosen from isExpanded() after toggle() runs.
                overviewText.toggle();
                boolean isExpanded = overviewText.isExpanded();

                readLessMoreText.setText(getString(isExpanded ? R.string.read_more : R.string.read_less));
                break;
            // The category tag and the other-courses link open the same category screen with the
            // loaded category name and id, which are null until a load with videos.
            case R.id.tvCourseTag:
            case R.id.tvSubMore:
                startActivityForResult(
                        ViewCategoryActivity.newIntent(this, categoryName, categoryId),
                        REQUEST_REFRESH
                );
                break;
            case R.id.tvCourseMore:
                startActivityForResult(
                        CourseVideosActivity.createIntent(this, courseId),
                        REQUEST_REFRESH
                );
                break;
            case R.id.tvSubjectTag:
                startActivityForResult(
                        SubjectsActivity.newIntent(this, false, courseId),
                        REQUEST_REFRESH
                );
                break;

            default:
        }
    }
}
