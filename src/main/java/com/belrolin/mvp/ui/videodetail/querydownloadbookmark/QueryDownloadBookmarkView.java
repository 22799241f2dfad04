package com.belrolin.mvp.ui.videodetail.querydownloadbookmark;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;

/**
 * The screen's steps in the query, download and bookmark flows, implemented by
 * DownloadBaseActivity.
 */
public interface QueryDownloadBookmarkView extends MvpView {
    void startDownload();

    void showFileDetails(VideoDetailsResponse videoDetails);

    void startDownloadService(String downloadUrl);

    /**
     * Answered synchronously by the view, so the caller gets the bookmark state without waiting on
     * a callback.
     */
    boolean canDownload(String id);

    void openDoubtDialog();

    void sendBookmark();

    void onDoubtSent();

    void onBookmarkUpdated();
}
