/*
 * Shows one video's details with paged audio and document lists, and routes taps to the player,
 * related screens, download, bookmark and query actions. onCreate binds the views and adapters,
 * attaches the presenter and asks it for the first page. The presenter then calls the
 * VideoDetailView methods here to fill the header, set the paid state, and replace or append list
 * items. Each adapter's pagination listener asks for its next page starting at its own item count.
 * Returning from screens started with the course-detail or player request codes reloads everything
 * from offset zero, and the result given to the caller is decided on exit from the bookmark and
 * play state.
 */
package com.belrolin.mvp.ui.videodetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.Glide;
import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.videodetails.AudioPdf;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.extraclass.SubscriptionActivity;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.offlinepdfviewer.OfflinePdfViewerActivity;
import com.belrolin.mvp.ui.subjectsdetail.SubjectsActivity;
import com.belrolin.mvp.ui.tutordetail.TutorActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf.AudioActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf.PdfViewActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf2.AudioPdfAdapter;
import com.belrolin.mvp.ui.videodetail.querydownloadbookmark.DownloadBaseActivity;
import com.belrolin.mvp.ui.vimeo.VimeoActivity;
import com.belrolin.mvp.util.AmountFormatter;
import com.belrolin.mvp.util.AppUtils;
import com.belrolin.mvp.storage.AppStorage;

import java.io.File;
import java.util.ArrayList;

public class VideoDetailActivity extends DownloadBaseActivity implements VideoDetailView, View.OnClickListener {

    /**
     * Request code for the course, subject, tutor, audio and online PDF screens; any result with
     * it reloads the whole page.
     */
    private static final int REQUEST_CODE_COURSE_DETAIL = 125;
    /**
     * Request code for the player; its result may carry a doubt time that fills the next query.
     */
    private static final int REQUEST_CODE_VIMEO_PLAYER = 1001;

    private static final String EXTRA_VIDEO_ID = "extra_video_id";

    private VideoDetailPresenter presenter;
    private AudioPdfAdapter audioAdapter, documentAdapter;

    private AppCompatImageView ivPlay, ivVideo, ivAvatar;
    private AppCompatTextView tvCourseName, tvDuration, tvTopic, tvReadLessMore, tvTutorName, tvRating, tvFee, tvDownload, tvBookmark, tvLabelOverview;
    private AppCompatTextView tvCourseTag, tvSubjectTag, tvTutorTag;
    private AppCompatButton btnBuy, btnQuery;
    private ExpandableTextView etvOverview;
    private RecyclerView rvDocuments, rvAudios;
    private RelativeLayout rlBuy, rlDownloadBookmark;
    private LinearLayout llOverview;
    private LinearLayoutCompat llDetails;
    private LinearLayoutCompat llAudioDocuments;

    private String videoId;
    private String courseId;
    private String tutorId;
    private String tutorUserId;
    private String courseName;
    private String videoName;
    private String tutorName;
    private String tutorImage;
    private String videoImage;

    /**
     * Holds only the latest details response, because showVideoDetails clears it before adding.
     */
    private ArrayList<VideoDetailsResponse> videoDetail = new ArrayList<>();
    /**
     * Page size for every content request; with 10, a list holding 20 items asks for skip 20,
     * limit 10.
     */
    private int pageSize;
    private int offset;
    private boolean isPaid = false;
    private boolean isShowButton = false;
    private boolean isRated = false;
    private int duration;

    /**
     * Starts as RESULT_FIRST_USER and becomes RESULT_OK once play is tapped; it is used on exit
     * only when saveResult is not RESULT_OK.
     */
    private int resultCode = RESULT_FIRST_USER;
    private String stdId = "";
    private int saveResult = RESULT_CANCELED; // returned to the caller; becomes RESULT_OK once the bookmark changes
    private String studentId = "";
    private String doubtTime;
    private SharedPreferences sp;

    /**
     * onCreate reads the video id back from EXTRA_VIDEO_ID, so an intent without the extra leaves
     * videoId null.
     */
    public static Intent getStartIntent(Context context, String videoId) {
        return new Intent(context, VideoDetailActivity.class)
                .putExtra(EXTRA_VIDEO_ID, videoId);
    }

