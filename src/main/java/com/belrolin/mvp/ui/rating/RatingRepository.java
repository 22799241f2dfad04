/*
 * The data contract for posting a review, which also carries the session operations inherited from
 * SessionStore.
 */
package com.belrolin.mvp.ui.rating;

import com.belrolin.mvp.base.SessionStore;

public interface RatingRepository extends SessionStore {

    void postReview(String userId,
                    String videoId,
                    String review,
                    float rating,
                    SessionStore.ApiCallback callback);
}
