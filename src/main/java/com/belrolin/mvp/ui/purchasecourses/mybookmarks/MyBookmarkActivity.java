/*
 * Shows bookmarked videos, audios and documents in three horizontal lists on one screen and acts
 * as the BookmarkView that a BookmarkPresenterImpl drives. onCreate creates and attaches the
 * presenter, builds the header and all three adapters in initViews, then calls refresh to start
 * loading. Each adapter's pagination listener asks the presenter for the next 50 items. The
 * results come back through the show, append, empty, error and loader callbacks. A screen opened
 * from a bookmark with request code 125 causes a refresh when it returns RESULT_OK.
 */
package com.belrolin.mvp.ui.purchasecourses.mybookmarks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.b.a.view.ItemListener;
import com.belrolin.mvp.b.a.view.PaginationListener;
import com.belrolin.mvp.data.model.mybookmark.BookmarkDetails;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.purchasecourses.mybookmarks.adapter.AudioPdfAdapter;
import com.belrolin.mvp.ui.purchasecourses.mybookmarks.adapter.VideoAdapter;
import com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails.offlinepdfviewer.OfflinePdfViewerActivity;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf.AudioActivity;
import com.belrolin.mvp.ui.videodetail.audiopdf.PdfViewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the user's bookmarked videos, audios and documents
 * in horizontal lists.
 */
