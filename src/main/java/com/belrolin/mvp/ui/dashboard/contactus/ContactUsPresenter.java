/*
 * Presenter contract for loading contact details and sending typed requests.
 */
package com.belrolin.mvp.ui.dashboard.contactus;

import com.belrolin.mvp.base.ErrorState;

public interface ContactUsPresenter extends ErrorState {
public void loadContactInfo();
public void handleRequest(String requestType);
}