    /**
     * Downloaded PDFs live in the app-private "pdfDir" directory under the name
     * "<pdfName>$<pdfId>". For example, name "Notes" and id "p2" give "Notes$p2". A PDF saved under
     * any other name is not found by isPdfDownloaded.
     */
    private File getPdfFile(String pdfName, String pdfId) {
        File directory = getDir("pdfDir", Context.MODE_PRIVATE);
        return new File(directory, pdfName + "$" + pdfId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);

        videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);

        sp = getSharedPreferences("Subscription", Context.MODE_PRIVATE);

        // Standard id from the Subscription preferences, empty when absent; it is sent with every
        // content request.
        stdId = sp.getString("stdId", "");
        sp.getString("lanId", "");

        pageSize = 10;
        offset = 0;

        // Views must be bound before the adapters and listeners are set, since those steps use the
        // fields bindViews fills.
        bindViews();
        setupBackButton();
        setupAdapters();
        setClickListeners();

        // attachView() must run before the first load, because presenter callbacks update the view
        // only while isViewAttached() holds. onDestroy calls detachView().
        presenter = new VideoDetailPresenterImpl(this, new VideoDetailRemoteSource(RetrofitClient.getApiRetrofit()));
        presenter.attachView();

        loadVideoDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    // ── View Binding ─────────────────────────────────────────────

    private void bindViews() {
        ivPlay = findViewById(R.id.ivPlay);
        llOverview = findViewById(R.id.llOverview);
        ivVideo = findViewById(R.id.ivVideo);
        ivAvatar = findViewById(R.id.ivAvatar);

        tvCourseName = findViewById(R.id.tvCourseName);
        tvDuration = findViewById(R.id.tvDuration);
        tvTopic = findViewById(R.id.tvTopic);
        etvOverview = findViewById(R.id.etvOverview);
        tvReadLessMore = findViewById(R.id.tvReadLessMore);
        tvTutorName = findViewById(R.id.tvTutorName);
        tvRating = findViewById(R.id.tvRating);
        tvFee = findViewById(R.id.tvFee);
        AppCompatTextView tvDescription = findViewById(R.id.tvDescription);
        tvLabelOverview = findViewById(R.id.tvLabelOverview);
        TextView tvVideoLabel = findViewById(R.id.tvVideoLabel);
        TextView tvFeeLabel = findViewById(R.id.tvFeeLabel);

        llDetails = findViewById(R.id.llDetails);
        llAudioDocuments = findViewById(R.id.llAudioDocuments);
        rvDocuments = findViewById(R.id.rvDocuments);
        rvAudios = findViewById(R.id.rvAudios);

        rlBuy = findViewById(R.id.rlBuy);
        rlDownloadBookmark = findViewById(R.id.rlDownloadBookmark);
        tvCourseTag = findViewById(R.id.tvCourseTag);
        tvSubjectTag = findViewById(R.id.tvSubjectTag);
        tvTutorTag = findViewById(R.id.tvTutorTag);
        tvDownload = findViewById(R.id.tvDownload);
        tvBookmark = findViewById(R.id.tvBookmark);
        btnBuy = findViewById(R.id.btnBuy);
        btnQuery = findViewById(R.id.btnQuery);

        tvVideoLabel.setText(R.string.watch_video);
        tvFeeLabel.setText(R.string.video_fee);
        btnBuy.setText("Buy Subscription");

        // It stays hidden but still takes its space until showVideoDetails fills it and makes it
        // visible.
        llDetails.setVisibility(View.INVISIBLE);
    }

    // ── Adapters & Clicks ────────────────────────────────────────

