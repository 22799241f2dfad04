package com.belrolin.mvp.ui.coursevideos;

import com.belrolin.mvp.base.ErrorState;

import org.json.JSONArray;

/*******************************************************************************   
 * <h1>CourseVideosPresenter</h1>
 *
 *  This interface defines the methods that a presenter must implement.
 *******************************************************************************/
public interface CourseVideosPresenter extends ErrorState
{

    /**
     * Verifies if the video is already purchased or not and based on the result either displays the purchase confirmation
     * dialog or proceeds further
     * @param selectedVideoIds list containing the ids of the videos to be purchased
     */
    void purchaseVideos(JSONArray selectedVideoIds);

    /**
     * Fetches the video detail by using the parameters.
     * @param courseId unique Id of the course
     * @param limit number of videos to be fetched per request
     * @param skip number of videos already displayed
     */
    void loadVideos(String courseId, int limit, int skip);

}
