/*
 * Turns each payment, purchase, checkout and alias request into a parameter map and sends it with
 * a newly created API service and the stored access token. The result is relayed to a
 * SessionStore.ApiCallback. In every call, API errors arrive as (error, null) and network failures
 * as (null, throwable), which is the split the presenter's error handling relies on. Calls go
 * through enqueue, so each method returns before its callback runs. The wallet balance is changed
 * only in local storage.
 */
package com.belrolin.mvp.ui.buycoursevideos;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Retrofit;

public class PaymentRepository extends SessionStoreImpl implements BuyCoursePresenterContract {

    /**
     * Used to create the API service on each call, and passed to every ApiCallback.
     */
    private Retrofit retrofit;

    PaymentRepository(Retrofit retrofit) {
        super();
        this.retrofit = retrofit;
    }

    /**
     * Buyer name, email and phone come from the stored user, so a logged-in user is required. The
     * phone is taken from the first contact, so the contacts list must not be empty.
     */
    @Override
    public void payWithWallet(double amount, String purpose, SessionStore.ApiCallback callback) {
        LoginResponse loginResponse = getUser();
        String fullName = loginResponse.getName().concat(" ").concat(loginResponse.getLastName());

        RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("amount", amount);
        paramsBuilder.add("purpose", purpose);
        paramsBuilder.add("buyerName", fullName);
        paramsBuilder.add("email", loginResponse.getEmail());
        paramsBuilder.add("phone", loginResponse.getContacts().get(0).getMobile());
        RequestParams requestParams = paramsBuilder.build();
        // ApiService declares no Instamojo endpoint; payBillsRazorPay takes these same five fields.
        Call<ApiResponse> paywallet = createApiService(retrofit).payBillsRazorPay(getAccessToken(), "en", requestParams.getParams());
        paywallet.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }

            @Override
            public void onNetworkError(Throwable error) {
                callback.onError(null, error);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }
        });

    }

    /**
     * key picks which id field goes with the payment fields. A key matching no case sends the
     * purchase with no id at all.
     */
    @Override
    public void submitPurchase(JSONArray arrayList, String paymentId, String paymentMethod, double amount, double totalRs,
                               String key, String promoCode, SessionStore.ApiCallback callback) {

        RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("paymentDetails", paymentId);
        paramsBuilder.add("paymentType", paymentMethod);
        paramsBuilder.add("amount", amount);
        paramsBuilder.add("originalAmount", totalRs);
        paramsBuilder.add("promoApplied", promoCode);

        switch (key) {
            // Course and subject purchases send only the first element. An empty array makes
            // JSONArray.get throw; the exception is printed and the request still goes out without
            // the id.
            case "type_course":
                try {
                    paramsBuilder.add("courseId", arrayList.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "type_video":
                // Video purchases send the whole array, so several videos go in one request.
                paramsBuilder.add("videoId", arrayList);
                break;
            case "type_subject":
                try {
                    paramsBuilder.add("subCourseId", arrayList.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        RequestParams requestParams = paramsBuilder.build();
        // Every purchase type uses the same subscribeVideos endpoint, and only the id field
        // differs.
        Call<ApiResponse> subCoursePurchase = createApiService(retrofit).subscribeVideos(getAccessToken(), "en", requestParams.getParams());
        subCoursePurchase.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }

            @Override
            public void onNetworkError(Throwable error) {
                callback.onError(null, error);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }
        });
    }

    /**
     * Reads the stored user, replaces only the wallet balance and saves the whole user back. No
     * server call is made.
     */
    @Override
    public void updateWalletBalance(double newBalance) {
        LoginResponse user = AppStorage.getUserData();
        user.getCustomer().setWalletBalance(newBalance);
        AppStorage.saveUser(user);
    }

    /**
     * Sends only the amount. The presenter reads the reply as PaymentPaytm.
     */
    @Override
    public void checkoutOnline(double amount, SessionStore.ApiCallback callback) {

        RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("amount", amount);
        RequestParams requestParams = paramsBuilder.build();
        Call<ApiResponse> checkoutOnline = createApiService(retrofit).paytmInfo(getAccessToken(), "en", requestParams.getParams());
        checkoutOnline.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }

            @Override
            public void onNetworkError(Throwable error) {
                callback.onError(null, error);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }
        });

    }

    /**
     * Sends the alias and amount to checkPromo. The presenter reads a PromoResponse from the
     * reply.
     */
    @Override
    public void applyPromoCode(String alias, double amount, SessionStore.ApiCallback callback) {

        RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("alias", alias);
        paramsBuilder.add("amount", amount);
        RequestParams requestParams = paramsBuilder.build();
        Call<ApiResponse> promoCall = createApiService(retrofit).checkPromo(getAccessToken(), "en", requestParams.getParams());
        promoCall.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }

            @Override
            public void onNetworkError(Throwable error) {
                callback.onError(null, error);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }
        });
    }

}
