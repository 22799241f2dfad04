/*
 * Holds the arguments for one query, download or bookmark action and acts as the view for
 * DownloadPresenterImpl. A subclass calls one set*Args method, which records the fields and asks
 * the presenter to dispatch on the source. The presenter then calls back openDoubtDialog,
 * startDownload or sendBookmark. canDownload caps downloads per media type, and files go to a
 * private app directory named title$id plus a suffix. Audio and PDF files are handed to MyService
 * through an Intent, and so is video once its link is resolved.
 */
package com.belrolin.mvp.ui.videodetail.querydownloadbookmark;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.util.AppUtils;
import com.belrolin.mvp.util.KeyboardUtils;
import com.belrolin.mvp.util.MyService;
import com.vimeo.networking.VimeoClient;

import java.io.File;

/**
 * Base screen for query, download and bookmark flows. The view callbacks drive each step:
 * canDownload checks the download limit, startDownload starts a download, and
 * startDownloadService hands the file to MyService.
 */
public abstract class DownloadBaseActivity extends BaseActivity implements QueryDownloadBookmarkView {
    /**
     * One of from_query, from_bookmark or from_download, set by the matching set*Args method.
     */
    private String source;
    private String mediaType;
    private String downloadUrl;
    private String category;
    private String title;
    private String videoId;
    private DownloadPresenter downloadPresenter;
    /**
     * Kept so that a new dialog replaces the old one and onDoubtSent can close it.
     */
    private Dialog doubtDialog;
    private String doubtTime;
    private String fileId;
    private boolean bookmarked = false;
    private boolean fetchFullVideo = false;
    private int fileType;
    private String directoryName;
    private String fileSuffix;

