/*
 * Sends a doubt to the server with Retrofit and maps the result onto SessionStore.ApiCallback.
 * submitDoubt packs the text under "doubts", with "type" set to "general", and then enqueues an
 * authenticated call. API errors become onError(error, null), network failures onError(null,
 * throwable) and successes onSuccess.
 */
package com.belrolin.mvp.ui.dashboard.doubt;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DoubtRemoteImpl extends SessionStoreImpl implements DoubtRemote {
private Retrofit retrofit;

DoubtRemoteImpl(Retrofit retrofit) {
    this.retrofit = retrofit;
}

//submit doubt
@Override
public void submitDoubt(String doubts, final ApiCallback callback) {
    RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
    paramsBuilder.add("doubts", doubts);
    paramsBuilder.add("type", "general");
    RequestParams requestParams = paramsBuilder.build();

    // The access token and the fixed "en" language are sent along with the parameter map.
    Call<ApiResponse> submitCall = createApiService(retrofit).submitQuery(getAccessToken(),"en",requestParams.getParams());
    submitCall.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
        @Override
        public void onApiError(ApiError error) {
            callback.onError(error, null);
        }

        @Override
        public void onNetworkError(Throwable throwable) {
            callback.onError(null, throwable);
        }

        @Override
        public void onSuccess(ApiResponse response) {
            callback.onSuccess(response);
        }
    });
}
}
