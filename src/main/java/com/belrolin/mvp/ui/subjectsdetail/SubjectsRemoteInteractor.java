/*
 * Sends the subject request through Retrofit and turns its three outcomes into the two
 * SessionStore callbacks. Query parameters come from the arguments plus the stored user's id, and
 * enqueue runs the call asynchronously, so the result arrives later through the callback.
 */
package com.belrolin.mvp.ui.subjectsdetail;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Retrofit;

public class SubjectsRemoteInteractor
        extends SessionStoreImpl implements SubjectsInteractor {
    private Retrofit retrofit;

    SubjectsRemoteInteractor(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void fetchSubjects(String subjectId, boolean isSubCourse,
                              int pageSize, int page,
                              String standardId,String languageId,
                              final SessionStore.ApiCallback callback) {
        // The request carries subCourseId, isSubCourse, standardId and languageId; pageSize and
        // page are not among the parameters.
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("subCourseId", subjectId);
        builder.add("isSubCourse", isSubCourse);
        builder.add("standardId", standardId);
        builder.add("languageId", languageId);
        // studentId is added only when the session holds a user.
        if (getUser() != null) {
            builder.add("studentId", getUser().getId());
        }
        // The fixed "en" argument and the parameter map go to getSubCourseVideos.
        createApiService(retrofit)
                .getSubCourseVideos("en",
                        builder.build().getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onApiError(ApiError error) {
                        // The presenter tells API errors from network errors by which of the two
                        // arguments is null.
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
}
