/*
 * Shows a tutor's profile header and a paged list of their videos. onCreate reads the subscription
 * filters, builds the presenter over a Retrofit source, attaches it and requests the first page
 * with skip 0. Scrolling or retrying asks for the next page using the adapter's item count as
 * skip. The presenter calls back into the TutorView methods to fill or extend the adapter or show
 * errors. The sort dialog changes the static sortOrder and recreates the activity, so the list
 * reloads from the start in the new order.
 */
package com.belrolin.mvp.ui.tutordetail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.tutordetail.Tutor;
import com.belrolin.mvp.data.model.tutordetail.TutorDetailResponse;
import com.belrolin.mvp.data.model.tutordetail.Videodetail;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.tutordetail.adapter.TutorVideoAdapter;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.belrolin.mvp.util.AmountFormatter;

import java.util.ArrayList;

public class TutorActivity extends BaseActivity implements TutorView, View.OnClickListener {

    private AppCompatImageView avatarView;
    private AppCompatTextView tutorNameView, ratingView;
    private AppCompatTextView labelView, sortView;
    private LinearLayoutCompat tutorLayout;
    private TutorVideoAdapter videoAdapter;
    private TutorPresenter presenter;
    private String tutorId;
    private String standardId = "";
    private String languageId = "";
    /**
     * Static so it survives recreate() and can be read by the presenter through getSortOrder,
     * which reverses the server's list when it equals "newest".
     */
    public static String sortOrder = "newest";

    private SharedPreferences subscriptionPrefs;
    SharedPreferences sortPrefs;


    /**
     * Page size sent as the limit parameter on every load, set to 3500 in onCreate.
     */
    private int limit;
    private RecyclerView videosList;

    public static Intent newIntent(Context context, String tutorId) {
        return new Intent(context, TutorActivity.class)
                .putExtra("extra_tutor_id", tutorId);
    }

