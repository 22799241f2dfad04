package com.belrolin.mvp.ui.purchasecourses.mybookmarks;

import com.belrolin.mvp.base.SessionStore;

/**
 * Handles tasks associated with bookmarks such as fetching the
 * bookmarked items of a type.
 */
public interface BookmarkInteractor extends SessionStore {

    /**
     * Fetches bookmarked items
     * @param skip an offset
     * @param limit number of items
     * @param type bookmark type
     * @param apiCallback callback to inform calling code
     */
    void fetchBookmarks(int skip, int limit, String type, ApiCallback apiCallback);
}