public class MyBookmarkActivity extends BaseActivity
    implements View.OnClickListener, BookmarkView {

    private RecyclerView audioRecyclerView;
    private RecyclerView documentRecyclerView;
    private RecyclerView videoRecyclerView;
    private VideoAdapter videoAdapter;
    private AudioPdfAdapter audioAdapter;
    private AudioPdfAdapter documentAdapter;
    private BookmarkPresenter presenter;
    /**
     * Set in setupHeader and given this activity as its click listener, whose onClick finishes the
     * screen.
     */
    private AppCompatImageView backButton;

    /**
     * Path of a downloaded document: the private "pdfDir" directory, file named pdfId + "$" +
     * fileKey. Callers pass the document's name and id, so "Notes" with id "12" gives "Notes$12",
     * the name downloads save it under.
     */
    private File getPdfFile(String pdfId, String fileKey) {
        File videoDir = getDir("pdfDir", Context.MODE_PRIVATE);
        File pdfFile = new File(videoDir, pdfId + "$" + fileKey);
        return pdfFile;
    }

    /**
     * The RecyclerViews must be found before the adapter setup below, because
     * setUpAudioOrDocumentList and setUpVideoList attach adapters to them. Each
     * setUpAudioOrDocumentList call builds new audio and document adapters and replaces the
     * attached ones.
     */
    private void initViews() {
        videoRecyclerView = findViewById(R.id.rvVideos);
        audioRecyclerView = findViewById(R.id.rvAudios);
        documentRecyclerView = findViewById(R.id.rvDocuments);

        setupHeader();
        setUpAudioOrDocumentList(true);
        setUpAudioOrDocumentList(false);
        setUpVideoList();
    }

    /**
     * True when a downloaded copy exists at getPdfFile's path for the same two values.
     */
    private boolean pdfExists(String pdfId, String fileKey) {
        return getPdfFile(pdfId, fileKey).exists();
    }

    private void setupHeader() {
        RelativeLayout header = findViewById(R.id.header);
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        backButton = findViewById(R.id.ivBack);
        AppCompatTextView textView = findViewById(R.id.tvHeader);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        textView.setText(getString(R.string.my_bookmarks));
    }

    private void setupBackListener() {
        backButton.setOnClickListener(this);
    }

    /**
     * Builds both adapters and attaches each one to its own horizontal list on every call,
     * whatever the value of audio.
     */
    @Override public void setUpAudioOrDocumentList(boolean audio) {
        audioAdapter = new AudioPdfAdapter(new PaginationListener() {
            @Override public void onRetry() {
                // The offset is the count already loaded, so after 50 audios the next call is
                // loadAudios(50, 50); retry sends the same request.
                presenter.loadAudios(audioAdapter.getDataCount(), 50);
            }

            @Override public void onLoadMore() {
                presenter.loadAudios(audioAdapter.getDataCount(), 50);
            }
        }, new AudioPdfAdapter.ItemClickListener() {
            @Override public void onBookmarkClick(String audioId, String pdfId, String title, int position) {
                // Request code 125 ties the return from the player to the refresh in
                // onActivityResult.
                startActivityForResult(AudioActivity.newIntent(MyBookmarkActivity.this, audioId), 125);
            }
        });


        documentAdapter = new AudioPdfAdapter(new PaginationListener() {
            @Override public void onRetry() {
                presenter.loadDocuments(documentAdapter.getDataCount(), 50);
            }

            @Override public void onLoadMore() {
                presenter.loadDocuments(documentAdapter.getDataCount(), 50);
            }
        }, new AudioPdfAdapter.ItemClickListener() {
            @Override public void onBookmarkClick(String audioId, String pdfId, String title, int position) {
                // Downloaded documents open in the offline viewer without a result, so coming back
                // from it triggers no refresh; other documents open the online viewer for a
                // result.
                if (pdfExists(pdfId, audioId)) {
                    startActivity(OfflinePdfViewerActivity.newIntent(MyBookmarkActivity.this, getPdfFile(pdfId, audioId).toString(), audioId, pdfId));
                } else {
                    startActivityForResult(PdfViewActivity.newIntent(MyBookmarkActivity.this, audioId), 125);
                }
            }
        });

        audioRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        documentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        audioRecyclerView.setAdapter(audioAdapter);
        documentRecyclerView.setAdapter(documentAdapter);
        audioRecyclerView.setItemAnimator(null);
        documentRecyclerView.setItemAnimator(null);
    }

    @Override public void showPdfEmpty() {
        // Empty states here appear inside the adapter as a message string and leave the other two
        // lists visible, whereas the fragment swaps its whole layout.
        documentAdapter.showEmptyState(getString(R.string.no_documents));
    }

    @Override public void setUpVideoList() {
        videoAdapter = new VideoAdapter(new PaginationListener() {
            @Override
            public void onRetry() {
                presenter.loadVideos(videoAdapter.getDataCount(), 50);
            }

            @Override
            public void onLoadMore() {
                presenter.loadVideos(videoAdapter.getDataCount(), 50);
            }
        }, new ItemListener() {
            @Override
            public void onItemSelected(String videoId, String title) {
                startActivityForResult(VideoDetailActivity.getStartIntent(MyBookmarkActivity.this, videoId), 125);
            }

            @Override
            public void onItemOpened(String videoId, String title) {

            }
        });

        // Videos use a horizontal layout like the other lists but keep the default item animator.
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoRecyclerView.setAdapter(videoAdapter);
    }

    @Override public void showAudioLoadMoreError() {
        audioAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override public void showEmptyList() {
        videoAdapter.showEmptyState(getString(R.string.no_videos_found));
    }

    /**
     * Replaces the video items, while the append methods add to the existing ones; both pass the
     * presenter's maxItems on to the adapter.
     */
    @Override public void showVideos(ArrayList<BookmarkDetails> videos, int maxItems) {
        videoAdapter.setVideoItems(videos);
        videoAdapter.setMaxItems(maxItems);
    }

    @Override
    public void showAudioEmpty() {
        audioAdapter.showEmptyState(getString(R.string.no_audios));
    }

    @Override public void showFirstPageError() {
        videoAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    @Override public void showAudioError() {
        audioAdapter.showError(getString(R.string.error_try_again));
    }

    @Override public void removePdfLoader() {
        documentAdapter.removeLoader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return from any screen opened with code 125 that finished with RESULT_OK triggers
        // presenter.refresh; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 125) {
            presenter.refresh();
        }
    }

    @Override public void onClick(View view) {
        // Only the back button is handled; any other view id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * The presenter is created before initViews because the adapter listeners call it. refresh
     * runs last so that its results land in adapters that already exist. attachView here is paired
     * with detachView in onDestroy.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bookmarks);
        presenter = new BookmarkPresenterImpl(this, new BookmarkInteractorImpl(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
        initViews();
        setupBackListener();
        presenter.refresh();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override public void removeAudioLoader() {
        audioAdapter.removeLoader();
    }

    @Override public void showLoadMoreError() {
        videoAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    /**
     * The false flag marks document lists, just as true marks audio lists in showAudios and
     * appendAudios.
     */
    @Override public void showPdfs(ArrayList<BookmarkDetails> pdfs, int maxItems) {
        documentAdapter.setItemsAndIcon(pdfs, false);
        documentAdapter.setMaxItems(maxItems);
    }

    @Override public void appendAudios(ArrayList<BookmarkDetails> audios, int maxItems) {
        audioAdapter.appendItemsAndIcon(audios, true);
        audioAdapter.setMaxItems(maxItems);
    }

    @Override public void showPdfLoadMoreError() {
        documentAdapter.showPaginationError(getString(R.string.error_try_again));
    }

    /**
     * Clears the loader on the video adapter; the audio and document loaders have their own remove
     * methods.
     */
    @Override public void stopLoadMore() {
        videoAdapter.removeLoader();
    }

    @Override public void showAudios(ArrayList<BookmarkDetails> audios, int maxItems) {
        audioAdapter.setItemsAndIcon(audios, true);
        audioAdapter.setMaxItems(maxItems);
    }

    @Override public void showPdfError() {
        documentAdapter.showError(getString(R.string.error_try_again));
    }

    @Override public void appendVideos(ArrayList<BookmarkDetails> videos, int maxItems) {
        videoAdapter.appendVideoItems(videos);
        videoAdapter.setMaxItems(maxItems);
    }

    @Override public void appendPdfs(ArrayList<BookmarkDetails> pdfs, int maxItems) {
        documentAdapter.appendItemsAndIcon(pdfs, false);
        documentAdapter.setMaxItems(maxItems);
    }
}
