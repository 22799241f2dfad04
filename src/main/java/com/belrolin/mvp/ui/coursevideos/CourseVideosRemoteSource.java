package com.belrolin.mvp.ui.coursevideos;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import org.json.JSONArray;

import retrofit2.Retrofit;

/*******************************************************************************   
 * <h1>CourseVideosRemoteSource</h1>
 *
 *  This class implements the data source interface
 *******************************************************************************/
public class CourseVideosRemoteSource extends SessionStoreImpl implements CourseVideosDataSource {

    private Retrofit retrofit;

    /**
     * Stores the Retrofit instance used for the API calls
     * @param retrofit Retrofit object
     */
    CourseVideosRemoteSource(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Fetches the video detail by using videoId.
     * @param videosList list having the ids of the videos for which the data is needed
     * @param callback instance of the ApiCallback interface
     */
    @Override
    public void fetchVideosById(JSONArray videosList, final ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        // The whole id array goes as one "videoId" parameter, so one request checks every selected
        // video.
        builder.add("videoId", videosList);
        RequestParams params = builder.build();

        // This call sends the stored access token, while fetchCourseVideos() sends none. The
        // language is fixed to "en".
        createApiService(retrofit).checkCustomerSubscribed
                (getAccessToken(), "en", params.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError error) {
                // API errors arrive as (error, null) and network failures as (null, throwable).
                // The presenter tells them apart by which argument is non-null.
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }
        });
    }

    /**
     * Fetches the course detail using pagination.
     * @param courseId unique Id of the course
     * @param limit number of videos to be fetched per request
     * @param skip number of videos already displayed
     * @param callback instance of the ApiCallback interface
     */
    @Override
    public void fetchCourseVideos(String courseId, int limit, int skip, final ApiCallback callback)
    {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("courseId", courseId);
        // limit and skip drive paging: skip 800 with limit 800 asks for the second page of 800.
        builder.add("limit", limit);
        builder.add("skip", skip);
        RequestParams params = builder.build();

        createApiService(retrofit).getCourseVideos("en", params.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }
        });
    }
}