    private void setupAdapters() {
        // Retry and load-more both request only the next audio page (details and documents false),
        // starting at the count of audio items already held.
        audioAdapter = new AudioPdfAdapter(new PaginationListener() {
            @Override
            public void onRetry() {
                presenter.loadContent(videoId, studentId, audioAdapter.getDataCount(), pageSize, false, true, false, stdId);
            }

            @Override
            public void onLoadMore() {
                presenter.loadContent(videoId, studentId, audioAdapter.getDataCount(), pageSize, false, true, false, stdId);
            }
        }, (url, name, audioId, position) -> {
            // The audio screen is started with the course-detail code, so coming back reloads the
            // details and both lists.
            startActivityForResult(AudioActivity.newIntent(VideoDetailActivity.this, audioId), REQUEST_CODE_COURSE_DETAIL);
        });

        // Mirrors the audio adapter but pages only documents.
        documentAdapter = new AudioPdfAdapter(new PaginationListener() {
            @Override
            public void onRetry() {
                presenter.loadContent(videoId, studentId, documentAdapter.getDataCount(), pageSize, false, false, true, stdId);
            }

            @Override
            public void onLoadMore() {
                presenter.loadContent(videoId, studentId, documentAdapter.getDataCount(), pageSize, false, false, true, stdId);
            }
        }, (url, pdfName, pdfId, position) -> {
            // The file name comes from the values the adapter reports. A local copy opens
            // offline; otherwise PdfViewActivity opens, and its return triggers a reload.
            if (isPdfDownloaded(pdfName, pdfId)) {
                // The offline viewer is started without a request code, so returning from it does
                // not reload.
                startActivity(OfflinePdfViewerActivity.newIntent(this, getPdfFile(pdfName, pdfId).toString(), pdfId, pdfName));
            } else {
                startActivityForResult(PdfViewActivity.newIntent(VideoDetailActivity.this, pdfId), REQUEST_CODE_COURSE_DETAIL);
            }
        });

        rvAudios.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvDocuments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvAudios.setAdapter(audioAdapter);
        rvDocuments.setAdapter(documentAdapter);
    }

    /**
     * Only checks that a file exists under the expected name; its contents are not inspected.
     */
    private boolean isPdfDownloaded(String pdfName, String pdfId) {
        File pdfFile = getPdfFile(pdfName, pdfId);
        return pdfFile.exists();
    }

    private void setClickListeners() {
        tvReadLessMore.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        tvCourseTag.setOnClickListener(this);
        tvSubjectTag.setOnClickListener(this);
        tvTutorTag.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvBookmark.setOnClickListener(this);
    }

