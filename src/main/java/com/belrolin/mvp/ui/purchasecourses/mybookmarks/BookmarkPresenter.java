/*
 * Contract the bookmark screens call: per-type paged loads taking offset and limit, plus a full
 * refresh and a sub-item restore.
 */
package com.belrolin.mvp.ui.purchasecourses.mybookmarks;

import com.belrolin.mvp.base.ErrorState;

public interface BookmarkPresenter extends ErrorState {
    void loadVideos(int offset, int limit);

    void loadAudios(int offset, int limit);

    void refresh();

    void restoreSubItem(int position, String subItemName);

    void loadDocuments(int offset, int limit);
}
