/*
 * Runs a two-step payment against PaymentModel. startPayment checks the amount and creates an
 * order, and the order's request id and amount are passed to view.openCheckout. placeOrder then
 * confirms a payment id against that order, saves the returned balance in the model and shows it
 * on the view. Both requests send failures through handleError, and each result callback checks
 * isViewAttached() before touching the view, so results that arrive after detach are dropped.
 * Progress is shown before each request and hidden on every attached result.
 */
package com.belrolin.mvp.ui.dashboard.features.payment;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.BalanceResponse;
import com.belrolin.mvp.data.model.paymentRazorResponse.PaymentRazorPay;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.InputValidator;

/**
 * Presenter implementation
 */
public class PaymentPresenterImpl extends ErrorStateImpl implements PaymentPresenter {

    /**
     * Calls made directly in startPayment and placeOrder reach this view without an attachment
     * check; calls from request callbacks are guarded.
     */
    private PaymentView view;
    /**
     * Serves the order, confirm, balance and session calls; handleError also clears its session on
     * a 401.
     */
    private PaymentModel api;

    public PaymentPresenterImpl(PaymentView view, PaymentModel api) {
        this.view = view;
        this.api = api;
    }

    /**
     * Shared failure path for both requests. Nothing reaches the view unless isViewAttached() is
     * true. A 401 clears the stored session before forcing logout. Other API errors show the
     * server message, and a network failure shows a resource chosen from the throwable.
     */
    private void handleError(ApiError apiError, Throwable throwable) {
        if (isViewAttached()) {
            view.hideProgress();
            if (apiError != null) {
                if (apiError.getStatusCode() == 401) {
                    // unauthorized, session expired
                    api.clearSession();
                    view.forceLogout(apiError.getMessage());
                } else {
                    view.showError(apiError.getMessage());
                }
            } else {
                view.showErrorResId(getErrorMessageRes(throwable));
            }
        }
    }

    @Override
    public void startPayment(String amount, String planId, double currentBal) {

        // A null or empty amount returns at once, with no request and no message.
        if (amount != null && !amount.isEmpty()) {

            // 1 means the amount is valid, anything else is an error message resource
            int errorResId = InputValidator.validateAmount(amount);

            // Example: if validateAmount returns 1 for "250", the order request below receives
            // 250.0 from Double.parseDouble.
            if (errorResId == 1) {
                // The connectivity check runs before showProgress, so when offline only the
                // no-internet message appears and no spinner is left showing.
                if (view.isNetworkAvailable()) {

                    view.showProgress();

                    api.createOrder(Double.parseDouble(amount), planId, new SessionStore.ApiCallback() {
                        @Override
                        public void onError(ApiError apiError, Throwable throwable) {
                            handleError(apiError, throwable);
                        }

                        @Override
                        public void onSuccess(ApiResponse response) {
                            if (isViewAttached()) {
                                view.hideProgress();
                                PaymentRazorPay paymentRazorPay = response.getData(PaymentRazorPay.class);
                                // When getSuccess() is false, progress is already hidden but
                                // nothing else is shown: no checkout and no message.
                                if (paymentRazorPay.getSuccess()) {
                                    // Checkout receives the server's request id and amount from
                                    // the response, not the amount string the user typed.
                                    view.openCheckout(paymentRazorPay.getPaymentRequest().getRequestId(), paymentRazorPay.getPaymentRequest().getAmount());
                                }
                            }
                        }
                    });
                } else {
                    // No Internet Connection
                    view.showErrorResId(R.string.error_internet_not_connected);
                }
            } else {
                // Input Error
                view.showErrorResId(errorResId);
            }
        }
    }

    @Override
    public void placeOrder(String paymentId, String orderId) {
        // There is no input or network check here, unlike startPayment; any failure comes back
        // through handleError.
        view.showProgress();
        api.confirmPayment(paymentId, orderId, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                handleError(apiError, throwable);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    // The balance is read into a local that the dialog callback below captures, so
                    // the dialog action uses this same value later.
                    BalanceResponse balance = response.getData(BalanceResponse.class);
                    view.hideProgress();
                    // The stored balance changes right away, while the balance on screen changes
                    // only when the user acts on the message dialog.
                    api.updateBalance(balance.getBalance());
                    view.showMessageDialog(response.getMessage(), new MvpView.MessageCallback() {
                        @Override
                        public void onAction() {
                            // Shows the same balance that was already saved to the model above.
                            view.updateBalance(balance.getBalance());
                        }
                    });
                }
            }
        });
    }


}
