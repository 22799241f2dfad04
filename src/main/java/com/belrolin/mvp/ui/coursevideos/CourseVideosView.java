package com.belrolin.mvp.ui.coursevideos;

import com.belrolin.mvp.b.a.view.CategoryView;
import com.belrolin.mvp.data.model.coursevideos.Videodetail;

import java.util.ArrayList;

/*******************************************************************************   
 * <h1>CourseVideosView</h1>
 *
 *  This interface defines the methods that a view must implement.
 *******************************************************************************/
public interface CourseVideosView extends CategoryView
{

    /**
     * Displays the toolbar with the course info.
     * @param courseImageUrl banner image
     * @param courseName name of the course
     * @param firstVideoId id of the video to be shown when play button is clicked
     */
    void showCourseHeader(String courseImageUrl, String courseName, String firstVideoId);

    /**
     * Adds the received list of videos to the adapter (when user scrolls down).
     * @param videos list to be added to the adapter
     * @param videosCount total number of available videos
     */
    void appendVideos(ArrayList<Videodetail> videos, int videosCount);

    /**
     * Shows the purchase confirmation dialog and proceeds to open the buy videos screen
     * @param message details about the purchase like the total fee
     */
    void showPurchaseConfirm(String message);

    /**
     * Proceeds to open the buy videos screen
     */
    void openBuyScreen();

    /**
     * Adds the received list of videos to the adapter (only when screen starts).
     * @param videos list to be added to the adapter
     * @param videosCount total number of available videos
     */
    void showVideos(ArrayList<Videodetail> videos, int videosCount);

}
