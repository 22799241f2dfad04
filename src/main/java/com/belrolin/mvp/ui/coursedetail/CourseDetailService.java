/*
 * Sends the course-details request and turns the network layer's three outcomes into the
 * two-method SessionStore callback. fetchCourseDetails packs the four ids into request parameters,
 * builds the API service from the injected Retrofit and enqueues the call, so results arrive
 * asynchronously.
 */
package com.belrolin.mvp.ui.coursedetail;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiCallback;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CourseDetailService extends SessionStoreImpl implements SessionStore {

    private Retrofit retrofit;

    public CourseDetailService(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * The four ids go out as named parameters; studentId is empty when the activity has no
     * logged-in user.
     */
    public void fetchCourseDetails(String courseId, String studentId,
                                   String standardId, String languageId, final SessionStore.ApiCallback callback) {

        RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("courseId", courseId);
        paramsBuilder.add("studentId", studentId);
        paramsBuilder.add("standardId", standardId);
        paramsBuilder.add("languageId", languageId);
        RequestParams params = paramsBuilder.build();



        // The language argument is fixed to "en"; enqueue runs the call asynchronously and exactly
        // one of the overrides below reports its outcome.
        Call<ApiResponse> call = createApiService(retrofit).getCourseView("en", params.getParams());
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse result) {
                callback.onSuccess(result);
            }

            @Override
            public void onApiError(ApiError error) {
                // API errors pass a null Throwable and network failures a null ApiError, which is
                // how the presenter tells them apart.
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable t) {
                callback.onError(null, t);
            }
        });
    }

}
