/*
 * Declares the paged video content fetch, whose results arrive through the inherited SessionStore
 * ApiCallback.
 */
package com.belrolin.mvp.ui.videodetail;

import com.belrolin.mvp.base.SessionStore;

public interface VideoDetailDataSource extends SessionStore {

    void fetchVideoContent(String videoId, String studentId, int offset, int limit, boolean isFirstCall, boolean isLoadAudio, boolean isLoadPdf, String standardId, ApiCallback callback);
}
