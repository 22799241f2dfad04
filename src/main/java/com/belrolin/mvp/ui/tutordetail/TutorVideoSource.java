/*
 * Fetches one page of tutor videos and reports the outcome through the shared callback.
 */
package com.belrolin.mvp.ui.tutordetail;

import com.belrolin.mvp.base.SessionStore;

public interface TutorVideoSource extends SessionStore {

    void fetchVideos(String tutorId, int limit, int skip, String standardId, String languageId, ApiCallback callback);
}
