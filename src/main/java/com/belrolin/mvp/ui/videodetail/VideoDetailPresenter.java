package com.belrolin.mvp.ui.videodetail;

import com.belrolin.mvp.base.ErrorState;

/**
 * Drives the video screen. The activity calls attachView() on create and detachView() on destroy.
 */
public interface VideoDetailPresenter extends ErrorState {

    void updateViewState(boolean isPaid, boolean isShowButton);

    void loadContent(String videoId, String studentId, int offset, int pageSize, boolean videoDetailsFirstCall, boolean loadAudios, boolean loadDocuments, String standardId);

    void onPlayClicked(boolean isPaid, boolean isShowButton);
}
