/*
 * Sits between the purchase screen and the remote source. submitPayment checks the input, first
 * the network and then the amount, and branches on the payment method string to an Instamojo
 * order, a local wallet check or a Paytm order. The other public methods post a completed purchase
 * or an alias check. Each request shows progress first and hides it in its callback. All failures
 * except the alias check's go through handlePaymentError, where a 401 clears the session and
 * forces a logout. After a wallet-paid content purchase succeeds, the locally stored balance is
 * reduced by the amount paid.
 */
package com.belrolin.mvp.ui.extraclass.buycoursevideos;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.PromoResponse;
import com.belrolin.mvp.data.model.paymentInstaResponse.PaymentInstamojo;
import com.belrolin.mvp.data.model.paymentPaytmResponse.PaymentPaytm;
import com.belrolin.mvp.data.network.ApiError;

import org.json.JSONArray;

/**
 * Checks payment input, routes it to the chosen gateway, and turns each result into view calls.
 * Callbacks act only while isViewAttached() returns true, and otherwise the result is dropped.
 */
public class BuyCourseVideosPresenterImpl extends ErrorStateImpl implements BuyCourseVideosPresenter {

    private BuyCourseVideosView view;
    /**
     * Also acts as the session store: getUser() and clearSession() are called on it as well as the
     * purchase requests.
     */
    private BuyCourseRemoteSource interactor;

