/*
 * Presenter that drives TutorView from TutorVideoSource results. loadVideos checks connectivity,
 * shows progress for the first page only, and fetches a page. The result is routed by skip: skip 0
 * fills the header and replaces the list, any other skip appends or stops paging. Ordering comes
 * from TutorActivity's static sort setting, read when each response arrives.
 */
package com.belrolin.mvp.ui.tutordetail;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.tutordetail.TutorDetailResponse;
import com.belrolin.mvp.data.model.tutordetail.Videodetail;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;

public class TutorPresenterImpl extends ErrorStateImpl implements TutorPresenter {

    private TutorView view;
    private TutorVideoSource interactor;

    TutorPresenterImpl(TutorView view, TutorVideoSource interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void loadVideos(String tutorId, int limit, final int skip, String standardId, String languageId) {
        // With no network no request is made; the dialog's completion closes the screen, even for
        // a load-more call.
        if (!view.isNetworkAvailable()) {
            view.showErrorDialogRes(R.string.error_internet_not_connected, new MvpView.ErrorCallback() {
                @Override
                public void onComplete() {
                    view.finishView();
                }
            });

            return;
        }
        // Only the first page calls showProgress. Later pages rely on the adapter's loader.
        if (skip == 0) {
            view.showProgress();
        }
        interactor.fetchVideos(tutorId, limit, skip, standardId, languageId, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable cause) {
                // Responses are dropped unless isViewAttached() holds, so nothing updates the view
                // after onDestroy calls detachView.
                if (isViewAttached()) {
                    // The page-level error is shown first, then a second message: the empty state
                    // for status 488, the server's error, or a message derived from the transport
                    // failure.
                    if (skip == 0) {
                        view.hideProgress();
                        view.showFirstPageError();
                    } else {
                        view.showLoadMoreError();
                    }
                    if (error != null) {
                        // status 488 shows the empty state
                        if (error.getStatusCode() == 488) {
                            view.showEmptyList();
                        } else {
                            view.showApiError(error);
                        }
                    } else {
                        view.showErrorResId(getErrorMessageRes(cause));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {

                    TutorDetailResponse response = apiResponse.getData(TutorDetailResponse.class);
                    // Starts as an empty list so a response without a tutor is treated like a
                    // tutor with no videos.
                    ArrayList<Videodetail> videos = new ArrayList<>();

                    AppLogger.logVerbose("Course Detail", response.toString());

                    String sortOrder = TutorActivity.getSortOrder();

                    if (response.getTutor() != null) {
                        videos = response.getTutor().getVideoDetails();
                        // Reverses the server's order in place, so [A, B, C] becomes [C, B, A]
                        // when the sort is "newest"; any other value keeps the server order.
                        if(videos != null && sortOrder.equals("newest")){
                            Collections.reverse(videos);
                        }
                    }

                    if (skip == 0) {
                        view.hideProgress();

                        // The header is filled in both branches, so the tutor's name and rating
                        // show even when they have no videos.
                        if (videos == null || videos.isEmpty()) {
                            view.showTutorInfo(response);
                            view.showEmptyList();
                        } else {

                            view.showTutorInfo(response);
                            view.showVideos(videos, response.getCount());
                        }
                    } else {

                        // An empty later page ends pagination instead of appending nothing.
                        if (videos == null || videos.isEmpty()) {
                            view.stopLoadMore();

                        } else {

                            view.appendVideos(videos, response.getCount());

                        }
                    }

                }
            }
        });
    }

}
