/*
 * Loads the user's bookmarked videos, audios and PDFs page by page through the interactor and
 * routes each response to the matching view calls. Each load method passes an offset, a limit and
 * a type string to fetchBookmarks. Offset 0 is treated as the first page, which replaces the list;
 * any other offset appends to it. Before delivery the list is reversed in place when the
 * fragment's sort order is "newest". refresh and restoreSubItem both reload from offset 0 with a
 * limit of 100, and callbacks touch the view only while it is attached.
 */
package com.belrolin.mvp.ui.purchasecourses.mybookmarks;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore.ApiCallback;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.mybookmark.BookmarkDetails;
import com.belrolin.mvp.data.model.mybookmark.MyBookmark;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;

public class BookmarkPresenterImpl extends ErrorStateImpl implements BookmarkPresenter{

    private BookmarkView view;
    private BookmarkInteractor interactor;

    /**
     * Package-private; view and interactor are kept for the presenter's lifetime and used by every
     * load callback below.
     */
    BookmarkPresenterImpl(BookmarkView view, BookmarkInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void loadVideos(final int offset, final int limit ) {
        interactor.fetchBookmarks(offset, limit, "video", new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Results reach the view only while isViewAttached() returns true; otherwise the
                // response is dropped.
                if (isViewAttached()) {
                    MyBookmark data=response.getData(MyBookmark.class);
                    // items starts as an empty list and is replaced only when the response carries
                    // bookmark details, so a response without details takes the empty path below.
                    ArrayList<BookmarkDetails> items=new ArrayList<>();
                    AppLogger.logVerbose("Course Detail",data.toString());
                    // The sort order is read when the response arrives, not when the request is
                    // sent, so a change made in between applies to this page.
                    String courseSortBy= BookmarkFragment.getSortOrder();
                    if (data.getBookmarkDetails() != null) {
                        items=(ArrayList<BookmarkDetails>) data.getBookmarkDetails();
                        // Reversal changes the list from the response in place: [A, B, C] becomes
                        // [C, B, A] for "newest", while any other value keeps the server's order.
                        if (courseSortBy.equals("newest"))
                            Collections.reverse(items);
                    }
                    // First page: an empty or missing list shows the empty-list state instead of
                    // the list.
                    if (offset == 0) {
                        // On the first page the load-more indicator is cleared before either the
                        // list or the empty state is shown.
                        view.stopLoadMore();
                        if (items != null) {
                            if (!items.isEmpty()) {
                                view.showVideos(items,data.getCount());
                            } else {
                                view.showEmptyList();
                            }
                        } else {
                            view.showEmptyList();
                        }
                    } else {
                        if (items != null) {
                            if (!items.isEmpty()) {
                                // Later pages are added after the rows already shown, with
                                // data.getCount() passed along as on the first page.
                                view.appendVideos(items,data.getCount());
                            } else {
                                // An empty later page only stops the load-more indicator and
                                // leaves the rows already shown in place.
                                view.stopLoadMore();
                            }
                        } else {
                            view.stopLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onError(ApiError error, Throwable throwable) {
                if (isViewAttached()) {
                    // A first-page failure replaces the list area with an error state; a
                    // later-page failure only marks that loading more failed.
                    if (offset == 0) {
                        view.stopLoadMore();
                        view.showFirstPageError();
                    } else {

                        view.showLoadMoreError();
                    }
                    // A non-null error comes from the API; otherwise the throwable is turned into
                    // a message resource by getErrorMessageRes.
                    if (error != null) {
                        // Status 488 is not shown as an API error; the videos tab calls
                        // showEmptyList instead.
                        if (error.getStatusCode()==488){
                            view.showEmptyList();
                        } else {
                            view.showApiError(error);
                        }
                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }

                }
            }
        });
    }

    @Override
    public void loadAudios(final int offset, final int limit) {

        interactor.fetchBookmarks(offset, limit, "audio", new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()){
                    MyBookmark data=response.getData(MyBookmark.class);
                    ArrayList<BookmarkDetails> items=new ArrayList<>();
                    AppLogger.logVerbose("Course Detail",data.toString());
                    String courseSortBy= BookmarkFragment.getSortOrder();
                    if (data.getBookmarkDetails() != null) {
                        items=(ArrayList<BookmarkDetails>) data.getBookmarkDetails();
                        if (courseSortBy.equals("newest"))
                            Collections.reverse(items);
                    }
                    if (offset==0){
                        view.removeAudioLoader();

                        if (items!=null){
                            if (!items.isEmpty()){
                                view.showAudios(items,data.getCount());
                            } else {
                                view.showAudioEmpty();
                            }
                        } else {
                            view.showAudioEmpty();
                        }
                    } else {
                        if (items!=null){
                            if (!items.isEmpty()){
                                view.appendAudios(items,data.getCount());
                            } else {
                               view.removeAudioLoader();
                            }
                        } else {
                            view.removeAudioLoader();
                        }
                    }
                }
            }

            @Override
            public void onError(ApiError error, Throwable throwable) {
                if (isViewAttached()) {
                    if (offset == 0) {
                        view.removeAudioLoader();
                        view.showAudioError();
                    } else {
                        view.showAudioLoadMoreError();
                    }
                    if (error != null) {
                        // Of the three load methods, only the audio load handles 401: it clears
                        // the stored session through the interactor before the view forces a
                        // logout with the server's message.
                        if (error.getStatusCode()==401){
                            interactor.clearSession();
                            view.forceLogout(error.getMessage());
                        } else if (error.getStatusCode()==488){
                          view.showAudioEmpty();
                        } else {
                            view.showApiError(error);
                        }
                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

        });
    }

    @Override
    public void loadDocuments(final int offset, final int limit) {
        interactor.fetchBookmarks(offset, limit, "pdf", new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()){
                    MyBookmark data=response.getData(MyBookmark.class);
                    ArrayList<BookmarkDetails> items=new ArrayList<>();
                    AppLogger.logVerbose("Course Detail",data.toString());
                    String courseSortBy= BookmarkFragment.getSortOrder();
                    if (data.getBookmarkDetails() != null) {
                        items=(ArrayList<BookmarkDetails>) data.getBookmarkDetails();
                        if (courseSortBy.equals("newest"))
                            Collections.reverse(items);
                    }
                    if (offset==0){
                        view.removePdfLoader();
                        if (items!=null){
                            if (!items.isEmpty()){
                                view.showPdfs(items,data.getCount());
                            } else {
                                view.showPdfEmpty();
                            }
                        } else {
                           view.showPdfEmpty();
                        }
                    } else {
                        if (items!=null){
                            if (!items.isEmpty()){
                                view.appendPdfs(items,data.getCount());
                            } else {
                                view.removePdfLoader();
                            }
                        } else {
                            view.removePdfLoader();
                        }
                    }
                }
            }

            @Override
            public void onError(ApiError error, Throwable throwable) {
                if (isViewAttached()) {
                    if (offset == 0) {
                        view.removePdfLoader();
                        view.showPdfError();
                    } else {
                        view.showPdfLoadMoreError();
                    }
                    if (error != null) {
                        if (error.getStatusCode()==488){
                            view.showPdfEmpty();
                        } else {
                            view.showApiError(error);
                        }
                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        loadVideos(0, 100);
        loadAudios(0, 100);
        loadDocuments(0, 100);
    }

    @Override
    public void restoreSubItem(int position, String religionId) {
        switch (position) {
            case 0:
                view.setUpVideoList();
                loadVideos(0, 100);
                break;
            case 1:
                // true selects the audio setup and false the document setup, which share one list
                // setup call.
                view.setUpAudioOrDocumentList(true);
                loadAudios(0, 100);

                break;
            case 2:
                view.setUpAudioOrDocumentList(false);
                loadDocuments(0, 100);

                break;
        }
    }
}
