/*
 * Adds a terms text fetch to the SessionStore session and token calls.
 */
package com.belrolin.mvp.ui.dashboard.features.terms;

import com.belrolin.mvp.base.SessionStore;

public interface TermsApi extends SessionStore {

    void fetchTerms(ApiCallback callback);
}
