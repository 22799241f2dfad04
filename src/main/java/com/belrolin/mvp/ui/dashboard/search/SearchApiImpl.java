/*
 * Sends one paged global search request through Retrofit and maps its three outcomes onto the
 * caller's callback. Success forwards the raw response unparsed. An API error passes the error
 * with a null throwable, and a network failure passes a null error with the throwable.
 */
package com.belrolin.mvp.ui.dashboard.search;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.data.model.ApiResponse;

import retrofit2.Retrofit;

public class SearchApiImpl extends SessionStoreImpl implements SearchApi {

    private Retrofit retrofit;

    SearchApiImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void searchRemote(String term, int skip, int limit, final ApiCallback callback) {
        // The query term and the paging window go as request parameters: skip is the number of
        // rows to pass over and limit is the page size.
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("matchCriteria", term);
        builder.add("skip", skip);
        builder.add("limit", limit);

        RequestParams requestParams = builder.build();
        // The language argument is fixed to "en". enqueue makes the call asynchronous, so
        // searchRemote returns before any callback fires.
        createApiService(retrofit).globalSearch(
                "en",
                requestParams.getParams()
        ).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }

            @Override
            public void onApiError(ApiError apiError) {
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }
        });
    }
}
