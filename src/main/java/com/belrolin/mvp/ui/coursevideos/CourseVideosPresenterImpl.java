/*
 * Connects the course-videos screen to its data source, turning two asynchronous server calls into
 * view updates. loadVideos fetches one page of a course's videos and uses skip to decide between
 * the first-page methods (progress, header, showVideos, empty or error panel) and the load-more
 * methods (appendVideos, stopLoadMore, retry row). purchaseVideos checks the session and network,
 * then asks the server about the selected ids and either shows a confirmation or opens the buy
 * screen. Every callback does nothing unless isViewAttached() holds, so responses arriving after
 * the view detaches are dropped.
 */
package com.belrolin.mvp.ui.coursevideos;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.AlreadyExistResponse;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.coursevideos.CourseVideosResponse;
import com.belrolin.mvp.data.model.coursevideos.Videodetail;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

/*******************************************************************************   
 * <h1>CourseVideosPresenterImpl</h1>
 *
 *  This class implements the presenter interface.
 *******************************************************************************/
public class CourseVideosPresenterImpl extends ErrorStateImpl implements CourseVideosPresenter
{

    /**
     * Set once in the constructor; the pre-request checks in both methods use it without checking
     * attachment, unlike the callbacks.
     */
    private CourseVideosView view;
    private CourseVideosDataSource dataSource;

    /**
     * Constructs a View and Data Source objects when instance is created.
     * @param view instance of the view
     * @param dataSource instance of the data source
     */
    CourseVideosPresenterImpl(CourseVideosView view, CourseVideosDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    /**
     * Verifies if the video is already purchased or not and based on the result either displays the purchase confirmation
     * dialog or proceeds further
     * @param selectedVideoIds list containing the ids of the videos to be purchased
     */
    @Override
    public void purchaseVideos(JSONArray selectedVideoIds) {

        // A missing or empty token means no session, so the terms dialog is shown instead and no
        // request is sent.
        String accessToken = dataSource.getAccessToken();
        if(accessToken == null || accessToken.isEmpty())
        {
            view.showTermsDialog();
            return;
        }
        if(!view.isNetworkAvailable())
        {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
        // This showProgress() is matched by hideProgress() at the start of each callback branch.
        view.showProgress();
        dataSource.fetchVideosById(selectedVideoIds, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable) {
                if(isViewAttached()){
                    view.hideProgress();
                    if (error != null) {
                        // A 401 clears the stored session before the forced logout, so a later
                        // purchaseVideos call finds no token and stops at the terms dialog.
                        if (error.getStatusCode() == 401) {
                            dataSource.clearSession();
                            view.forceLogout(error.getMessage());
                        } else {
                            view.showApiError(error);
                        }
                    } else {
                        // A null ApiError means the call failed at the network level;
                        // getErrorMessageRes turns the throwable into a string resource.
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {

                if(isViewAttached()){
                    view.hideProgress();
                    // When the server reports the videos already exist, its message goes into a
                    // confirmation dialog; otherwise the buy screen opens at once.
                    AlreadyExistResponse response = apiResponse.getData(AlreadyExistResponse.class);
                    if(response.isAlreadyExists())
                        view.showPurchaseConfirm(response.getMessage());
                    else
                        view.openBuyScreen();
                }
            }
        });
    }

    /**
     * Fetches the video detail by using the parameters.
     * @param courseId unique Id of the course
     * @param limit number of videos to be fetched per request
     * @param skip number of videos already displayed
     */
    @Override
    public void loadVideos(String courseId, int limit, int skip)
    {
        // Offline, an error dialog is shown and dismissing it closes the screen; the load is never
        // retried from here.
        if(!view.isNetworkAvailable())
        {
            view.showErrorDialogRes(R.string.error_internet_not_connected, new MvpView.ErrorCallback() {
                @Override public void onComplete() {
                    view.finishView();
                }
            });
            return;
        }

        // Only the first page (skip 0) calls showProgress(); the callbacks call hideProgress()
        // under the same condition.
        if(skip == 0)
            view.showProgress();

        /** Fetch Videos */
        dataSource.fetchCourseVideos(courseId, limit, skip, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable)
            {
                if(isViewAttached())
                {
                    // A skip of 0 marks the first page, which gets the full-screen error; any
                    // later page only gets the retry row.
                    if(skip == 0)
                    {
                        view.hideProgress();
                        view.showFirstPageError();
                    }
                    else
                        view.showLoadMoreError();

                    // This runs after the branch above, so a first-page 488 replaces the error
                    // panel with the empty-list message, while other errors also show a separate
                    // API error.
                    if (error != null)
                    {
                        if(error.getStatusCode() == 488) {
                            view.showEmptyList();
                        }
                        else {
                            view.showApiError(error);
                        }
                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if(isViewAttached())
                {
                    CourseVideosResponse response = apiResponse.getData(CourseVideosResponse.class);
                    ArrayList<Videodetail> videosList = new ArrayList<>();
                    AppLogger.logVerbose("Course Detail", response.toString());

                    // The sort is read when the response arrives. "newest" reverses the server
                    // list in place, e.g. [A, B, C] becomes [C, B, A]; any other value keeps the
                    // server order.
                    String sort = CourseVideosActivity.getSortOrder();
                    // With no course in the response, videosList stays an empty list, which counts
                    // as empty in both branches below.
                    if(response.getCourse() != null)
                    {
                        videosList = response.getCourse().getVideoDetails();
                        if(videosList != null && sort.equals("newest"))
                        {
                            Collections.reverse(videosList);
                        }
                    }


                    if(skip == 0)
                    {
                        view.hideProgress();
                        if(videosList == null || videosList.isEmpty())
                        {
                            view.showEmptyList();
                        }
                        else
                        {
                            // The header and play button use the first item after any reversal, so
                            // they follow the list as it is displayed.
                            view.showCourseHeader(videosList.get(0).getImage(), videosList.get(0).getCourseName(), videosList.get(0).getVideoId());
                            view.showVideos(videosList, response.getCount());
                        }

                    }
                    else
                    {
                        // An empty later page ends pagination, so the adapter stops asking for
                        // more.
                        if(videosList == null || videosList.isEmpty())
                        {
                            view.stopLoadMore();
                        }
                        else
                        {
                            view.appendVideos(videosList, response.getCount());
                        }

                    }
                }
            }
        });
    }
}
