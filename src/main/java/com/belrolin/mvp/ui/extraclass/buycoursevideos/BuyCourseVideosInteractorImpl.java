/*
 * Turns payment and purchase requests into form parameters and sends them to the backend through a
 * Retrofit-built API service. Each request method builds a RequestParams map with ParamsBuilder,
 * calls one endpoint with the session access token and the fixed language code "en", and enqueues
 * the call so it runs asynchronously. Every response is passed on to the caller's
 * SessionStore.ApiCallback. A success passes the ApiResponse through unchanged, and a failure
 * calls onError with one of its two arguments set: the ApiError for a server-side error, or the
 * Throwable for a network failure. updateWalletBalance is the one method that makes no network
 * call and only rewrites the locally saved user.
 */
package com.belrolin.mvp.ui.extraclass.buycoursevideos;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiCallback;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Retrofit;

public class BuyCourseVideosInteractorImpl extends SessionStoreImpl implements BuyCourseRemoteSource {

    /**
     * Shared by every request: it builds the API service and is also handed to each ApiCallback
     * through its constructor.
     */
    private Retrofit retrofit;

    /**
     * Package-private, so only code in this package can create the remote source.
     */
    BuyCourseVideosInteractorImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void createInstamojoOrder(double priceToPay, String description, final SessionStore.ApiCallback callback) {
        // Reads the logged-in user from the session; the buyer fields below need it, and
        // String.concat throws if the last name is null.
        final LoginResponse user = getUser();

        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("amount", priceToPay);
        builder.add("purpose", description);
        // Joins the two names with one space, e.g. first name "A" and last name "B" give buyerName
        // "A B".
        builder.add("buyerName", user.getName().concat(" ").concat(user.getLastName()));
        builder.add("email", user.getEmail());
        // Only the first contact's mobile number is sent, so the user needs at least one contact
        // entry.
        builder.add("phone", user.getContacts().get(0).getMobile());

        RequestParams requestParams = builder.build();
        // ApiService declares no Instamojo endpoint; payBillsRazorPay takes these same five fields.
        createApiService(retrofit).payBillsRazorPay(getAccessToken(),
                "en", requestParams.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }

            // Server-side errors arrive here with the ApiError and a null Throwable, so the caller
            // can tell the two kinds of failure apart.
            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                // Transport failures carry only the Throwable, with the ApiError slot null.
                callback.onError(null, throwable);
            }
        });
    }

    @Override
    public void postContentPurchase(JSONArray typeId, String paymentId, String paymentMethod, double amount,
                                    double originalAmount, String type, String couponCode, final SessionStore.ApiCallback callback) {

        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        // paymentId is sent as paymentDetails and couponCode as promoApplied, alongside both the
        // charged amount and the pre-discount originalAmount.
        builder.add("paymentDetails", paymentId);
        builder.add("paymentType", paymentMethod);
        builder.add("amount", amount);
        builder.add("originalAmount", originalAmount);
        builder.add("promoApplied", couponCode);
        // videos send the whole id list, courses and subjects only the first id
        switch (type) {
            case "type_video":
                builder.add("videoId", typeId);
                break;
            case "type_course":
                // typeId.get(0) throws JSONException on an empty array; the exception is only
                // logged, and the request still goes out with no courseId.
                try {
                    builder.add("courseId", typeId.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "type_subject":
                // As in the course case, an empty array leaves subCourseId out of the request,
                // which is still sent.
                try {
                    builder.add("subCourseId", typeId.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        RequestParams requestParams = builder.build();
        // Every type of content is posted to the same subscribeVideos endpoint.
        createApiService(retrofit)
                .subscribeVideos(getAccessToken(), "en", requestParams.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        callback.onSuccess(apiResponse);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        callback.onError(null, throwable);
                    }
                });
    }

    @Override
    public void updateWalletBalance(double dueAmount) {
        // Reads the user saved in AppStorage rather than the session copy from getUser(), then
        // saves the whole object back.
        LoginResponse user = AppStorage.getUserData();

        // The value is stored as given, so the caller passes the new balance, not an amount to
        // subtract: the presenter passes 500 - 150 = 350.
        user.getCustomer().setWalletBalance(dueAmount);

        AppStorage.saveUser(user);
    }

    @Override
    public void createPaytmOrder(double amount, final SessionStore.ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        // Only the amount is sent; the presenter reads the reply as a PaymentPaytm object.
        builder.add("amount", amount);

        RequestParams requestParams = builder.build();
        createApiService(retrofit).paytmInfo(getAccessToken(),
                "en", requestParams.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }
        });
    }

    @Override
    public void payToAlias(String alias, double amount, final SessionStore.ApiCallback callback) {

        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("alias", alias);
        builder.add("amount", amount);

        RequestParams requestParams = builder.build();
        // The alias and amount are posted to the checkPromo endpoint, and the presenter reads the
        // reply as a PromoResponse holding an id and an amount.
        createApiService(retrofit).checkPromo(getAccessToken(), "en", requestParams.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }
        });
    }

    @Override
    public void postStandardPurchase(String paymentId, String additionalDetail, String paymentMethod,
                                     String amount, String type, String promoCode, final SessionStore.ApiCallback callback) {

        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        // Field names differ from the parameter names: paymentId is sent as standardId and
        // additionalDetail as languageId, and amount stays a String here, unlike the double
        // amounts in the other requests.
        builder.add("standardId", paymentId);
        builder.add("languageId", additionalDetail);
        builder.add("paymentType", paymentMethod);
        builder.add("amount", amount);
        builder.add("type", type);
        builder.add("promoApplied", promoCode);

        RequestParams requestParams = builder.build();
        createApiService(retrofit).addCustSubscribe(getAccessToken(), "en", requestParams.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }
        });
    }

}
