/*
 * Network contract for the contact screen, adding its two calls to the SessionStore methods.
 */
package com.belrolin.mvp.ui.dashboard.contactus;

import com.belrolin.mvp.base.SessionStore;

public interface ContactUsRemote extends SessionStore {
  //fetch contact info from remote
  public void fetchContactInfo(final ApiCallback callback);
public void sendRequest(String requestType, final ApiCallback callback);
}
