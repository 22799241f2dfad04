/*
 * Declares the view calls the bookmark presenter makes for its three tabs: first-page show, append
 * and empty-state calls for videos, audios and PDFs, plus loader removal, error states and list
 * setup. Shared calls the presenter also uses, such as stopLoadMore, showApiError and forceLogout,
 * come from CategoryView.
 */
package com.belrolin.mvp.ui.purchasecourses.mybookmarks;

import com.belrolin.mvp.b.a.view.CategoryView;
import com.belrolin.mvp.data.model.mybookmark.BookmarkDetails;

import java.util.ArrayList;

public interface BookmarkView extends CategoryView {
    void setUpAudioOrDocumentList(boolean audio);
    void showPdfEmpty();
    void setUpVideoList();
    void showAudioLoadMoreError();
    void showVideos(ArrayList<BookmarkDetails> items, int count);
    void showAudioEmpty();
    void showAudioError();
    void removePdfLoader();
    void removeAudioLoader();
    void showPdfs(ArrayList<BookmarkDetails> items, int count);

    void appendAudios(ArrayList<BookmarkDetails> items, int count);
    void showPdfLoadMoreError();
    void showAudios(ArrayList<BookmarkDetails> items, int count);
    void showPdfError();
    void appendVideos(ArrayList<BookmarkDetails> items, int count);
    void appendPdfs(ArrayList<BookmarkDetails> items, int count);

}
