package com.belrolin.mvp.ui.coursevideos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.belrolin.mvp.R;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.dialog.CustomAlertBuilder;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.coursevideos.Videodetail;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.buycoursevideos.BuyCourseVideosActivity;
import com.belrolin.mvp.ui.coursevideos.adapter.CourseVideosAdapter;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/*******************************************************************************   
 * <h1>CourseVideosActivity</h1>
 *
 *  This Activity displays the list of videos available in the course.
 *  From this screen, the videos can be selected to display it's details.
 *******************************************************************************/
public class CourseVideosActivity extends BaseActivity implements CourseVideosView, View.OnClickListener
{

    /**
     * Static so the chosen order survives recreate() and the presenter can read it without a
     * reference to this activity. The default "newest" makes the presenter reverse each received
     * page.
     */
    static public String sortOrder= "newest";

    static public String getSortOrder()
    {
        return sortOrder;
    }

    /**********************
     * UI Views
     **********************/
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private AppCompatImageView videoImage;
    private AppCompatImageView playButton;
    private AppCompatTextView videoTitle;
    private AppCompatTextView longTapLabel;
    private AppCompatTextView feeLabel;
    private AppCompatTextView feeView;
    private RelativeLayout collapsingLayout;
    private RelativeLayout buyLayout;
    private AppCompatButton buyButton;
    private AppCompatTextView sortButton;
    private CollapsingToolbarLayout collapsingToolbar;

    /**********************
     * Variables
     **********************/

    /** Course ID */
    private String courseId;

    /** Number of videos to be displayed per page */
    private int pageSize;

    /** ID of the first video in the list */
    private String firstVideoId;

    /** List of the added videos*/
    private ArrayList<Videodetail> videos = new ArrayList<>();

    /** Scroll related variables */
    private int scrollDistance = 0;
    private boolean headerVisible = true;

    /** Other Variables */
    private JSONArray selectedVideoIds = new JSONArray();
    private CourseVideosAdapter adapter;
    private CourseVideosPresenter presenter;

    /** Sort Variables*/
    SharedPreferences sortPreferences;

