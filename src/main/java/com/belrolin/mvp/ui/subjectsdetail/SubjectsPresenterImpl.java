/*
 * Turns load requests into interactor calls and routes each outcome to a SubjectsView callback.
 * Without a network, no request is made and an error dialog closes the screen. Otherwise page 0
 * shows progress first, and whether page is 0 decides between the first-page display and the
 * append path, with empty and error states on each side. Both response callbacks return early when
 * the view is not attached, so attachView must run before loadSubjects for any result to reach the
 * view.
 */
package com.belrolin.mvp.ui.subjectsdetail;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.subjectvideosdetail.SubjectVideosDetail;
import com.belrolin.mvp.data.model.subjectvideosdetail.Subjects;
import com.belrolin.mvp.data.network.ApiError;

import com.belrolin.mvp.R;

import java.util.ArrayList;

public class SubjectsPresenterImpl extends ErrorStateImpl implements SubjectsPresenter {
    private SubjectsView view;
    private SubjectsInteractor interactor;

    SubjectsPresenterImpl(SubjectsView view, SubjectsInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void loadSubjects(String subjectId, boolean isSubCourse, int pageSize, final int page, String standardId,String languageId) {
        // Checked before anything else, so no progress is shown and no request is sent while
        // offline; dismissing the dialog ends the screen through finishView.
        if (!view.isNetworkAvailable()) {
            view.showErrorDialogRes(R.string.error_internet_not_connected, new MvpView.ErrorCallback() {
                @Override
                public void onComplete() {
                    view.finishView();
                }
            });
            return;
        }
        // On the first page showProgress runs before the request, and hideProgress runs in both
        // response paths.
        if (page == 0) {
            view.showProgress();
        }
        // The page value is captured by the callback and only chooses which view calls follow,
        // first page or later page.
        interactor.fetchSubjects(subjectId,
                isSubCourse,
                pageSize,
                page, standardId,languageId, new SessionStore.ApiCallback() {
                    @Override
                    public void onError(ApiError error, Throwable t) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (page == 0) {
                            view.hideProgress();
                            view.showFirstPageError();
                        } else {
                            view.showLoadMoreError();
                        }
                        // A non-null ApiError comes from the server's error response. A null one
                        // means a network failure described by t, which getErrorMessageRes maps to
                        // a string resource.
                        if (error != null) {
                            // Status 488 shows the empty state instead of an API error message. On
                            // the first page, this call comes after showFirstPageError.
                            if (error.getStatusCode() == 488) {
                                view.showEmptyList();
                            }else {
                                view.showApiError(error);
                            }
                        } else {
                            view.showErrorResId(getErrorMessageRes(t));
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The list starts empty and is replaced only when the response holds one,
                        // so a response without subjects takes the empty-list or stop-load-more
                        // branch.
                        SubjectVideosDetail subjectVideosDetail = response.getData(SubjectVideosDetail.class);
                        ArrayList<Subjects> subjects = new ArrayList<>();
                        if (subjectVideosDetail.getSubjects() != null) {
                            subjects = subjectVideosDetail.getSubjects();
                            view.showAllVideos(subjects);
                        }
                        if (page == 0) {
                            view.hideProgress();
                            if (subjects != null && !subjects.isEmpty()) {
                                // Example: if the first subject has videos [a, b], a's image,
                                // sub-course name and id fill the header. If its video list is
                                // empty, the header is left unchanged but the subjects are still
                                // shown.
                                if (subjects.get(0).getVideoDetails() != null &&
                                        !subjects.get(0).getVideoDetails().isEmpty()) {
                                    view.showFirstVideo(subjects.get(0).getVideoDetails().get(0).getImage(),
                                            subjects.get(0).getVideoDetails().get(0).getSubcourseName(),
                                            subjects.get(0).getVideoDetails().get(0).getVideoId());
                                }
                                view.showSubjects(subjects, subjectVideosDetail.getCount());
                            } else {
                                view.showEmptyList();
                            }
                        } else {
                            // A later page with items is appended, and an empty later page ends
                            // the loader instead of showing the empty state.
                            if (subjects != null && !subjects.isEmpty()) {
                                view.appendSubjects(subjects, subjectVideosDetail.getCount());
                            } else {
                                view.stopLoadMore();
                            }
                        }
                    }
                });
    }
}
