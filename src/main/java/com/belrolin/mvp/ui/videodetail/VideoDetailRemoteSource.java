/*
 * Sends the video content request through Retrofit and maps its three outcomes onto the
 * SessionStore callback. Success passes the response, a server error passes the ApiError with a
 * null throwable, and a network failure passes a null error with the throwable.
 */
package com.belrolin.mvp.ui.videodetail;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Retrofit;

public class VideoDetailRemoteSource extends SessionStoreImpl implements VideoDetailDataSource {

    private Retrofit retrofit;

    VideoDetailRemoteSource(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void fetchVideoContent(String videoId, String studentId, int offset, int limit, boolean isFirstCall, boolean isLoadAudio, boolean isLoadPdf, String standardId, final SessionStore.ApiCallback callback) {
        final RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("videoId", videoId);
        paramsBuilder.add("studentId", studentId);
        // The offset is sent as skip and the page size as limit.
        paramsBuilder.add("skip", offset);
        paramsBuilder.add("limit", limit);
        paramsBuilder.add("isFirst", isFirstCall);
        paramsBuilder.add("isPdf", isLoadPdf);
        paramsBuilder.add("standardId", standardId);
        paramsBuilder.add("isAudio", isLoadAudio);

        // When a user is stored, its id is also added under studentId, after the value passed in.
        if (getUser() != null) paramsBuilder.add("studentId", getUser().getId());

        // The language argument is always "en"; enqueue runs the call asynchronously, so the
        // callback fires later.
        createApiService(retrofit).getVideoView("en", paramsBuilder.build().getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable error) {
                callback.onError(null, error);
            }
        });
    }
}
