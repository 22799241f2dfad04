/*
 * Adds a profile fetch to the SessionStore session and token calls.
 */
package com.belrolin.mvp.ui.dashboard.features.profile;

import com.belrolin.mvp.base.SessionStore;

public interface ProfileApi extends SessionStore {
    void fetchProfile(ApiCallback callback);
}
