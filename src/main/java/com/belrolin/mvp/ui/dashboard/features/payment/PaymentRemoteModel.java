/*
 * Talks to the payment endpoints and to the locally stored user. createOrder sends the amount, the
 * purpose and the stored user's name, email and first contact's mobile to open an order.
 * confirmPayment reports a payment id and amount as successful, and updateBalance writes a new
 * balance into the stored user. Both requests carry the session access token and forward API
 * errors as onError(error, null) and network failures as onError(null, t).
 */
package com.belrolin.mvp.ui.dashboard.features.payment;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.loginResponse.Contacts;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;

import retrofit2.Retrofit;

public class PaymentRemoteModel extends SessionStoreImpl implements PaymentModel {

    private Retrofit retrofit;

    public PaymentRemoteModel(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void updateBalance(double amount) {
        // Reads, changes and saves back the whole stored user, so the new balance is kept in
        // storage; nothing is sent to the server.
        LoginResponse loginResponse = AppStorage.getUserData();
        loginResponse.getCustomer().setBalance(amount);
        AppStorage.saveUser(loginResponse);
    }

    @Override
    public void createOrder(double paymentAmount, String purpose, final ApiCallback callback) {
        // The session user needs a first name, a last name and at least one contact, because the
        // name is joined with concat and the phone is read from contact 0.
        LoginResponse loginResponse = getUser();
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("amount", paymentAmount);
        builder.add("purpose", purpose);
        // buyerName is the first name, one space, then the last name.
        builder.add("buyerName", loginResponse.getName().concat(" ").concat(loginResponse.getLastName()));
        builder.add("email", loginResponse.getEmail());
        // Only the first contact's mobile is sent, after casting that entry to Contacts.
        builder.add("phone", ((Contacts) loginResponse.getContacts().get(0)).getMobile());

        RequestParams params = builder.build();
        createApiService(retrofit).payBillsRazorPay(getAccessToken(), "en", params.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable t) {
                        callback.onError(null, t);
                    }

                });
    }

    @Override
    public void confirmPayment(String paymentId, String paymentAmount, final ApiCallback callback) {


        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("payment_id", paymentId);
        // The status is "SUCCESS" on every call, and the amount is the string the fragments saved
        // from openCheckout.
        builder.add("payment_status", "SUCCESS");
        builder.add("amount", paymentAmount);

        RequestParams params = builder.build();
        // Uses the same access token and "en" argument as createOrder; the result arrives later
        // through the wrapper callback.
        createApiService(retrofit).addCostToWalletRazor(getAccessToken(), "en", params.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable t) {
                        callback.onError(null, t);
                    }

                });
    }
}