    /**
     * Any open dialog is dismissed first, so at most one doubt dialog exists. When a doubt time is
     * known, the text starts with the localized prefix, the time and a blank line, and the cursor
     * goes to the end so the user types after it.
     */
    private void showDoubtDialog() {
        if (doubtDialog != null) {
            doubtDialog.dismiss();
            doubtDialog = null;
        }
        doubtDialog = new Dialog(this);
        doubtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        doubtDialog.setContentView(R.layout.dialog_doubts);
        doubtDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        doubtDialog.show();

        AppCompatEditText etDoubt = doubtDialog.findViewById(R.id.etDoubt);
        if (doubtTime != null && !doubtTime.isEmpty()) {
            etDoubt.setText(getString(R.string.msg_your_doubt_at).concat(" ")
                    .concat(doubtTime).concat("\n\n"));
            etDoubt.setSelection(etDoubt.getText().length());
        }
        Button btnNegative = doubtDialog.findViewById(R.id.btnNegative);
        Button btnPositive = doubtDialog.findViewById(R.id.btnPositive);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sends nothing and leaves the dialog open. After a successful send,
                // the presenter's message dialog calls onDoubtSent, which closes this one.
                if (!etDoubt.getText().toString().isEmpty()) {
                    downloadPresenter.submitDoubt(fileId, videoId, doubtTime,
                            etDoubt.getText().toString(), mediaType);
                }
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the keyboard and closes the dialog without sending anything.
                KeyboardUtils.hideKeyboardFromView(DownloadBaseActivity.this, v);
                doubtDialog.dismiss();
            }
        });
    }

    /**
     * Each set*Args method dispatches at once, so it must be called after onCreate has created
     * downloadPresenter.
     */
    protected void setQueryArgs(String fileId, String videoId, String doubtTime, String mediaType) {
        this.fileId = fileId;
        this.videoId = videoId;
        this.mediaType = mediaType;
        this.doubtTime = doubtTime;
        this.source = "from_query";
        downloadPresenter.dispatchSource(source, mediaType, "");
    }

    /**
     * path is stored in fileId and the fileId argument in videoId. addBookmark later sends fileId
     * as videoId when it is non-empty, and otherwise sends videoId as audioOrPdfId.
     */
    protected void setBookmarkArgs(String path, String fileId, boolean bookmarked, String mediaType) {
        this.fileId = path;
        this.videoId = fileId;
        this.mediaType = mediaType;
        this.bookmarked = bookmarked;
        this.source = "from_bookmark";
        downloadPresenter.dispatchSource(source, mediaType, "");
    }

    protected void setDownloadArgs(String videoId, String title, String mediaType, String downloadUrl,
                                   String category, boolean fetchFullVideo, int fileType) {
        this.fileId = videoId;
        this.mediaType = mediaType;
        // The title becomes part of a file name in startDownload, so "/" is replaced to keep it a
        // single path segment. The title must not be null.
        this.title = title.replaceAll("/", " ");
        this.downloadUrl = downloadUrl;
        this.fileType = fileType;
        this.category = category;
        this.fetchFullVideo = fetchFullVideo;
        this.source = "from_download";
        // Only this source passes the id, which dispatchSource matches against items already in
        // the download list.
        downloadPresenter.dispatchSource(source, mediaType, fileId);
    }

    /**
     * Needs onCreate to have run. Without an access token, the presenter shows the terms dialog
     * instead of loading.
     */
    protected void loadContentDetails(String videoId) {
        downloadPresenter.loadVideoDetails(videoId);
    }

    protected abstract void updateBookmarkUi();

    protected abstract void clearDoubtInput();

    @Override
    public void openDoubtDialog() {
        showDoubtDialog();
    }

    @Override
    public void onBookmarkUpdated() {
        updateBookmarkUi();
    }

    @Override
    public void startDownload() {
        // directoryName and fileSuffix are set by canDownload, which dispatchSource always calls
        // before this. For title "Intro", id "42" and video, the file is videoDir/Intro$42.mp4.
        File dir = getDir(directoryName, MODE_PRIVATE);
        // Downloaded files are stored as <title>$<id><suffix>
        File file = new File(dir, title + "$" + fileId + fileSuffix);
        // An existing file stops here with a toast. Video needs its file link first, which
        // downloadVideo resolves before it calls startDownloadService; audio and PDF use the
        // stored url directly.
        boolean exists = file.exists();
        if (exists) {
            Toast.makeText(DownloadBaseActivity.this,
                    R.string.alert_file_already_downloaded, Toast.LENGTH_LONG).show();
        } else if (mediaType.equals("video")) {
            downloadPresenter.downloadVideo(fileId, VimeoClient.getInstance(), fetchFullVideo);
        } else {
            startDownloadService(downloadUrl);
        }
    }

    @Override
    public void onDoubtSent() {
        // Called from the presenter's message dialog after a send succeeds, when doubtDialog is
        // still the one opened by showDoubtDialog.
        clearDoubtInput();
        doubtDialog.dismiss();
    }

    /**
     * Sets directoryName and fileSuffix as a side effect, and returns false with an error message
     * when the type's limit is reached. Audio counts files in audioDir (limit 5) and PDF counts
     * files in pdfDir (limit 15). Video counts AppStorage's downloading plus downloaded lists, so
     * 3 downloading and 2 downloaded make 5 and the download is refused. Any other media type
     * returns false with no message and leaves both fields unchanged.
     */
    @Override
    public boolean canDownload(String mediaType) {
        switch (mediaType) {
            case "audio":
                directoryName = "audioDir";
                fileSuffix = "";
                File audioDir = getDir(directoryName, MODE_PRIVATE);
                if (audioDir.list().length >= 5) {
                    showErrorResId(R.string.msg_you_can_not_download_more_than_5_audios);
                    return false;
                } else {
                    return true;
                }
            case "video":
                directoryName = "videoDir";
                fileSuffix = ".mp4";
                int videoCount = AppStorage.getDownloadingItems().size() + AppStorage.getDownloadedVideos().size();
                if (videoCount >= 5) {
                    showErrorResId(R.string.msg_you_can_not_download_more_than_5_videos);
                    return false;
                } else {
                    return true;
                }
            case "pdf":
                directoryName = "pdfDir";
                fileSuffix = "";
                File pdfDir = getDir(directoryName, MODE_PRIVATE);
                if (pdfDir.list().length >= 15) {
                    showErrorResId(R.string.msg_you_can_not_download_more_than_15_pdf);
                    return false;
                } else {
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadPresenter = new DownloadPresenterImpl(this, new DownloadRemoteDataSource(RetrofitClient.getApiRetrofit()));
        // Paired with detachView in onDestroy. Presenter callbacks act only while isViewAttached()
        // is true.
        downloadPresenter.attachView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress is hidden before detaching, because after detachView the presenter's callbacks
        // no longer call hideProgress.
        hideProgress();
        downloadPresenter.detachView();
    }

    @Override
    public void startDownloadService(String downloadUrl) {
        // fileId gets title$id, the same base name startDownload checks on disk, and filePath gets
        // the bare id that dispatchSource looks for. The url, category and fileType go into the
        // mimeType, fileUrl and version fields.
        DownloadedFileDetails downloadedFileDetails = new DownloadedFileDetails();
        downloadedFileDetails.setFileId(title + "$" + fileId);
        downloadedFileDetails.setFileExtension(mediaType);
        downloadedFileDetails.setMimeType(downloadUrl);
        downloadedFileDetails.setFilePath(fileId);
        downloadedFileDetails.setFileName(title);
        downloadedFileDetails.setFileUrl(category);
        downloadedFileDetails.setVersion(fileType);
        Intent intent = new Intent(DownloadBaseActivity.this, MyService.class);
        intent.putExtra("file_details", downloadedFileDetails);
        // Started rather than bound, so the service's lifetime is not tied to this activity.
        startService(intent);
        AppUtils.showToast(this, getString(R.string.text_downloading));
    }

    @Override
    public void sendBookmark() {
        // Uses the fields stored by setBookmarkArgs.
        downloadPresenter.addToBookmark(fileId, videoId, bookmarked, mediaType);
    }
}
