/*
 * Lets the user star-rate a video and leave written feedback for its tutor. onCreate builds the
 * presenter over a remote source, binds the views and listeners, then loads the extras and fills
 * in the topic text and the tutor picture. Rating-bar changes update the stored rating and the
 * status label. Submit passes the feedback and rating to the presenter, which calls
 * showSuccessDialog on success. Confirming that dialog returns RESULT_OK to the caller.
 */
package com.belrolin.mvp.ui.rating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.belrolin.mvp.R;
import com.belrolin.mvp.dialog.CustomAlertBuilder;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.customview.CustomRatingBar;

public class RatingActivity extends BaseActivity
        implements View.OnClickListener, RatingView {

    /**
     * This stays 0 until the rating bar reports a score, and the presenter rejects anything below
     * 1. Submitting without touching the bar therefore shows the star-rating error.
     */
    private float rating;
    private String videoId, tutorId, videoName, tutorName, tutorPicUrl;
    private RatingPresenter presenter;
    private AppCompatTextView ratingStatusView;
    private AppCompatTextView topicAuthorView;
    private AppCompatEditText feedbackInput;
    private AppCompatImageView tutorPicView;
    private CustomRatingBar ratingBar;

    /**
     * The parameter order differs from the extras order, and userId is stored as the tutor id
     * extra that is later sent as the review's user id.
     */
    public static Intent newIntent(Context context, String tutorName,
                                   String videoName, String videoId, String userId, String imagePath) {
        return new Intent(context, RatingActivity.class)
                .putExtra("extra_video_id", videoId)
                .putExtra("extra_video_name", videoName)
                .putExtra("extra_tutor_name", tutorName)
                .putExtra("extra_tutor_id", userId)
                .putExtra("extra_tutor_pic_url", imagePath);
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            videoId = intent.getStringExtra("extra_video_id");
            tutorName = intent.getStringExtra("extra_tutor_name");
            videoName = intent.getStringExtra("extra_video_name");
            tutorId = intent.getStringExtra("extra_tutor_id");
            tutorPicUrl = intent.getStringExtra("extra_tutor_pic_url");
            // This needs the views bound first, which is why loadIntentExtras runs last in
            // onCreate.
            bindTutorContent();
        }
    }

    /**
     * The Link matches the video name inside the topic text and styles it black and bold with no
     * underline.
     */
    private Link buildLinkBuilder() {
        final Link options = new Link(videoName);
        // style the video name inside the topic text
        options.setUnderlined(false);
        options.setTextColor(ContextCompat.getColor(this, R.color.black));
        options.setBold(true);

        return options;
    }

    private void bindViews() {
        topicAuthorView = findViewById(R.id.tvTopicAndAuthor);
        ratingStatusView = findViewById(R.id.tvRatingStatus);
        feedbackInput = findViewById(R.id.etFeedBack);
        ratingBar = findViewById(R.id.ratingBar);
        tutorPicView = findViewById(R.id.ivTutorPic);
    }

    /**
     * For example, videoName "Intro" gives "Intro", a blank line, the text_by string, a space and
     * then the tutor name. Both names must be non-null, because String.concat throws on a null
     * receiver or a null argument.
     */
    private void setTopicText() {
        String topicText = videoName
                .concat("\n\n")
                .concat(getString(R.string.text_by))
                .concat(" ")
                .concat(tutorName);
        topicAuthorView.setText(topicText);
        LinkBuilder linkBuilder =
                LinkBuilder.on(topicAuthorView);
        linkBuilder.addLink(buildLinkBuilder());
        // build runs after setText so the link styling applies to the text just set.
        linkBuilder.build();
    }

    private void bindTutorContent() {
        setTopicText();
        // With a null or empty URL the image view keeps its layout default.
        if (null != tutorPicUrl && !tutorPicUrl.isEmpty()) {
            Glide.with(this)
                    .load(tutorPicUrl)
                    .into(tutorPicView);
        }
    }

    private void setupListeners() {
        ratingBar.setOnScoreChanged(new CustomRatingBar.OnScoreChangedListener() {
            @Override
            public void onScoreChanged(float score) {
                // The stored value is the bar's score plus 0.5. For example, a score of 2 becomes
                // 2.5, which is in the "good" band (above 2, up to 3), and 2.5 is also what gets
                // submitted.
                rating = score + 0.5f;
                presenter.updateRatingStatus(rating);
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void showRatingStatus(int resId) {
        ratingStatusView.setVisibility(View.VISIBLE);
        ratingStatusView.setText(getString(resId));
    }

    @Override
    public void onClick(View v) {
        // The feedback is trimmed and may be empty, since the presenter checks only the rating.
        if (v.getId() == R.id.btnSubmit) {
            presenter.submitReview(
                    tutorId,
                    videoId,
                    feedbackInput.getText().toString().trim(),
                    rating);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        // The presenter gets this view and a repository built on the API Retrofit instance.
        presenter = new RatingPresenterImpl(
                this,
                new RatingRemoteSource(RetrofitClient.getApiRetrofit()));
        // Paired with detachView in onDestroy. The presenter's callbacks check isViewAttached
        // before touching the view.
        presenter.attachView();

        bindViews();
        // Listener setup needs the presenter, which is created above.
        setupListeners();
        loadIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showSuccessDialog(String message) {
        final CustomAlertBuilder dialogBuilder = new CustomAlertBuilder(this);
        dialogBuilder.setMessage(message);
        // The dialog cannot be cancelled, so only OK closes it, setting RESULT_OK and finishing
        // the screen.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.text_ok), new ClickListener() {
            @Override
            public void onClick() {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialogBuilder.show();
    }
}
