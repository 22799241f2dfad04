package com.belrolin.mvp.ui.rating;

import com.belrolin.mvp.base.MvpView;

/**
 * View for the rating screen. Progress, errors and forced logout come from MvpView.
 */
public interface RatingView extends MvpView {

    /**
     * Used to show rating status like Awesome, Very good, Good
     *
     * @param resId string id
     */
    void showRatingStatus(int resId);

    /**
     * Used to show success message after submitting review
     *
     * @param message message
     */
    void showSuccessDialog(String message);
}
