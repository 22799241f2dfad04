/*
 * Fetches one page of a tutor's videos over Retrofit. fetchVideos packs the tutor, paging and
 * filter values into a parameter map and enqueues the request with the fixed "en" language
 * argument. It then translates the network layer's three outcomes into the two-method SessionStore
 * callback the presenter uses.
 */
package com.belrolin.mvp.ui.tutordetail;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Retrofit;

public class RetrofitTutorVideoSource extends SessionStoreImpl implements TutorVideoSource {

    private Retrofit retrofit;

    /**
     * Package-private, so it is built inside this package, as TutorActivity does with the shared
     * API Retrofit instance.
     */
    RetrofitTutorVideoSource(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void fetchVideos(String tutorId, int limit, int skip, String standardId, String languageId, final ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("tutorId", tutorId);
        builder.add("limit", limit);
        builder.add("skip", skip);
        builder.add("standardId", standardId);
        builder.add("languageId", languageId);
        RequestParams params = builder.build();

        // The same Retrofit instance is used to create the service and is handed to the network
        // ApiCallback.
        createApiService(retrofit).getTutorVideos("en", params.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onApiError(ApiError error) {
                        // Server-reported errors arrive with a null cause, which is how the
                        // presenter tells them apart from transport failures.
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable error) {
                        // Transport failures arrive with a null ApiError, so the presenter maps
                        // the throwable to a message instead.
                        callback.onError(null, error);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }
                });
    }
}
