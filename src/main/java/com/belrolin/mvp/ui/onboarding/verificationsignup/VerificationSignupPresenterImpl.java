/*
 * Validates the sign-up OTP digits and the new phone number, then passes the requests to the
 * interactor and turns each response into view calls. Each network request checks connectivity
 * first and shows progress. Failures go through handleApiError, where a 401 clears the session and
 * forces logout. A successful verification marks the stored user's phone as verified. A successful
 * number change stores the new number and country code only after the user acts on the
 * confirmation dialog.
 */
package com.belrolin.mvp.ui.onboarding.verificationsignup;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;
import com.belrolin.mvp.util.InputValidator;

public class VerificationSignupPresenterImpl extends ErrorStateImpl
          implements VerificationSignupPresenter {

  VerificationSignupView view;

  VerificationSignupInteractor interactor;

  VerificationSignupPresenterImpl(VerificationSignupView view, VerificationSignupInteractor interactor) {
    this.view = view;
    this.interactor = interactor;
  }

  /**
   * Stops at the first blank field and shows the same OTP error for any of the four.
   */
  private boolean validateOtpDigits(String one, String two, String three, String four) {

    if (InputValidator.isBlank(one)) {
      view.showErrorResId(R.string.error_pls_provide_valid_otp);
      return false;
    } else if (InputValidator.isBlank(two)) {
      view.showErrorResId(R.string.error_pls_provide_valid_otp);
      return false;
    } else if (InputValidator.isBlank(three)) {
      view.showErrorResId(R.string.error_pls_provide_valid_otp);
      return false;
    } else if (InputValidator.isBlank(four)) {
      view.showErrorResId(R.string.error_pls_provide_valid_otp);
      return false;
    }
    return true;
  }

  /**
   * Does nothing when the view is detached, so a late response is dropped. An ApiError shows its
   * message, or forces logout on 401. Without one, the throwable is mapped to a string resource by
   * getErrorMessageRes.
   */
  final void handleApiError(ApiError error, Throwable t) {
    if (isViewAttached()) {
      view.hideProgress();

      if (error != null) {
        switch (error.getStatusCode()) {
          case 401:
            // The session is cleared before the forced logout, so the next screen starts without
            // it.
            this.interactor.clearSession();
            this.view.forceLogout(error.getMessage());
            break;
          default:
            this.view.showErrorMessage(error.getMessage());
            break;
        }
      } else {
        view.showErrorResId(getErrorMessageRes(t));
      }
    }
  }

  /**
   * Sends the joined OTP with the sign-up data; the stored user is updated and saved before the
   * view is told of success.
   */
  private void signUpWithOtp(String token, String phone, String otp, SignUpData data) {
    if (view.isNetworkAvailable()) {
      view.showProgress();
      interactor.verifyOtp(token, phone, otp, data, new SessionStore.ApiCallback() {
        @Override
        public void onError(ApiError error, Throwable t) {
          view.hideProgress();
          handleApiError(error, t);
          view.onSignUpError();
        }

        @Override
        public void onSuccess(ApiResponse response) {
          if (isViewAttached()) {
            view.hideProgress();

            // mark the user's phone as verified
            LoginResponse user = interactor.getUser();
            user.setPhoneVerified(true);
            interactor.saveUser(user);

            view.onSignUpSuccess();
          }
        }
      });
    } else {
      view.showErrorResId(R.string.error_internet_not_connected);
    }
  }

  @Override
  public void resendOtp(String token, String phone) {
    if (view.isNetworkAvailable()) {
      view.showProgress();
      // On success, the server message is shown in a dialog with no follow-up action.
      interactor.requestOtp(token, phone, new SessionStore.ApiCallback() {
        @Override
        public void onError(ApiError error, Throwable t) {
          handleApiError(error, t);
        }

        @Override
        public void onSuccess(ApiResponse response) {
          if (isViewAttached()) {
            view.hideProgress();
            view.showMessageDialog(response.getMessage(), null);
          }
        }
      });
    } else {
      view.showErrorResId(R.string.error_internet_not_connected);
    }
  }

  @Override
  public void changeNumber(String token, String oldNumber, String code, String number) {
    // Only the new number is validated; the old number and code are sent as given.
    if (!InputValidator.isValidPhone(number)) {
      view.showErrorResId(R.string.error_valid_phone);
    } else if (view.isNetworkAvailable()) {
      view.showProgress();
      // The callback keeps the new number and code so they can be stored once the server accepts
      // the change.
      interactor.changeNumber(token, oldNumber, code, number, new PhoneOtpCallback(this, number, code));
    } else {
      view.showErrorResId(R.string.error_internet_not_connected);
    }
  }

  @Override
  public void verifyOtp(String token, String phone, String one, String two, String three, String four, SignUpData data) {
    if (!validateOtpDigits(one, two, three, four)) {
      return;
    }
    // Digits are joined in field order; for example, 1, 2, 3, 4 gives 1234.
    String otp = one.concat(two).concat(three).concat(four);
    signUpWithOtp(token, phone, otp, data);
  }

  /**
   * Carries the presenter and the requested number and country code across the asynchronous call.
   */
  class PhoneOtpCallback implements SessionStore.ApiCallback {
    final VerificationSignupPresenterImpl presenter;
    final String                       phone;
    final String                       countryCode;

    PhoneOtpCallback(VerificationSignupPresenterImpl presenter, String phone, String countryCode) {
      this.presenter = presenter;
      this.phone = phone;
      this.countryCode = countryCode;
    }

    @Override
    public void onError(ApiError error, Throwable t) {
      presenter.handleApiError(error, t);
    }

    @Override
    public void onSuccess(final ApiResponse response) {
      if (presenter.isViewAttached()) {
        presenter.view.hideProgress();
        //change phone number and required country code to current user.
        presenter.view.showMessageDialog(response.getMessage(), new SaveNewNumberCallback(this));
      }
    }

    /**
     * Runs when the user acts on the success dialog. It updates and saves the stored user if one
     * exists, then tells the view in either case.
     */
    class SaveNewNumberCallback implements MvpView.MessageCallback {
      final PhoneOtpCallback callback;

      SaveNewNumberCallback(PhoneOtpCallback callback) {this.callback = callback;}

      @Override
      public void onAction() {
        LoginResponse user = callback.presenter.interactor.getUser();
        if (user != null) {
          user.setMobile(callback.phone);
          user.setCountryCode(callback.countryCode);
          callback.presenter.interactor.saveUser(user);
        }
        // Called even when no stored user was found.
        callback.presenter.view.onOtpVerified(callback.countryCode, callback.phone);
      }
    }
  }
}
