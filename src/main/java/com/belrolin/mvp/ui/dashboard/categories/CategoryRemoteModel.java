/*
 * Fetches one page of category items with Retrofit and forwards the outcome to the caller's
 * ApiCallback. API errors arrive as onError(error, null) and network failures as onError(null, t),
 * so the error and the throwable are never both set.
 */
package com.belrolin.mvp.ui.dashboard.categories;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Retrofit;

public class CategoryRemoteModel extends SessionStoreImpl implements CategoryModel {

    private Retrofit retrofit;

    CategoryRemoteModel(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void fetchCategories(String categoryId, int limit, int skipCount,String standardId,String languageId, final ApiCallback callback) {
        // Parameters go out under the server's names, with skipCount sent as "skip".
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("limit", limit);
        builder.add("categoryId", categoryId);
        builder.add("skip", skipCount);
        builder.add("standardId",standardId);
        builder.add("languageId",languageId);

        RequestParams params = builder.build();
        // enqueue returns at once and the result arrives later through the wrapper callback below;
        // the "en" argument is the same for every request.
        createApiService(retrofit).getCategory("en", params.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error,null);
            }

            @Override
            public void onNetworkError(Throwable t) {
                callback.onError(null,t);
            }
        });
    }
}
