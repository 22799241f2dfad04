/*
 * Contract for the paged remote search, reporting through a callback.
 */
package com.belrolin.mvp.ui.dashboard.search;

import com.belrolin.mvp.base.SessionStore;

public interface SearchApi extends SessionStore {

    void searchRemote(String term,int skip,int limit, ApiCallback callback);
}