    public static String getSortOrder() {return sortOrder;}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_layout);
        tutorId = getIntent().getStringExtra("extra_tutor_id");
        limit = 3500;

        // Standard and language filters default to empty strings when no subscription values are
        // stored, and are sent unchanged with each page request.
        subscriptionPrefs = getSharedPreferences("Subscription", MODE_PRIVATE);
        standardId = subscriptionPrefs.getString("stdId", "");
        languageId = subscriptionPrefs.getString("lanId", "");

        initViews();
        setupHeader();
        initPlaceholder();
        setupRecyclerView();
        presenter = new TutorPresenterImpl(this,
                new RetrofitTutorVideoSource(RetrofitClient.getApiRetrofit()));
        // Called before the first load, and detachView is called in onDestroy. Presenter callbacks
        // only reach the view while isViewAttached() holds.
        presenter.attachView();
        // Loads the first page; skip 0 is what makes the presenter show progress, fill the header
        // and replace rather than append the list.
        presenter.loadVideos(tutorId, limit, 0, standardId, languageId);

        sortView = findViewById(R.id.tvSort);
        //SharedPreferences for Sort Settings
        sortPrefs = getSharedPreferences("SortSettings", MODE_PRIVATE);
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();
            }
        });

    }

    private void initViews() {
        videosList = findViewById(R.id.rvVideos);
        avatarView = findViewById(R.id.ivAvatar);
        labelView = findViewById(R.id.tvLabel);
        tutorLayout = findViewById(R.id.llTutor);
        tutorNameView = findViewById(R.id.tvTutorName);
        ratingView = findViewById(R.id.tvRating);
    }

    private void initPlaceholder() {
    }

    private void setupRecyclerView() {
        // Retry and load more make the same request. skip is the number of items already in the
        // adapter, so after 20 loaded items the next call asks for items from offset 20 onward,
        // and a failed page is requested again unchanged.
        PaginationListener itemListener = new PaginationListener() {
            @Override
            public void onRetry() {
                presenter.loadVideos(tutorId, limit, videoAdapter.getDataCount(), standardId, languageId);
            }

            @Override
            public void onLoadMore() {
                presenter.loadVideos(tutorId, limit, videoAdapter.getDataCount(), standardId, languageId);
            }
        };

        videoAdapter = new TutorVideoAdapter(itemListener, new ItemListener() {
            @Override
            public void onItemSelected(String item, String extra) {
                // The selected item string is passed straight to VideoDetailActivity as its start
                // argument.
                startActivity(VideoDetailActivity.getStartIntent(TutorActivity.this, item));
            }

            @Override
            public void onItemOpened(String item, String extra) {

            }
        });

        videosList.setLayoutManager(new LinearLayoutManager(this));
        videosList.setAdapter(videoAdapter);
        videosList.setNestedScrollingEnabled(true);
        videosList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private void setupHeader() {
        AppCompatImageView ivBack = findViewById(R.id.ivBack);
        AppCompatImageView ivSearch = findViewById(R.id.ivSearch);
        AppCompatImageView ivNotifications = findViewById(R.id.ivNotifications);

        ivBack.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(this);

        TextView headerText = findViewById(R.id.tvHeader);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(getResources().getString(R.string.tutor));
    }

    /**
     * Choosing an entry sets sortOrder, saves a value under "Sort" and recreates the activity,
     * which rebuilds the presenter and reloads page one. The presenter then reads the new static
     * order when the response arrives.
     */
    private void showSortDialog() {
        String[] sortBy = {"Old to New", "New to Old"};

        AlertDialog.Builder sortDialog = new AlertDialog.Builder(this);
        sortDialog.setTitle("Sort By")
                .setIcon(R.drawable.ic_sort)
                .setItems(sortBy, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 0) {
                            sortOrder = "oldest";
                            SharedPreferences.Editor editor = sortPrefs.edit();
                            editor.putString("Sort", "newest");
                            editor.apply();
                            recreate();
                        } else if (which == 1) {
                            sortOrder = "newest";
                            SharedPreferences.Editor editor = sortPrefs.edit();
                            editor.putString("Sort", "oldest");
                            editor.apply();
                            recreate();
                        }

                    }
                });
        sortDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the attachView call in onCreate.
        presenter.detachView();
    }

    @Override
    public void showVideos(ArrayList<Videodetail> videos, int total) {
        // Replaces the adapter contents for the first page and hands it the server's total count.
        videoAdapter.setVideos(videos);
        videoAdapter.setMaxItems(total);
    }

    @Override
    public void appendVideos(ArrayList<Videodetail> videos, int total) {
        // Used for later pages; adds to the existing items rather than replacing them.
        videoAdapter.appendVideos(videos);
        videoAdapter.setMaxItems(total);
    }

    @Override
    public void showTutorInfo(TutorDetailResponse categoryDetail) {
        Tutor tutor = categoryDetail.getTutor();
        // The avatar is only loaded when an image object exists, otherwise the view keeps whatever
        // the layout shows.
        if (tutor.getImage() != null) {
            Glide.with(this).load(tutor.getImage().getOriginal()).into(avatarView);
        }
        tutorNameView.setText(String.format("%s %s", tutor.getName(), tutor.getLastName()));
        ratingView.setText(AmountFormatter.format(tutor.getRating()));

        // The label reuses the full name with " Videos" appended, for example "Ann Lee Videos".
        labelView.setText(String.format("%s %s", tutor.getName(), tutor.getLastName()).concat(" Videos"));
    }

    @Override
    public void showEmptyList() {
        labelView.setVisibility(View.INVISIBLE);
        View view = findViewById(R.id.rlEmptyView);
        RecyclerView recyclerView = findViewById(R.id.rvVideos);
        showEmptyState(R.string.empty_tutor_list_title, R.string.empty_tutor_message,
                R.drawable.ic_empty_tutor_video_list, view, recyclerView);
    }

    /**
     * Hides the header area and clears the list background so the adapter's error row with its
     * retry is what remains visible.
     */
    @Override
    public void showFirstPageError() {
        labelView.setVisibility(View.INVISIBLE);
        tutorLayout.setVisibility(View.GONE);
        videosList.setBackgroundColor(ContextCompat.getColor(TutorActivity.this, R.color.transparent));
        videoAdapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void showLoadMoreError() {
        videoAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override
    public void stopLoadMore() {
        videoAdapter.removeLoader();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }
}
