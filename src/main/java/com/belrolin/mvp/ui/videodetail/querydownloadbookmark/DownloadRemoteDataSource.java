/*
 * Sends the download screen's requests to the app server through a Retrofit API service and
 * fetches video files from Vimeo. Each server method builds its parameters with RequestParams and
 * passes the language code en, plus the access token where the endpoint takes one. The network
 * callback's three outcomes become the presenter's callback: a server error as (error, null), a
 * network failure as (null, throwable), or the response. Session data such as the token and the
 * user comes from SessionStoreImpl, and the download list is read from AppStorage, not the
 * network.
 */
package com.belrolin.mvp.ui.videodetail.querydownloadbookmark;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiCallback;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.vimeo.VimeoInteractor;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.callbacks.ModelCallback;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.error.VimeoError;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DownloadRemoteDataSource extends SessionStoreImpl implements DownloadDataSource {
    /**
     * Shared by every call; each request builds its API service from it through createApiService.
     */
    private Retrofit retrofit;

    DownloadRemoteDataSource(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Asks the pdf details endpoint for the item under fileID. The response is passed on whole,
     * and the presenter parses it as VideoDetailsResponse.
     */
    @Override
    public void fetchVideoDetails(String fileId, final ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("fileID", fileId);

        RequestParams requestParams = builder.build();
        String accessToken = getAccessToken();
        Call<ApiResponse> call = createApiService(retrofit).getPdfAllDetails(
                accessToken,
                "en",
                requestParams.getParams());
        // Fully qualified because inside this class the simple name ApiCallback means the
        // SessionStore callback inherited through DownloadDataSource, not the imported network
        // class.
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError apiError) {
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void addBookmark(String fileId, String videoId, boolean bookmarked,
                            String mediaType, final ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("bookMark", bookmarked);
        builder.add("type", mediaType);
        // A non-empty fileId is sent as videoId; when it is empty, videoId is sent as
        // audioOrPdfId, so exactly one id goes out. fileId must not be null.
        if (!fileId.isEmpty()) {
            builder.add("videoId", fileId);
        } else {
            builder.add("audioOrPdfId", videoId);
        }
        RequestParams requestParams = builder.build();
        String accessToken = getAccessToken();
        Call<ApiResponse> call = createApiService(retrofit).bookMark(
                accessToken,
                "en",
                requestParams.getParams());
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError apiError) {
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void sendDoubt(String fileId, String videoId, String doubtTime,
                          String doubt, String mediaType, final ApiCallback callback) {
        // The doubt text, media type and time go out with one id, chosen the same way as in
        // addBookmark.
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("doubts", doubt);
        builder.add("type", mediaType);
        builder.add("timeVideo", doubtTime);
        if (!fileId.isEmpty()) {
            builder.add("videoId", fileId);
        } else {
            builder.add("audioOrPdfId", videoId);
        }
        RequestParams requestParams = builder.build();
        String accessToken = getAccessToken();
        Call<ApiResponse> call = createApiService(retrofit).submitQuery(
                accessToken,
                "en",
                requestParams.getParams());
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError apiError) {
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void fetchUserVideo(String fileId, final ApiCallback callback) {
        // This free endpoint takes no access token. The user id is added only when a user is
        // stored, so a request with no stored user carries just videoId.
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        LoginResponse user = getUser();
        if (user != null) {
            builder.add("userID", user.getId());
        }
        builder.add("videoId", fileId);
        RequestParams requestParams = builder.build();
        Call<ApiResponse> call = createApiService(retrofit).getFreeVideo(
                "en",
                requestParams.getParams());
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError apiError) {
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void fetchVimeoFile(VimeoClient vimeoClient, String url, final VimeoInteractor.VideoCallback callback) {
        // Forwards Vimeo's result unchanged, success to onSuccess and failure to onFailure.
        vimeoClient.fetchNetworkContent(url, new ModelCallback<Video>(Video.class) {
            @Override
            public void success(Video video) {
                callback.onSuccess(video);
            }

            @Override
            public void failure(VimeoError error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void fetchVideoResponse(String fileId, ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        // The paid endpoint sends the access token with the video id.
        builder.add("videoId", fileId);

        RequestParams requestParams = builder.build();
        String accessToken = getAccessToken();
        Call<ApiResponse> call = createApiService(retrofit).getPaidVideo(
                accessToken,
                "en",
                requestParams.getParams());
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError apiError) {
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public ArrayList<DownloadedFileDetails> getDownloadedFiles() {
        // Returns AppStorage's downloading list, which dispatchSource scans so the same id is not
        // queued twice.
        return AppStorage.getDownloadingItems();
    }
}
