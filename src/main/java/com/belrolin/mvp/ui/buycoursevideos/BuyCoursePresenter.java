/*
 * Checks a payment request, picks a provider by method name and forwards the call to the data
 * source, whose replies come back later through SessionStore.ApiCallback objects. Each server call
 * shows progress first, and each reply hides it and is acted on only while the view is attached.
 * Payment and purchase errors share one handler that logs out on status 401, while the alias check
 * repeats that logic with a different error display. Item lists of several model types are turned
 * into JSON and read by key into CourseVideo rows.
 */
package com.belrolin.mvp.ui.buycoursevideos;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.PromoResponse;
import com.belrolin.mvp.data.model.coursedetails.CourseDetailsResponse;
import com.belrolin.mvp.data.model.coursevideos.Videodetail;
import com.belrolin.mvp.data.model.paymentInstaResponse.PaymentInstamojo;
import com.belrolin.mvp.data.model.paymentPaytmResponse.PaymentPaytm;
import com.belrolin.mvp.data.model.subjectvideosdetail.Subjects;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.ui.buycoursevideos.model.CourseVideo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks input, calls the data source and turns each reply into view calls. Server replies are
 * acted on only while isViewAttached() returns true.
 */
public class BuyCoursePresenter extends ErrorStateImpl implements BuyCourseContract {

    /**
     * The screen being driven. Reply callbacks check isViewAttached() before touching it.
     */
    private BuyCourseView view;
    /**
     * Makes the network calls and gives access to the stored user, session and wallet balance.
     */
    private BuyCoursePresenterContract dataSource;