    /**
     * Returns the intent to this activity
     * @param context Context of the caller activity
     * @param courseId Key
     * @return Intent
     */
    public static Intent createIntent(Context context, String courseId)
    {
        // The extra key must match the one read in getIntentData().
        return new Intent(context, CourseVideosActivity.class).putExtra("extra_course_id", courseId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_videos);

        getIntentData();
        bindViews();
        setupList();
        setupClicks();

        /* Initialize Presenter */
        presenter = new CourseVideosPresenterImpl(this, new CourseVideosRemoteSource(RetrofitClient.getApiRetrofit()));
        // attachView() runs before the first load; the presenter's callbacks only touch the view
        // while isViewAttached() holds. detachView() in onDestroy() is the matching call.
        presenter.attachView();
        // Skip 0 marks the first load, which the presenter answers with screen-wide states rather
        // than list-footer ones.
        presenter.loadVideos(courseId, pageSize, 0);

        /** Sort Variables */
        sortButton = findViewById(R.id.tvSort);
        sortPreferences = getSharedPreferences("SortSettings", MODE_PRIVATE);

        /** On Sort Tapped */
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { showSortDialog(); }
        });
    }

    /**
     * Returns the previous intent data and stores it in local variables.
     */
    private void getIntentData()
    {
        courseId = getIntent().getStringExtra("extra_course_id");
        // A course with up to 800 videos arrives in one request. The presenter's reversal for
        // "newest" applies to each page separately, so beyond 800 the order holds only within a
        // page.
        pageSize = 800;
    }

    /**
     * Binds the layout views to Java code
     */
    private void bindViews()
    {
        recyclerView = findViewById(R.id.rvVideos);
        appBarLayout = findViewById(R.id.app_bar_layout);
        videoImage = findViewById(R.id.ivVideo);
        playButton = findViewById(R.id.ivPlay);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        videoTitle = findViewById(R.id.tvVideo);
        feeView = findViewById(R.id.tvFee);
        longTapLabel = findViewById(R.id.tvLongTapLabel);
        collapsingLayout = findViewById(R.id.rlCollapsing);
        buyLayout = findViewById(R.id.rlBuy);
        feeLabel = findViewById(R.id.tvFeeLabel);
        buyButton = findViewById(R.id.btnBuy);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Setups the recycler view with the adapter
     */
    private void setupList()
    {
        adapter = new CourseVideosAdapter(
                new PaginationListener(){
                    @Override
                    public void onRetry() {
                        // Skip equals the number of videos already in the adapter, so retry and
                        // load-more both ask for the same next page.
                        presenter.loadVideos(courseId, pageSize, adapter.getVideoCount());
                    }

                    @Override
                    public void onLoadMore() {
                        presenter.loadVideos(courseId, pageSize, adapter.getVideoCount());
                    }}, new
                ItemListener() {
                    @Override
                    public void onItemSelected(String videoId, String title) {
                        startActivity(VideoDetailActivity.getStartIntent(CourseVideosActivity.this, videoId));
                    }

                    @Override
                    public void onItemOpened(String videoId, String title) {
                    }
                }, new CourseVideosAdapter.OnVideosLoadedListener() {
            @Override public void onVideosLoaded(ArrayList<Videodetail> videos) {
                // Rebuilt from scratch on every load so the ids and the fee reflect only the list
                // passed in this call.
                selectedVideoIds = new JSONArray(new ArrayList());
                CourseVideosActivity.this.videos = videos;
                double totalFee = 0;
                for(int i=0; i<videos.size(); i++)
                {
                    selectedVideoIds.put(videos.get(i).getVideoId());
                    // Costs are summed as a double. For example, 100 and 49.5 give 149.5, and a
                    // whole total like 150 prints as "150.0" through %s.
                    totalFee = totalFee + videos.get(i).getVideoCost();
                }
                // An empty list hides the whole buy bar instead of showing a zero count and fee.
                if(videos.isEmpty())
                    buyLayout.setVisibility(View.GONE);
                else
                {
                    buyLayout.setVisibility(View.VISIBLE);
                    String videoLabel;
                    // The plural label is used only above one video; exactly one uses the singular
                    // string.
                    if(videos.size() > 1)
                        videoLabel = getString(R.string.videos);
                    else
                        videoLabel = getString(R.string.video);
                    showVideoCount(videos.size(), videoLabel);
                    feeView.setText(String.format("%s %s", getString(R.string.rupee_symbol), totalFee));
                }

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);

        /** Scroll the Recycler View */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDistance += dy;

                // The header toggles only on a change of state: hiding needs it visible and
                // showing needs it hidden. The threshold is 20 either way, and the distance
                // restarts at 0 after each switch.
                if (scrollDistance > 20 && headerVisible) {
                    hideHeader();
                    headerVisible = false;
                    scrollDistance = 0;
                } else if (scrollDistance < -20 && !headerVisible) {
                    showHeader();
                    headerVisible = true;
                    scrollDistance = 0;
                }
            }
        });
    }

    /**
     * Setups the view click events
     */
    private void setupClicks(){
        playButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }


    /**
     * Hides the toolbar
     */
    private void hideHeader() {
        // Moving up by its full height takes the bar completely off screen; showHeader() brings it
        // back to 0.
        appBarLayout.animate().translationY(-appBarLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Displays the toolbar with some animation
     */
    private void showHeader() {
        appBarLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * Displays the toolbar with the course info.
     * @param courseImageUrl banner image
     * @param courseName name of the course
     * @param videoId id of the video to be shown when play button is clicked
     */
    @Override
    public void showCourseHeader(String courseImageUrl, String courseName, final String videoId)
    {
        collapsingToolbar.setTitle(courseName);
        Glide.with(CourseVideosActivity.this).load(courseImageUrl).into(videoImage);
        // Kept for the play button; it stays null until the first page has loaded.
        firstVideoId = videoId;
    }

    /**
     * Adds the received list of videos to the adapter (when user scrolls down).
     * @param videos list to be added to the adapter
     * @param videosCount total number of available videos
     */
    @Override
    public void appendVideos(ArrayList<Videodetail> videos, int videosCount)
    {
        adapter.addVideos(videos);
        adapter.setTotalCount(videosCount);
    }

    /**
     * Shows the purchase confirmation dialog and proceeds to open the buy videos screen
     * @param message details about the purchase like the total fee
     */
    @Override
    public void showPurchaseConfirm(String message)
    {
        CustomAlertBuilder alertBuilder = new CustomAlertBuilder(this);
        alertBuilder.setMessage(message);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(R.string.text_proceed, new ClickListener() {
            @Override public void onClick() {
                openBuyScreen();
            }
        });
        alertBuilder.setNegativeButton(R.string.text_cancel, null);
        alertBuilder.show();
    }

    /**
     * Hides the video related info and displays the no videos available message
     */
    @Override
    public void showEmptyList()
    {
        videoTitle.setVisibility(View.INVISIBLE);
        longTapLabel.setVisibility(View.INVISIBLE);
        collapsingLayout.setVisibility(View.INVISIBLE);
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        adapter.showEmptyMessage(getString(R.string.no_videos_found));
    }

    /**
     * Proceeds to open the buy videos screen
     */
    @Override
    public void openBuyScreen()
    {
        // Request code 125 is matched in onActivityResult() to remove the videos the buy screen
        // reports back.
        startActivityForResult(
                BuyCourseVideosActivity.newIntent(CourseVideosActivity.this, videos, null, null, null, "", "", null), 125);
    }

    /**
     * Adds the received list of videos to the adapter (only when screen starts).
     * @param videos list to be added to the adapter
     * @param videosCount total number of available videos
     */
    @Override
    public void showVideos(ArrayList<Videodetail> videos, int videosCount)
    {
        adapter.setVideos(videos);
        adapter.setTotalCount(videosCount);
    }

    /**
     * Hides the video related info and displays the error message
     */
    @Override
    public void showFirstPageError()
    {
        videoTitle.setVisibility(View.INVISIBLE);
        longTapLabel.setVisibility(View.INVISIBLE);
        collapsingLayout.setVisibility(View.INVISIBLE);
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        adapter.showErrorMessage(getString(R.string.error_try_again));
    }

    /**
     * Stops loading further pages when no more videos are returned
     */
    @Override
    public void stopLoadMore(){
        adapter.stopLoadMore();
    }

    /**
     * Setups the video count label at the bottom
     * @param count total number of videos
     * @param label refers to single or multiple videos
     */
    private void showVideoCount(int count, String label)
    {
        // For example, count 3 with a label of "videos" gives "3 VIDEOS".
        String tabLabel = String.valueOf(count).concat(" ").concat(label).toUpperCase();

        feeLabel.setText(tabLabel);
        // The link text is the count digits alone, so only the number is colored with R.color.red.
        Link labelHours = new Link(String.valueOf(count));
        labelHours.setBold(true);
        labelHours.setUnderlined(false);
        labelHours.setTextColor(ContextCompat.getColor(this, R.color.red));
        LinkBuilder link = LinkBuilder.on(feeLabel);
        link.addLink(labelHours);
        link.build();
    }

    /**
     * Shows the retry message when a further page fails to load
     */
    @Override
    public void showLoadMoreError(){
    adapter.showLoadMoreError(getString(R.string.error_try_again));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless RESULT_OK, so backing out of the buy screen leaves the list
        // unchanged.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                //Purchase confirm success
                case 124:
                    presenter.purchaseVideos(selectedVideoIds);
                break;

                //Pass Videos to Buy
                case 125:
                    // Only a non-empty list of removed ids reaches the adapter.
                    if(data != null && !data.getStringArrayListExtra("extra_remove_video_ids").isEmpty())
                        adapter.removeVideos(data.getStringArrayListExtra("extra_remove_video_ids"));
                break;
            }
        }
    }

    /**
     * Perform action when any view is clicked.
     * @param v view instance that is clicked
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
            /** Buy Videos Button */
            case R.id.btnBuy:
                // Sends the ids gathered in the last onVideosLoaded() call; before any load this
                // is an empty array.
                presenter.purchaseVideos(selectedVideoIds);
                break;

            /** Play Video Button */
            case R.id.ivPlay:
                startActivity(VideoDetailActivity.getStartIntent(this, firstVideoId ));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Notifies the presenter when the activity is destroyed
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // detachView() pairs with attachView() in onCreate(); the callbacks check isViewAttached()
        // before touching the view.
        presenter.detachView();
    }

    /**
     * Displays sort options when user selects them.
     */
    private void showSortDialog(){
        String[] sortOptions = {"Old to New","New to Old"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sort By")
                .setIcon(R.drawable.ic_sort)
                .setItems(sortOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Index 0 is "Old to New" and index 1 is "New to Old", matching the order
                        // of sortOptions. recreate() rebuilds the activity, so onCreate() reloads
                        // from skip 0 with the new static order.
                        if (which == 0){
                            sortOrder = "oldest";
                            SharedPreferences.Editor editor = sortPreferences.edit();
                            editor.putString("Sort","newest");
                            editor.apply();
                            recreate();
                        }else if (which==1){
                            sortOrder = "newest";
                            SharedPreferences.Editor editor = sortPreferences.edit();
                            editor.putString("Sort","oldest");
                            editor.apply();
                            recreate();
                        }

                    }
                });
        builder.show();
    }
}
