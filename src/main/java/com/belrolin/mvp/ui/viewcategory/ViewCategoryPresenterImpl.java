/*
 * Loads one page of a category's courses, subjects and tutors through ViewCategoryRemoteSource and
 * turns the reply into calls on ViewCategoryView. Skip 0 means the first load: it drives the
 * full-screen progress, reveals the content, and fills or empties all three sections. Any other
 * skip is a paging request, which shows loaders and retry rows only for the sections whose scroll
 * flag is set. Replies reach the view only while the inherited isViewAttached() holds. Each
 * section list is turned into MediaPayload items by writing it to JSON and passing it to
 * AppUtils.parseVideos.
 */
package com.belrolin.mvp.ui.viewcategory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.viewcategories.ViewCategories;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewCategoryPresenterImpl extends ErrorStateImpl implements ViewCategoryPresenter {

    /**
     * Both are fixed at construction. The remote source is the only place requests go.
     */
    private ViewCategoryView view;
    private ViewCategoryRemoteSource remoteSource;

    ViewCategoryPresenterImpl(ViewCategoryView view, ViewCategoryRemoteSource remoteSource) {
        this.view = view;
        this.remoteSource = remoteSource;
    }

    @Override
    public void loadCategories(String id, final int limit, final int skip, final boolean scrollCourse, final boolean scrollSubject, final boolean scrollTutors, String standardId, String languageId) {
        // Without a connection no request is sent. Closing the dialog finishes the whole screen,
        // even when a paging request triggered it.
        if (!view.isNetworkAvailable()) {
            view.showErrorDialogRes(R.string.error_internet_not_connected, new MvpView.ErrorCallback() {
                @Override
                public void onComplete() {
                    view.finishView();
                }
            });
            return;
        }
        // Only the first load shows the screen-wide progress. Paging relies on the section loaders
        // below.
        if (skip == 0) {
            view.showProgress();
        }
        if (scrollCourse) {
            view.showCoursesLoading();
        }
        if (scrollSubject) {
            view.showSubjectsLoading();
        }
        if (scrollTutors) {
            view.showTutorsLoading();
        }
        // The callback runs after this method returns. skip and the flags are final so the
        // anonymous callback can still read them.
        remoteSource.fetchCategories(id, limit, skip, scrollCourse, scrollSubject, scrollTutors, standardId, languageId,
                new SessionStore.ApiCallback() {
                    @Override
                    public void onError(ApiError error, Throwable throwable) {
                        // Every branch below acts on the view only while isViewAttached() holds.
                        if (isViewAttached()) {
                            // All three loaders are removed, whatever the flags were.
                            view.clearCourses();
                            view.clearSubjects();
                            view.clearTutors();
                            // A failed first load shows the error state in every section. A failed
                            // page shows retry only in the sections that asked, so a courses-only
                            // request with skip 25 ends with just a courses retry row.
                            if (skip == 0) {
                                view.hideProgress();
                                view.showContent();
                                view.showCoursesError();
                                view.showSubjectsError();
                                view.showTutorsError();
                            } else {
                                if (scrollCourse) {
                                    view.showCoursesRetry();
                                }
                                if (scrollSubject) {
                                    view.showSubjectsRetry();
                                }
                                if (scrollTutors) {
                                    view.showTutorsRetry();
                                }
                            }
                            // ViewCategoryRemoteSource passes a null error for network failures.
                            // Those are mapped to a message resource from the throwable, while API
                            // errors are shown as returned.
                            if (error != null) {
                                view.showApiError(error);
                            } else {
                                view.showErrorResId(getErrorMessageRes(throwable));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        // getData runs before the attachment check, so the response is decoded
                        // even when the reply is then dropped.
                        ViewCategories viewCategories = response.getData(ViewCategories.class);
                        // Each non-empty section list is written back to JSON with Gson as a list
                        // of objects, then re-read as an org.json JSONArray, the form parseVideos
                        // takes. value and jsonArray are reused for each section in turn.
                        Gson gson = new Gson();
                        String value = null;
                        JSONArray jsonArray;
                        if (isViewAttached()) {
                            // First page: a non-empty section goes to add with the server's total
                            // for that section, and a null or empty one gets its empty state.
                            if (skip == 0) {
                                view.hideProgress();
                                view.showContent();
                                if (viewCategories.getCourses() != null && !viewCategories.getCourses().isEmpty()) {
                                    value = gson.toJson(viewCategories.getCourses(), new TypeToken<ArrayList<Object>>() {
                                    }.getType());
                                    try {
                                        jsonArray = new JSONArray(value);
                                        view.addCourses(AppUtils.parseVideos(jsonArray), viewCategories.getTotalCourses());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    view.showNoCourses();
                                }
                                if (viewCategories.getSubjects() != null && !viewCategories.getSubjects().isEmpty()) {
                                    value = gson.toJson(viewCategories.getSubjects(), new TypeToken<ArrayList<Object>>() {
                                    }.getType());
                                    try {
                                        jsonArray = new JSONArray(value);
                                        view.addSubjects(AppUtils.parseVideos(jsonArray), viewCategories.getTotalSubjects());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    view.showNoSubjects();
                                }
                                if (viewCategories.getTutors() != null && !viewCategories.getTutors().isEmpty()) {
                                    value = gson.toJson(viewCategories.getTutors(), new TypeToken<ArrayList<Object>>() {
                                    }.getType());
                                    try {
                                        jsonArray = new JSONArray(value);
                                        view.addTutors(AppUtils.parseVideos(jsonArray), viewCategories.getTotalTutors());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    view.showNoTutors();
                                }
                            } else {
                                // Later pages: the scroll flags are not consulted here. Each
                                // section that came back non-empty is passed to set with its
                                // total.
                                if (viewCategories.getCourses() != null && !viewCategories.getCourses().isEmpty()) {
                                    value = gson.toJson(viewCategories.getCourses(), new TypeToken<ArrayList<Object>>() {
                                    }.getType());
                                    try {
                                        jsonArray = new JSONArray(value);
                                        view.setCourses(AppUtils.parseVideos(jsonArray), viewCategories.getTotalCourses());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // An empty later page only removes this section's loader. No
                                    // empty state is shown.
                                    view.clearCourses();
                                }
                                if (viewCategories.getSubjects() != null && !viewCategories.getSubjects().isEmpty()) {
                                    value = gson.toJson(viewCategories.getSubjects(), new TypeToken<ArrayList<Object>>() {
                                    }.getType());
                                    try {
                                        jsonArray = new JSONArray(value);
                                        view.setSubjects(AppUtils.parseVideos(jsonArray), viewCategories.getTotalSubjects());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    view.clearSubjects();
                                }
                                if (viewCategories.getTutors() != null && !viewCategories.getTutors().isEmpty()) {
                                    value = gson.toJson(viewCategories.getTutors(), new TypeToken<ArrayList<Object>>() {
                                    }.getType());
                                    try {
                                        jsonArray = new JSONArray(value);
                                        view.setTutors(AppUtils.parseVideos(jsonArray), viewCategories.getTotalTutors());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    view.clearTutors();
                                }
                            }
                        }
                    }
                });
    }
}
