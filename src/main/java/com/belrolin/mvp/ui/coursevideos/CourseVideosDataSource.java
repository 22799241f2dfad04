package com.belrolin.mvp.ui.coursevideos;

import com.belrolin.mvp.base.SessionStore;

import org.json.JSONArray;

/*******************************************************************************   
 * <h1>CourseVideosDataSource</h1>
 *
 *  This interface is the data source for the CourseVideosActivity class.
 *******************************************************************************/
public interface CourseVideosDataSource extends SessionStore
{
    /**
     * Fetches the video detail by using videoId.
     * @param videosList list having the ids of the videos for which the data is needed
     */
    void fetchVideosById(JSONArray videosList, final ApiCallback callback);

    /**
     * Fetches the course detail using pagination.
     * @param courseId unique Id of the course
     * @param limit number of videos to be fetched per request
     * @param skip number of videos already displayed
     */
    void fetchCourseVideos(String courseId, int limit, int skip, final ApiCallback callback);
}