    BuyCourseVideosPresenterImpl(BuyCourseVideosView view, BuyCourseRemoteSource interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    /**
     * Makes no request. A balance below the amount shows the insufficient-balance message and any
     * other case shows the amount error, e.g. amount 200 with balance 150 gives the
     * insufficient-balance message.
     */
    private void checkInnerWallet(double amount, double balance) {
        if (balance < amount) {
            view.showInsufficientBalance();
        } else {
            view.showAmountError();
        }
    }

    private void payByInstamojo(double priceToPay, String description) {
        view.showProgress();

        interactor.createInstamojoOrder(priceToPay, description, new SessionStore.ApiCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();
                    PaymentInstamojo response = apiResponse.getData(PaymentInstamojo.class);
                    // The payment page opens only when the reply reports success; otherwise
                    // progress is hidden and nothing else is shown.
                    if (response.getSuccess()) {
                        view.openPaymentUrl(response.getPaymentRequest().getLongUrl());
                    }
                }
            }
            @Override
            public void onError(ApiError error, Throwable throwable) {
                handlePaymentError(error, throwable);
            }
        });
    }


    /**
     * Starts a Paytm order for the amount and hands the parsed PaymentPaytm reply to the view,
     * which launches the Paytm flow.
     */
    private void requestVerificationAlias(double amount) {
        view.showProgress();

        interactor.createPaytmOrder(amount, new SessionStore.ApiCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();
                    PaymentPaytm response = apiResponse.getData(PaymentPaytm.class);
                    view.launchPaytm(response);

                }
            }

            @Override
            public void onError(ApiError error, Throwable throwable) {
                handlePaymentError(error, throwable);
            }
        });
    }

    /**
     * Shared failure path. With an ApiError, status 401 clears the stored session and then forces
     * a logout with the server's message, and any other status shows that message. With no
     * ApiError, the inherited getErrorMessageRes maps the throwable to a string resource.
     */
    private void handlePaymentError(ApiError error, Throwable throwable) {
        if (isViewAttached()) {
            view.hideProgress();

            if (error != null) {
                if (error.getStatusCode() == 401) {
                    interactor.clearSession();
                    view.forceLogout(error.getMessage());
                } else {
                    view.showError2(error.getMessage());
                }
            } else {
                int message = getErrorMessageRes(throwable);
                view.showErrorResId(message);
            }
        }
    }

    @Override
    public void purchaseStandard(String paymentId, String additionalDetail, String paymentMethod, String amount, String type, String promoCode) {
        view.showProgress();

        interactor.postStandardPurchase(paymentId,additionalDetail,paymentMethod,amount,type,promoCode, new SessionStore.ApiCallback() {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                view.hideProgress();
                view.onStandardPurchased();
            }

            @Override
            public void onError(ApiError error, Throwable throwable) {
                handlePaymentError(error, throwable);
            }
        });
    }

    @Override
    public void submitPayment(String paymentMethod, double dueAmount, String description, double walletBalance) {

        // Checks run in order and each failure returns early: no network first, then a zero
        // amount, then an amount below 1.
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }

        // Only an exact zero gets the amount error; any other value under 1, such as 0.5 or a
        // negative amount, gets the minimum-amount message instead.
        if (dueAmount == 0.0) {
            view.showAmountError();
            return;
        } else if (dueAmount < 1) {
            view.showMessageResId(R.string.msg_for_accepting_amount_ten);
            return;
        }

        // An unknown method string, including an empty one, falls to the default message; a null
        // method throws NullPointerException in the switch.
        switch (paymentMethod) {
            case "instaMojo":
                // The third argument travels on as the order's purpose text.
                payByInstamojo(dueAmount, description);
                break;

            case "innerWallet":
                checkInnerWallet(dueAmount, walletBalance);
                break;

            case "paytm":
                requestVerificationAlias(dueAmount);
                break;

            default:
                view.showErrorResId(R.string.please_choose_any_one_payment_method);
        }

    }

    @Override
    public void purchaseContent(JSONArray typeId, final String paymentId, final String paymentMethod,
                                final double amount, double originalAmount, String type, String couponCode) {

        // a free purchase is always booked against the in-app wallet
        String modifiedPaymentMethod = paymentMethod;
        if (amount == 0) {
            modifiedPaymentMethod = "innerWallet";
        }

        view.showProgress();

        interactor.postContentPurchase(typeId, paymentId, modifiedPaymentMethod, amount,
                originalAmount, type, couponCode, new SessionStore.ApiCallback() {

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if (isViewAttached()) {
                            view.hideProgress();
                            view.onContentPurchased();

                            // Tests the caller's original method, not the one sent: a zero-amount
                            // purchase through another method is sent as innerWallet but leaves
                            // the stored balance alone. Example: method innerWallet, amount 150
                            // and stored balance 500 leave a balance of 350.
                            if (paymentMethod.equals("innerWallet")) {
                                // The current balance comes from the session user, and
                                // updateWalletBalance writes the new value to AppStorage.
                                double accountBalance = interactor.getUser().getCustomer().getWalletBalance();
                                interactor.updateWalletBalance(accountBalance - amount);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error, Throwable throwable) {
                        handlePaymentError(error, throwable);
                    }
                });
    }

    @Override
    public void submitAliasPayment(String alias, double amount) {
        // A null or empty alias makes the call do nothing: no progress, no request and no message.
        if (alias != null && !alias.isEmpty()) {
            view.showProgress();

            interactor.payToAlias(alias, amount, new SessionStore.ApiCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (isViewAttached()) {
                        view.hideProgress();

                        PromoResponse promo = apiResponse.getData(PromoResponse.class);

                        // The server's message is shown through showErrorMessage even on success,
                        // before the promo id and amount are passed to the view.
                        view.showErrorMessage(apiResponse.getMessage());
                        view.showAliasDetails(promo.getPromoId(), promo.getAmount());
                    }

                }

                @Override
                public void onError(ApiError error, Throwable throwable) {
                    // Follows the same steps as handlePaymentError, except that non-401 server
                    // errors go to showErrorMessage instead of showError2.
                    if (isViewAttached()) {
                        view.hideProgress();

                        if (error != null) {
                            if (error.getStatusCode() == 401) {
                                interactor.clearSession();

                                view.forceLogout(error.getMessage());
                            } else {
                                view.showErrorMessage(error.getMessage());
                            }
                        } else {
                            int message = getErrorMessageRes(throwable);
                            view.showErrorResId(message);
                        }
                    }
                }
            });
        }
    }

}