    BuyCoursePresenter(BuyCourseView view, BuyCoursePresenterContract dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    /**
     * Decided locally with no server call. For example, a balance of 50 against an amount of 80
     * stops at showInsufficientBalance.
     */
    private void handleWalletPayment(double amount, double currentBalance) {
        if (currentBalance < amount) {
            view.showInsufficientBalance();
            return;
        }

        view.showInvalidAmount();
    }

    /**
     * Asks dataSource.payWithWallet for a payment request and opens its long URL. A reply whose
     * success flag is false only hides progress.
     */
    private void startInstamojoPayment(double amount, String purpose) {
        view.showProgress();
        dataSource.payWithWallet(amount, purpose, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable) {
                handleError(error, throwable);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();
                    PaymentInstamojo paymentResponse = apiResponse.getData(PaymentInstamojo.class);
                    if (paymentResponse.getSuccess()) {
                        view.showInstamojoPage(paymentResponse.getPaymentRequest().getLongUrl());
                    }
                }
            }
        });
    }

    /**
     * The whole parsed PaymentPaytm reply is handed to the view without a success check.
     */
    private void startPaytmPayment(double amount) {
        view.showProgress();
        dataSource.checkoutOnline(amount, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable) {
                handleError(error, throwable);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();
                    PaymentPaytm paymentPaytm = apiResponse.getData(PaymentPaytm.class);
                    view.showPaytmPage(paymentPaytm);
                }
            }
        });
    }

    /**
     * error is set for server-side failures, and is null for network failures where only throwable
     * is set. This matches how the repository's callbacks report them.
     */
    private void handleError(ApiError error, Throwable throwable) {
        if (isViewAttached()) {
            view.hideProgress();
            if (error != null) {
                // A 401 Unauthorized reply clears the stored session before the view is told to
                // log out.
                if (error.getStatusCode() == 401) {
                    dataSource.clearSession();
                    view.forceLogout(error.getMessage());
                } else {
                    view.showError(error.getMessage());
                }
            } else {
                view.showErrorResId(getErrorMessageRes(throwable));
            }
        }
    }

    /**
     * Checks run in order and the first one that fails returns: no network, then an amount of
     * exactly 0, then any amount below 1. For example, 0.5 shows the minimum-amount message, not
     * the invalid-amount one.
     */
    @Override
    public void startPayment(String paymentMethod, double amount, String purpose, double currentBalance) {
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
        if (amount == 0) {
            view.showInvalidAmount();
            return;
        }

        if (amount < 1) {
            view.showMessage(R.string.msg_for_accepting_amount_ten);
            return;
        }

        // Method names must match these strings exactly, and anything else asks the user to pick a
        // method. A null paymentMethod throws NullPointerException, because a switch on a String
        // dereferences it.
        switch (paymentMethod) {
            case "instaMojo":
                startInstamojoPayment(amount, purpose);
                break;
            case "paytm":
                startPaytmPayment(amount);
                break;
            case "innerWallet":
                handleWalletPayment(amount, currentBalance);
                break;
            default:
                view.showErrorResId(R.string.please_choose_any_one_payment_method);
                break;
        }
    }

    @Override
    public void purchaseItems(JSONArray arrayList, String paymentDetails, String paymentMethod, double amount,
                              double subtotal, String intentType, String promoCode) {
        // A free purchase is always sent as a wallet payment
        String paymentType = amount == 0 ? "innerWallet" : paymentMethod;
        view.showProgress();
        dataSource.submitPurchase(arrayList, paymentDetails, paymentType, amount, subtotal, intentType, promoCode, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable) {
                handleError(error, throwable);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();
                    view.onPaymentSuccess();
                    // This tests the caller's paymentMethod, not paymentType. A wallet purchase
                    // lowers the stored balance by the full amount, so a balance of 200 and an
                    // amount of 75 store 125.
                    if (paymentMethod.equals("innerWallet")) {
                        double balance = dataSource.getUser().getCustomer().getWalletBalance();
                        dataSource.updateWalletBalance(balance - amount);
                    }
                }
            }
        });
    }

    /**
     * A null or empty alias returns at once with no progress or message. On success the server's
     * message goes through showErrorMessage, followed by the promo id and amount from
     * PromoResponse.
     */
    @Override
    public void transferToAlias(String alias, double amount) {
        if (alias == null || alias.isEmpty()) {
            return;
        }
        view.showProgress();
        dataSource.applyPromoCode(alias, amount, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable) {
                if (isViewAttached()) {
                    view.hideProgress();
                    if (error != null) {
                        // Same 401 handling as handleError, but other server errors go to
                        // showErrorMessage instead of showError.
                        if (error.getStatusCode() == 401) {
                            dataSource.clearSession();
                            view.forceLogout(error.getMessage());
                        } else {
                            view.showErrorMessage(error.getMessage());
                        }
                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();
                    PromoResponse promoResponse = apiResponse.getData(PromoResponse.class);
                    view.showErrorMessage(apiResponse.getMessage());
                    view.showTransferSuccess(promoResponse.getPromoId(), promoResponse.getAmount());
                }
            }
        });

    }

    /**
     * If every list is null, nothing is shown. The subject list falls back to subjectName for row
     * names, and the others fall back to courseName.
     */
    @Override
    public void showPurchasableItems(ArrayList<Videodetail> videodetails,
                                     ArrayList<CourseDetailsResponse> courseDetails,
                                     ArrayList<VideoDetailsResponse> videoDetails,
                                     ArrayList<Subjects> subCourseDetails,
                                     String courseName,
                                     String subjectName) {
        Gson gson = new Gson();
        // Gson writes the typed list as JSON text and JSONArray parses it again, so parseItems can
        // read any model type by field name. A parse failure is only printed, and the view gets no
        // items.
        if (videodetails != null) {
            String list = gson.toJson(videodetails, new TypeToken<ArrayList<Videodetail>>() {
            }.getType());
            try {
                JSONArray array = new JSONArray(list);
                view.showItems(parseItems(array, courseName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (courseDetails != null) {
            String list = gson.toJson(courseDetails, new TypeToken<ArrayList<CourseDetailsResponse>>() {
            }.getType());
            try {
                JSONArray array = new JSONArray(list);
                view.showItems(parseItems(array, courseName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (videoDetails != null) {
            String list = gson.toJson(videoDetails, new TypeToken<ArrayList<VideoDetailsResponse>>() {
            }.getType());
            try {
                JSONArray array = new JSONArray(list);
                view.showItems(parseItems(array, courseName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (subCourseDetails != null) {
            String list = gson.toJson(subCourseDetails, new TypeToken<ArrayList<VideoDetailsResponse>>() {
            }.getType());
            try {
                JSONArray array = new JSONArray(list);
                view.showItems(parseItems(array, subjectName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one CourseVideo per object, taking each field from the first key present in a fixed
     * order. Gson leaves out null fields by default, so has() is true only for fields that had a
     * value. A JSONException drops just that entry, so the result can be shorter than the input.
     */
    private ArrayList<CourseVideo> parseItems(JSONArray inputArray, String defaultCourseName) {
        ArrayList<CourseVideo> courseVideos = new ArrayList<>();
        for (int i = 0; i < inputArray.length(); i++) {
            CourseVideo courseVideo = new CourseVideo();
            try {
                JSONObject object = inputArray.getJSONObject(i);
                if (object.has("videoId"))
                    courseVideo.setVideoId(object.getString("videoId"));
                else if (object.has("_id"))
                    courseVideo.setVideoId(object.getString("_id"));

                // The key that supplies the name also chooses the thumbnail key. For example,
                // {_id, videoName, videoImage} yields the _id as id, videoName as name and
                // videoImage as thumbnail.
                if (object.has("name")) {
                    courseVideo.setVideoName(object.getString("name"));
                    if (object.has("image"))
                        courseVideo.setThumbnailUrl(object.getString("image"));
                } else if (object.has("videoName")) {
                    courseVideo.setVideoName(object.getString("videoName"));
                    if (object.has("videoImage"))
                        courseVideo.setThumbnailUrl(object.getString("videoImage"));
                } else if (object.has("subcourseName")) {
                    courseVideo.setVideoName(object.getString("subcourseName"));
                    if (object.has("image"))
                        courseVideo.setThumbnailUrl(object.getString("image"));
                } else {
                    // With no name key, the caller's default name is used, and image must be a
                    // nested object holding thumbnail. Any other image type throws, and the entry
                    // is dropped.
                    courseVideo.setVideoName(defaultCourseName);
                    if (object.has("image") && object.getJSONObject("image") != null)
                        courseVideo.setThumbnailUrl(object.getJSONObject("image").getString("thumbnail"));
                }

                if (object.has("courseName"))
                    courseVideo.setCourseName(object.getString("courseName"));
                else if (object.has("categoryName"))
                    courseVideo.setCourseName(object.getString("categoryName"));
                else if (object.has("subcourseName"))
                    courseVideo.setCourseName(object.getString("subcourseName"));


                // The first cost key present wins. With none, the cost stays unset.
                if (object.has("videoCost"))
                    courseVideo.setCost(object.getDouble("videoCost"));
                else if (object.has("courseCost"))
                    courseVideo.setCost(object.getDouble("courseCost"));
                else if (object.has("subcourseCost"))
                    courseVideo.setCost(object.getDouble("subcourseCost"));

                // Set only when both parts exist, joined by one space.
                if (object.has("tutorName") && object.has("tutorLastName"))
                    courseVideo.setTutorName(object.getString("tutorName") + " " + object.getString("tutorLastName"));

                courseVideos.add(courseVideo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return courseVideos;
    }
}
