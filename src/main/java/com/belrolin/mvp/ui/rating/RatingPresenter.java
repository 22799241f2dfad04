/*
 * The presenter contract for the rating screen: submit a review and map a score to a status label.
 */
package com.belrolin.mvp.ui.rating;

import com.belrolin.mvp.base.ErrorState;

public interface RatingPresenter extends ErrorState {

    void submitReview(String tutorId,
                      String videoID,
                      String review,
                      float rating);

    void updateRatingStatus(float rating);
}
