/*
 * Loads course details through the service, feeds the result into the course view, and decides
 * whether a play tap opens the player, a terms dialog or the subscription screen. A load checks
 * connectivity, shows progress, and on the asynchronous response hides progress and calls
 * showCourseDetails, then fills or empties the other-courses list and then the videos list.
 * Service callbacks touch the view only while it is attached; checkAccess calls the view without
 * that check.
 */
package com.belrolin.mvp.ui.coursedetail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.coursedetails.CourseDetailsResponse;
import com.belrolin.mvp.data.model.coursedetails.Othercourse;
import com.belrolin.mvp.data.model.coursedetails.Videos;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseDetailPresenterImpl extends ErrorStateImpl implements CourseDetailPresenter {

    private CourseDetailView view;
    private CourseDetailService service;

    public CourseDetailPresenterImpl(CourseDetailView view,
                                     CourseDetailService courseDetailService) {
        this.view = view;
        this.service = courseDetailService;
    }

    @Override
    public void loadCourseDetails(String courseId, String userId, String standardId, String languageId) {

        // Without a network no request is sent: an error dialog is shown and, when its callback
        // completes, the view is finished.
        if (!view.isNetworkAvailable()) {
            view.showErrorDialogRes(
                    R.string.error_internet_not_connected,
                    new MvpView.ErrorCallback() {
                        @Override
                        public void onComplete() {
                            view.finishView();
                        }
                    }
            );
            return;
        }
        view.showProgress();
        service.fetchCourseDetails(courseId, userId, standardId, languageId, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable t) {
                // The view is touched only while isViewAttached() is true.
                if (isViewAttached()) {
                    view.hideProgress();
                    if (apiError != null) {
                        // Status 488 is shown as an empty-course message with the server text,
                        // replacing the content; other API errors go to the generic error display.
                        if (apiError.getStatusCode() == 488) {
                            view.showEmptyMessage(apiError.getMessage());
                        } else {
                            view.showApiError(apiError);
                        }
                    } else {
                        // A null apiError means the service reported a network failure, so the
                        // message resource is chosen from the Throwable.
                        view.showErrorResId(getErrorMessageRes(t));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {

                if (isViewAttached()) {

                    view.hideProgress();

                    JSONArray array = null;
                    Gson gson = new Gson();

                    // showCourseDetails runs before the lists are filled, so the header is set
                    // even if list parsing fails.
                    CourseDetailsResponse course = response.getData(CourseDetailsResponse.class);
                    view.showCourseDetails(course);

                    if (course.getOtherCourses() != null && !course.getOtherCourses().isEmpty()) {

                        // Each list takes a round trip: Gson writes the typed list to JSON and
                        // AppUtils.parseVideos reads the JSONArray into MediaPayload items; a
                        // JSONException is only printed, leaving that list as it was.
                        String newJSONString = gson.toJson(course.getOtherCourses(), new TypeToken<ArrayList<Othercourse>>() {
                        }.getType());

                        try {
                            array = new JSONArray(newJSONString);
                            view.showOtherCourses(AppUtils.parseVideos(array));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        view.hideOtherCourses();
                    }

                    // A null or empty video list shows the adapter's empty state and hides the
                    // more-videos link.
                    if (course.getVideos() != null && !course.getVideos().isEmpty()) {

                        String newJSONString = gson.toJson(course.getVideos(), new TypeToken<ArrayList<Videos>>() {
                        }.getType());

                        try {
                            array = new JSONArray(newJSONString);
                            view.showVideos(AppUtils.parseVideos(array));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        view.hideVideos();

                    }

                }

            }
        });
    }

    @Override
    public void checkAccess(boolean isPaid, boolean isPurchased) {

        // Resolution order: isPaid false opens the player; isPaid true with no access token shows
        // the terms dialog; with a token, isPurchased false opens the player and true goes to
        // subscription. For example checkAccess(true, true) with a stored token navigates to
        // subscription.
        if (!isPaid) {

            view.openVimeoPlayer();
            return;
        }
        String accessToken = service.getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            view.showTermsDialog();
            return;
        }
        if (!isPurchased) {
            view.openVimeoPlayer();
        } else {

            view.navigateToSubscription();

        }
    }
}