    private void setupBackButton() {
        AppCompatImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    // ── Data ─────────────────────────────────────────────────────

    private void loadVideoDetails() {
        // studentId is taken from the stored user only when an access token is stored; otherwise
        // it keeps its previous value, empty at first.
        if (!AppStorage.getAccessToken().isEmpty()) studentId = AppStorage.getUserData().getId();
        // Always a first call from offset zero for details, audios and documents, so each reload
        // replaces both lists instead of appending.
        presenter.loadContent(videoId, studentId, offset, pageSize, true, true, true, stdId);
    }

    // ── VideoDetailView Implementation ───────────────────────────

    @Override
    public void showFileDetails(VideoDetailsResponse data) {
    }

    /**
     * Called only for requests made as a first call. Copies the response into the fields that
     * play, download, tag navigation and the player intent use later, then fills the header.
     */
    @Override
    public void showVideoDetails(VideoDetailsResponse data) {
        // The overview label and block end up hidden whichever branch below runs.
        tvLabelOverview.setVisibility(View.GONE);
        llOverview.setVisibility(View.GONE);

        llDetails.setVisibility(View.VISIBLE);

        String courseNameWithTags = "" + data.getVideoName();
        tvCourseName.setText(courseNameWithTags);
        isPaid = data.isPaid();
        isShowButton = data.isShowButton();
        courseId = data.getCourseId();
        tutorId = data.getTutorId();
        tutorUserId = data.getTutorUserId();
        // A null image becomes empty, so the download arguments never receive null for it.
        videoImage = data.getVideoImage() != null ? data.getVideoImage() : "";
        courseName = data.getCourseName();
        videoName = data.getVideoName();
        // A missing last name is left out, because String.concat throws on null.
        tutorName = data.getTutorLastName() == null ? data.getTutorName()
                : data.getTutorName().concat(" ").concat(data.getTutorLastName());
        isRated = data.isRated();

        tvTopic.setText(courseName);

        // Kept for the download arguments as well as shown formatted.
        duration = data.getDuration();
        tvDuration.setText(AppUtils.formatDuration(data.getDuration()));
        Glide.with(this).load(data.getVideoImage()).into(ivVideo);
        tvTutorName.setText(tutorName);
        // Without a tutor image, an empty string goes to the player intent and the avatar is left
        // unloaded.
        if (data.getTutorImage() != null) {
            tutorImage = data.getTutorImage().getOriginal();
            Glide.with(this).load(tutorImage).into(ivAvatar);
        } else {
            tutorImage = "";
        }
        tvRating.setText(AmountFormatter.format(data.getTutorRating()));

        if (data.getVideoDesc() != null && !data.getVideoDesc().isEmpty()) {
            etvOverview.setText(data.getVideoDesc());
            tvLabelOverview.setVisibility(View.GONE);
            llOverview.setVisibility(View.GONE);
        } else if (data.getAdminDescription() != null && !data.getAdminDescription().isEmpty()) {
            etvOverview.setText(data.getAdminDescription());
            tvLabelOverview.setVisibility(View.GONE);
            llOverview.setVisibility(View.GONE);
        }

        // Read more is shown only when the overview has more lines than its collapsed limit.
        if (etvOverview.getLineCount() <= etvOverview.getMaxLines()) {
            tvReadLessMore.setVisibility(View.GONE);
        } else {
            tvReadLessMore.setVisibility(View.VISIBLE);
        }

        // Currency then cost, separated by one space: currency X and cost 50 give "X 50".
        tvFee.setText(String.format("%s %s", data.getCourseCurrency(), data.getVideoCost()));
        // Selection mirrors the server flag; taps send its inverse, and updateBookmarkUi flips it
        // afterwards.
        tvBookmark.setSelected(data.isBookmark());

        // The show flag is negated here. A paid video with the flag true therefore leads to
        // setSubscribedState(false), which hides the lists, query, download and bookmark and shows
        // the buy row.
        presenter.updateViewState(isPaid, !isShowButton);

        videoDetail.clear();
        videoDetail.add(data);
    }

    @Override
    protected void updateBookmarkUi() {
        saveResult = RESULT_OK; // reported to the caller on exit
        // Flips the selection locally; no new details request is made.
        if (tvBookmark.isSelected()) tvBookmark.setSelected(false);
        else tvBookmark.setSelected(true);
    }

    @Override
    public void showDocumentsLoading() {
        documentAdapter.showLoader();
    }

    @Override
    public void showAudiosLoading() {
        audioAdapter.showLoader();
    }

    @Override
    public void setSubscribedState(boolean uiConfig) {
        // True shows the paid-content actions and hides the buy row; false does the reverse.
        if (uiConfig) {
            llAudioDocuments.setVisibility(View.VISIBLE);
            btnQuery.setVisibility(View.VISIBLE);
            rlDownloadBookmark.setVisibility(View.VISIBLE);
            rlBuy.setVisibility(View.GONE);
        } else {
            llAudioDocuments.setVisibility(View.GONE);
            btnQuery.setVisibility(View.GONE);
            rlDownloadBookmark.setVisibility(View.GONE);
            rlBuy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openVimeoPlayer() {
        // Started with the player code, so its result can bring back a doubt time and trigger a
        // reload.
        startActivityForResult(VimeoActivity.newIntent(this, videoId, videoName, isPaid, tutorName, tutorUserId, isRated, tutorImage), REQUEST_CODE_VIMEO_PLAYER);
    }

    @Override
    public void openSubscriptionScreen() {
        startActivity(new Intent(VideoDetailActivity.this, SubscriptionActivity.class));
        // Finishes without setting a result, so the caller gets RESULT_CANCELED.
        finish();
    }

    @Override
    public void showNoAudios() {
        audioAdapter.showEmptyState(getString(R.string.no_audios));
    }

    @Override
    public void showNoDocuments() {
        documentAdapter.showEmptyState(getString(R.string.no_documents));
    }

    @Override
    public void showAudioError() {
        audioAdapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void showAudioLoadMoreError() {
        audioAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override
    public void showDocumentError() {
        documentAdapter.showError(getString(R.string.error_try_again));
    }

    @Override
    public void showDocumentLoadMoreError() {
        documentAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override
    public void hideAudiosLoading() {
        audioAdapter.removeLoader();
    }

    @Override
    public void hideDocumentsLoading() {
        documentAdapter.removeLoader();
    }

    @Override
    public void setAudios(ArrayList<AudioPdf> items, int totalCount) {
        audioAdapter.replaceItems(items, R.string.text_audio);
        audioAdapter.setMaxItems(totalCount);
    }

    @Override
    public void setDocuments(ArrayList<AudioPdf> items, int totalCount) {
        documentAdapter.replaceItems(items, R.string.text_pdf);
        documentAdapter.setMaxItems(totalCount);
    }

    @Override
    public void appendAudios(ArrayList<AudioPdf> items, int totalCount) {
        audioAdapter.addItems(items, R.string.text_audio);
        audioAdapter.setMaxItems(totalCount);
    }

    @Override
    public void appendDocuments(ArrayList<AudioPdf> items, int totalCount) {
        documentAdapter.addItems(items, R.string.text_pdf);
        documentAdapter.setMaxItems(totalCount);
    }

    // ── Activity Lifecycle ───────────────────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The course-detail and player codes reload whatever the result; code 124 reloads only on
        // RESULT_OK, and any other code does nothing.
        switch (requestCode) {
            case REQUEST_CODE_COURSE_DETAIL:
                loadVideoDetails();
                break;
            case REQUEST_CODE_VIMEO_PLAYER:
                // A player result without data leaves the earlier doubt time in place; data
                // without the extra sets it to null.
                if (data != null)
                    doubtTime = data.getStringExtra("extra_video_doubt_time");
                loadVideoDetails();
                break;
            case 124:
                // Here resultCode is the method parameter, which hides the field of the same name.
                if (resultCode == RESULT_OK) loadVideoDetails();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK if the bookmark changed or play was tapped, and otherwise
        // RESULT_FIRST_USER, because the second setResult replaces the first whenever saveResult
        // is not RESULT_OK.
        setResult(saveResult);
        if (saveResult != RESULT_OK) setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    protected void clearDoubtInput() {
        // The next query is sent without a doubt time until the player returns another one.
        doubtTime = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCourseTag:
                startActivityForResult(CourseDetailActivity.newIntent(this, courseId, courseName), REQUEST_CODE_COURSE_DETAIL);
                break;
            case R.id.tvSubjectTag:
                startActivityForResult(SubjectsActivity.newIntent(this, false, courseId), REQUEST_CODE_COURSE_DETAIL);
                break;
            case R.id.tvTutorTag:
                startActivityForResult(TutorActivity.newIntent(this, tutorId), REQUEST_CODE_COURSE_DETAIL);
                break;
            case R.id.tvDownload:
                // Uses the name, image, paid flag and duration stored by showVideoDetails.
                setDownloadArgs(videoId, videoName, "video", "", videoImage, isPaid, duration);
                break;
            case R.id.tvBookmark:
                // Asks for the opposite of the current selection; the view flips only when
                // updateBookmarkUi runs.
                setBookmarkArgs(videoId, "", !tvBookmark.isSelected(), "video");
                break;
            case R.id.tvReadLessMore:
                etvOverview.toggle();
                tvReadLessMore.setText(getString(etvOverview.isExpanded() ? R.string.read_more : R.string.read_less));
                break;
            case R.id.ivPlay:
                // Marks the exit result as RESULT_OK before the presenter decides which screen
                // opens.
                resultCode = RESULT_OK;
                presenter.onPlayClicked(isPaid, isShowButton);
                break;
            case R.id.btnBuy:
                // Leaves this screen for the subscription screen without setting a result.
                startActivity(new Intent(VideoDetailActivity.this, SubscriptionActivity.class));
                finish();
                break;
            case R.id.btnQuery:
                // doubtTime is null until the player returns one.
                setQueryArgs(videoId, "", doubtTime, "video");
                break;
            case R.id.ivBack:
                // Same exit result rule as onBackPressed.
                setResult(saveResult);
                if (saveResult != RESULT_OK) setResult(resultCode);
                finish();
                break;
            default:
                break;
        }
    }
}
