/*
 * Issues the contact screen's Retrofit calls and turns their outcome into SessionStore.ApiCallback
 * calls. Each method builds an API service from the stored Retrofit and enqueues the call
 * asynchronously. It then maps the network layer's three outcomes: an API error becomes
 * onError(error, null), a network failure onError(null, throwable) and a success
 * onSuccess(response). The presenter relies on exactly one of the two error arguments being null
 * to tell the error kinds apart.
 */
package com.belrolin.mvp.ui.dashboard.contactus;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ContactUsRemoteImpl extends SessionStoreImpl implements ContactUsRemote {

  private Retrofit retrofit;

  ContactUsRemoteImpl(Retrofit retrofit) {
    this.retrofit = retrofit;
  }

  //implement fetching from remote
  @Override
  public void fetchContactInfo(final ApiCallback callback) {
    // The language argument is fixed to "en".
    Call<ApiResponse> loginCall = createApiService(retrofit).getContactUs("en");
    loginCall.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
      @Override
      public void onApiError(ApiError error) {
        callback.onError(error, null);
      }

      @Override
      public void onNetworkError(Throwable throwable) {
        callback.onError(null, throwable);
      }

      @Override
      public void onSuccess(ApiResponse response) {
        callback.onSuccess(response);
      }
    });
  }

  @Override
  public void sendRequest(String requestType, final ApiCallback callback) {
    // The token is read when the call is built; the presenter has already checked that it is
    // non-empty.
    Call<ApiResponse> loginCall = createApiService(retrofit).callBackOrBecomeTutor(getAccessToken(), "en", requestType);
    loginCall.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
      @Override
      public void onApiError(ApiError error) {
        callback.onError(error, null);
      }

      @Override
      public void onNetworkError(Throwable throwable) {
        callback.onError(null, throwable);
      }

      @Override
      public void onSuccess(ApiResponse response) {
        callback.onSuccess(response);
      }
    });
  }
}
