/*
 * Checks the rating and sends the review through the repository, then routes the result back to
 * the view. It also maps a score to one of five status labels. The callbacks touch the view only
 * while it is attached, because the request can finish after the screen is gone.
 */
package com.belrolin.mvp.ui.rating;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;

public class RatingPresenterImpl
        extends ErrorStateImpl
        implements RatingPresenter {

    private RatingView view;
    private RatingRepository repository;

    RatingPresenterImpl(RatingView view, RatingRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void submitReview(String tutorId, String videoID, String review, float rating) {
        // A rating below 1, including the default 0, is rejected before any network call.
        if (rating < 1) {
            view.showErrorResId(R.string.msg_please_provide_star_rating);
            return;
        }
        // Both callbacks below hide this progress indicator again.
        view.showProgress();
        repository.postReview(
                tutorId,
                videoID,
                review,
                rating, new SessionStore.ApiCallback() {
                    @Override
                    public void onError(ApiError error, Throwable throwable) {
                        if (isViewAttached()) {
                            view.hideProgress();
                            if (null != error) {
                                // A 401 clears the stored session before forcing a logout with the
                                // server's message, while other API errors are shown as they are.
                                if (error.getStatusCode() == 401) {
                                    repository.clearSession();
                                    view.forceLogout(error.getMessage());
                                } else {
                                    view.showApiError(error);
                                }
                            } else {
                                // A null error means the request failed without an API response,
                                // so the message resource is picked from the throwable.
                                view.showErrorResId(getErrorMessageRes(throwable));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (isViewAttached()) {
                            view.hideProgress();
                            view.showSuccessDialog(response.getMessage());
                        }
                    }
                });
    }

    /**
     * Used to update rating status view based on provided score
     *
     * @param rating rating
     */
    @Override
    public void updateRatingStatus(float rating) {
        // The bands are closed at the top: 1 is poor, 1.5 nice, 2.5 good, 4 very good and 5
        // awesome. A value above 5 matches no band and leaves the label unchanged.
        if (rating <= 1) {
            view.showRatingStatus(R.string.rating_status_poor);
        } else if (rating > 1 && rating <= 2) {
            view.showRatingStatus(R.string.rating_status_nice);
        } else if (rating > 2 && rating <= 3) {
            view.showRatingStatus(R.string.rating_status_good);
        } else if (rating > 3 && rating <= 4) {
            view.showRatingStatus(R.string.rating_status_very_good);
        } else if (rating > 4 && rating <= 5) {
            view.showRatingStatus(R.string.rating_status_awesome);
        }
    }
}
