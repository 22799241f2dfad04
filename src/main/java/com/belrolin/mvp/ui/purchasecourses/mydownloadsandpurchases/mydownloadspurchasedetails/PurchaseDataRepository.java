/*
 * Gets a user's purchases and changes offline videos through Retrofit, and keeps four lists of
 * download records in AppStorage. Each network method builds a parameter map from a
 * RequestParams.ParamsBuilder and sends it with the session access token and the fixed language
 * "en". The call is enqueued, so the result arrives on the caller's ApiCallback later. An API
 * error is passed on as onError(error, null), a network failure as onError(null, t), and a success
 * as the unchanged response. The list methods only read or write AppStorage and hold no state of
 * their own.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases.mydownloadspurchasedetails;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.DownloadedFileDetails;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiCallback;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;

import java.util.ArrayList;

import retrofit2.Retrofit;

/**
 * Session values come from SessionStoreImpl: getAccessToken is sent with both requests, and
 * getUser supplies the user id for the video request.
 */
public class PurchaseDataRepository extends SessionStoreImpl implements PurchaseDataSource {
    private Retrofit retrofit;

    PurchaseDataRepository(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void requestVideoDetails(String fileId, ApiCallback callback) {
        // With no stored user, userId stays null and is still added to the parameters under
        // "userId".
        String userId = null;
        LoginResponse user = getUser();
        if (user != null) {
            userId = user.getId();
        }
        RequestParams.ParamsBuilder pageParamBuilder = new RequestParams.ParamsBuilder();
        pageParamBuilder.add("videoId", fileId);
        pageParamBuilder.add("userId", userId);
        // The video id and user id go to the deleteOfflineVideo endpoint, and its response is
        // relayed to the caller without change.
        createApiService(retrofit).deleteOfflineVideo(getAccessToken(), "en",
                pageParamBuilder.build().getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onApiError(ApiError error) {
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable t) {
                        callback.onError(null, t);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }
                });

    }

    /**
     * Each get/save pair shares one AppStorage list: downloads use the PDF list, queued downloads
     * use the video list, saved files use the downloading list, and finished files use the audio
     * list.
     */
    @Override
    public void saveDownloads(ArrayList<DownloadedFileDetails> items) {
        AppStorage.saveDownloadedPdfs(items);
    }

    @Override
    public ArrayList<DownloadedFileDetails> getDownloads() {
        return AppStorage.getDownloadedPdfs();
    }

    @Override
    public ArrayList<DownloadedFileDetails> getQueuedDownloads() {
        return AppStorage.getDownloadedVideos();
    }

    @Override
    public void saveQueuedDownloads(ArrayList<DownloadedFileDetails> items) {
        AppStorage.saveDownloadedVideos(items);
    }

    @Override
    public void requestPurchases(boolean isCourse, boolean isSubCourse, int nextNo, int count, ApiCallback callback) {
        RequestParams.ParamsBuilder pageParamBuilder = new RequestParams.ParamsBuilder();
        // nextNo is sent as the number of records to skip and count as the page size, so nextNo 50
        // with count 50 asks for records 51 to 100.
        pageParamBuilder.add("limit", count);
        pageParamBuilder.add("skip", nextNo);
        pageParamBuilder.add("isCourse", isCourse);
        // isCourse is always sent, but isSubCourse is added only when it is true.
        if (isSubCourse) {
            pageParamBuilder.add("isSubCourse", Boolean.TRUE);
        }
        createApiService(retrofit).getMyPurchases(getAccessToken(), "en",
                pageParamBuilder.build().getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onApiError(ApiError error) {
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable t) {
                        callback.onError(null, t);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void saveFiles(ArrayList<DownloadedFileDetails> downloadingItems) {
        AppStorage.saveDownloadingItems(downloadingItems);
    }

    @Override
    public ArrayList<DownloadedFileDetails> getSavedFiles() {
        return AppStorage.getDownloadingItems();
    }

    @Override
    public void saveFinishedFiles(ArrayList<DownloadedFileDetails> finishedItems) {
        AppStorage.saveDownloadedAudios(finishedItems);
    }

    @Override
    public ArrayList<DownloadedFileDetails> getFinishedFiles() {
        return AppStorage.getDownloadedAudios();
    }
}
