package com.belrolin.mvp.ui.videodetail.querydownloadbookmark;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;

/**
 * Only the contract is fixed here; progress, empty state and error handling for this screen are
 * all left to the implementing view.
 */
public interface QueryDownloadBookmarkView extends MvpView {
    void showProgress3();

    void showVideoDetails(VideoDetailsResponse videoDetails);

    void showMessage(String downloadUrl);

    /**
     * Answered synchronously by the view, so the caller gets the bookmark state without waiting on
     * a callback.
     */
    boolean isBookmarked(String id);

    void showEmptyState();

    void showNetworkError();

    void showError();

    void hideProgress3();
}
