/*
 * Connects the contact screen to its remote: loadContactInfo and handleRequest start network
 * calls, and their callbacks update the view. Each path, success or error, hides the progress
 * shown before the call. Errors from both calls go through handleError. It splits them into 401
 * responses, which clear the session and force logout, other API errors, which are shown as they
 * are, and network failures, which are mapped to a message resource. handleRequest reads the
 * access token from the remote first and shows the terms dialog, not a request, when it is
 * missing.
 */
package com.belrolin.mvp.ui.dashboard.contactus;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.ContactInfo;
import com.belrolin.mvp.data.network.ApiError;

/**
 * Drives the contact screen; every callback updates the view only while isViewAttached() is true.
 */
public class ContactUsPresenterImpl extends ErrorStateImpl implements ContactUsPresenter {
private ContactUsView view;
private ContactUsRemote remote;

  ContactUsPresenterImpl(ContactUsView view, ContactUsRemote remote) {
    this.view = view;
    this.remote = remote;
  }

@Override
public void loadContactInfo() {
  view.showProgress();
  remote.fetchContactInfo(new SessionStore.ApiCallback() {
    @Override
    public void onError(ApiError error, Throwable throwable) {
      handleError(error, throwable);
    }

    @Override
    public void onSuccess(ApiResponse response) {
      // When isViewAttached() is false, the response is dropped without any view update.
      if(isViewAttached()) {
        view.hideProgress();
        ContactInfo contactInfo = response.getData(ContactInfo.class);
        view.showContactInfo(contactInfo);
      }
    }
  });
}

@Override
public void handleRequest(String requestType) {
  final String token = remote.getAccessToken();
  // Null and "" both count as no session: the terms dialog is shown and neither a request nor a
  // progress indicator starts.
  if(token == null || token.isEmpty()) {
    view.showTermsDialog();
  } else {
    submitRequest(requestType);
  }
}

private void submitRequest(String requestType) {
  view.showProgress();
  remote.sendRequest(requestType, new SessionStore.ApiCallback() {
    @Override
    public void onError(ApiError error, Throwable throwable) {
      handleError(error, throwable);
    }

    @Override
    public void onSuccess(ApiResponse response) {
      if(isViewAttached()) {
        view.hideProgress();
        view.showMessageDialog(response.getMessage(), null);
      }
    }
  });
}

/**
 * An ApiError means the server answered; a null error means the call failed without a usable
 * response, so only the throwable is available and it is turned into a string resource.
 */
private void handleError(ApiError error, Throwable throwable) {
  if(isViewAttached()) {
    view.hideProgress();
    if (error != null) {
      // A 401 status clears the session through the remote before the view is told to log out with
      // the server's message.
      if (error.getStatusCode() == 401) {
        remote.clearSession();
        view.forceLogout(error.getMessage());
      } else {
        view.showApiError(error);
      }
    } else {
      view.showErrorResId(getErrorMessageRes(throwable));
    }
  }
}
}
