/*
 * Sells a subscription. The price and type come from the launch intent, and the screen shows the
 * total and the wallet balance. The user picks online payment, Paytm or the in-app wallet, may
 * apply a promo code, and then presses Buy, which hands the method, total and balance to the buy
 * presenter. Replies come back through the view methods below: openCheckout starts Razorpay,
 * launchPaytm starts Paytm, and showAmountError records a wallet purchase. Each success path calls
 * purchaseStandard with the stdId and lanId stored in the "Subscription" preferences, and
 * onStandardPurchased then leads to the dashboard.
 */
package com.belrolin.mvp.ui.extraclass.buycoursevideos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.belrolin.mvp.MyApplication;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.dialog.CustomAlertBuilder;
import com.belrolin.mvp.data.model.paymentPaytmResponse.PaymentPaytm;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.dashboard.features.payment.PaymentPresenter;
import com.belrolin.mvp.ui.dashboard.features.payment.PaymentPresenterImpl;
import com.belrolin.mvp.ui.dashboard.features.payment.PaymentRemoteModel;
import com.belrolin.mvp.ui.dashboard.features.payment.PaymentView;
import com.belrolin.mvp.ui.payment.AddCreditsActivity;
import com.belrolin.mvp.util.AmountFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements two presenter views plus Razorpay's PaymentResultListener, so SDK results land in
 * onPaymentSuccess and onPaymentError.
 */
public class BuySubscriptionActivity extends BaseActivity implements BuyCourseVideosView, View.OnClickListener, PaymentView, PaymentResultListener {
    private AppCompatTextView tvTotalAmount, tvApply, tvWalletAmount, tvStrikeAmount;
    private RadioGroup radioGroup;
    private AppCompatEditText etPromoCode;
    private AppCompatButton btnBuy;
    private BuyCourseVideosPresenter buyCoursePresenter;
    /**
     * Returned to the caller under extra_remove_video_ids whenever the screen closes through
     * finishWithRemovedVideos.
     */
    private ArrayList<String> removedVideoIds = new ArrayList<>();
    /**
     * Set by the radio group to instaMojo, innerWallet or paytm, and stays empty until the user
     * picks an option.
     */
    private String paymentMethod = "";
    /**
     * actualAmount keeps the launch price. totalAmount starts equal to it and becomes the
     * discounted amount once showAliasDetails runs.
     */
    private double totalAmount, actualAmount;
    /**
     * successMessage is set only in onStandardPurchased, right before the success dialog reads it.
     */
    private String paymentDescription = "Buying videos", paytmResponse, successMessage;
    /**
     * Passed to purchaseContent when request 126 returns.
     */
    private JSONArray courseVideos = new JSONArray();
    private String purchaseReference = "";
    /**
     * Null until showAliasDetails stores a promo id, so purchaseStandard receives null when no
     * code was applied.
     */
    private String promoCode;
    /**
     * Read from stored user data in initViews, and read again after returning from adding credits
     * (request 1227).
     */
    private double walletBalance = 0;
    private TextView tvTotalAmountText;
    Intent launchIntent;
    /**
     * price and subscriptionType are copied from the launch extras in onCreate. price must parse
     * as a double in initViews.
     */
    String price = "";
    String subscriptionType = "";
    /**
     * Supplies stdId and lanId to every purchaseStandard call. A missing key gives an empty
     * string.
     */
    SharedPreferences subscriptionPrefs;
    /**
     * Used only by openPaymentUrl to start an online payment.
     */
    private PaymentPresenter paymentPresenter;

    private void initViews() {
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvWalletAmount = findViewById(R.id.tvWalletAmount);
        etPromoCode = findViewById(R.id.etPromoCode);
        tvApply = findViewById(R.id.tvApply);
        radioGroup = findViewById(R.id.radioGroup);
        RadioButton rbOnlinePayment = findViewById(R.id.rbOnlinePayment);
        RadioButton rbPayTm = findViewById(R.id.rbPaytm);
        RadioButton rbEduCtWallet = findViewById(R.id.rbEduCtWallet);
        btnBuy = findViewById(R.id.btnBuy);
        tvStrikeAmount = findViewById(R.id.tvStrikeAmount);
        RelativeLayout rlPayment = findViewById(R.id.rlPayment);
        AppCompatTextView tvPaymentLabel = findViewById(R.id.tvPaymentLabel);
        tvTotalAmountText = findViewById(R.id.tvTotalAmountText);
        walletBalance = AppStorage.getUserData().getWallet().getBalance();
        tvWalletAmount.setText(getString(R.string.rupee_symbol) + AmountFormatter.format(walletBalance));
        tvTotalAmount.setText(getString(R.string.rupee_symbol) + price);

        // If the price extra is not numeric, parseDouble throws here, and if it is null it throws
        // a NullPointerException. For example, "499" sets both totals to 499.0.
        totalAmount = actualAmount = Double.parseDouble(price);

        tvTotalAmountText.setText("TOTAL (" + subscriptionType + ")");
    }

    private void setClickListeners() {
        tvApply.setOnClickListener(this);
        btnBuy.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids not listed here leave paymentMethod unchanged.
                switch (checkedId) {
                    case R.id.rbOnlinePayment:
                        paymentMethod = "instaMojo";
                        break;
                    case R.id.rbEduCtWallet:
                        paymentMethod = "innerWallet";
                        break;
                    case R.id.rbPaytm:
                        paymentMethod = "paytm";
                        break;
                }
            }
        });
    }

    private void setupHeader() {
        RelativeLayout layout = findViewById(R.id.header);
        layout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        ImageView backArrow = findViewById(R.id.ivBack);
        TextView title = findViewById(R.id.tvHeader);

        backArrow.setVisibility(View.VISIBLE);
        backArrow.setOnClickListener(this);
        title.setText(R.string.payment);
    }

    /**
     * Reuses the launch intent as the result data, so the caller gets its own extras back plus the
     * removed ids, with RESULT_OK even when nothing was bought.
     */
    private void finishWithRemovedVideos() {
        Intent intent = getIntent();
        intent.putStringArrayListExtra("extra_remove_video_ids", removedVideoIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The dialog cannot be cancelled. OK calls submitPayment with an amount of 1 and the current
     * method and balance, and Cancel closes the screen through finishWithRemovedVideos.
     */
    @Override
    public void showMessageResId(final int message) {
        CustomAlertBuilder builder = new CustomAlertBuilder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {
                buyCoursePresenter.submitPayment(paymentMethod, 1, paymentDescription, walletBalance);
            }
        });
        builder.setNegativeButton(R.string.text_cancel, new ClickListener() {
            @Override
            public void onClick() {
                finishWithRemovedVideos();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A message-only dialog whose OK does nothing further, used for Razorpay errors and presenter
     * errors.
     */
    @Override
    public void showError2(String msg) {
        CustomAlertBuilder builder = new CustomAlertBuilder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void openPaymentUrl(String url) {
        // Starts payment for the current total, turned into a string by concatenation: 499.0
        // becomes "499.0".
        paymentPresenter.startPayment("" + totalAmount, paymentDescription, 0);
    }

    @Override
    public void launchPaytm(PaymentPaytm paytmResponse) {
        PaytmPGService Service = PaytmPGService.getProductionService();

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("MID", paytmResponse.getMid());
        paramMap.put("ORDER_ID", paytmResponse.getOrderId());
        paramMap.put("CUST_ID", paytmResponse.getCustId());
        paramMap.put("INDUSTRY_TYPE_ID", paytmResponse.getIndustryTypeId());
        paramMap.put("CHANNEL_ID", paytmResponse.getChannelId());
        paramMap.put("TXN_AMOUNT", paytmResponse.getTxnAmount());
        paramMap.put("WEBSITE", paytmResponse.getWebsite());
        paramMap.put("CALLBACK_URL", paytmResponse.getCallbackUrl());
        paramMap.put("EMAIL", paytmResponse.getEmail());
        paramMap.put("MOBILE_NO", paytmResponse.getMobileNo());
        paramMap.put("CHECKSUMHASH", paytmResponse.getChecksumHash());

        PaytmOrder order = new PaytmOrder(paramMap);

        Service.initialize(order, null);

        // Every callback calls hideProgress, so the progress display is cleared whatever the
        // outcome.
        Service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void networkNotAvailable() {
                hideProgress();
            }

            @Override
            public void onBackPressedCancelTransaction() {
                hideProgress();
            }

            @Override
            public void onErrorLoadingWebPage(int inErrorCode, String inErrorMessage, String inFailingUrl) {
                hideProgress();
            }

            @Override
            public void clientAuthenticationFailed(String inUrl) {

                hideProgress();
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                hideProgress();
                JSONObject jsonObject = new JSONObject();
                Set<String> keys = inResponse.keySet();
                String mess = inResponse.getString("RESPCODE");
                // A RESPCODE of "01" is treated as success. Any other code, including a missing
                // one (Objects.equals tolerates null), shows RESPMSG, and no purchase is recorded.
                if(Objects.equals(mess, "01")){
                    // Only a successful response is collected and sent on
                    for (String key : keys) {
                        try {
                            // JSONObject.wrap turns each bundle value into a JSON-compatible
                            // value, and a key that fails to be put is skipped.
                            jsonObject.put(key, JSONObject.wrap(inResponse.get(key)));
                        } catch (JSONException e) {
                        }
                    }
                    BuySubscriptionActivity.this.paytmResponse = jsonObject.toString();
                    // Records the purchase as paytm with the current total, which includes any
                    // promo discount.
                    buyCoursePresenter.purchaseStandard(subscriptionPrefs.getString("stdId", ""), subscriptionPrefs.getString("lanId", ""), "paytm", String.valueOf(totalAmount), subscriptionType, promoCode);

                }else {
                    showErrorMessage(inResponse.getString("RESPMSG"));
                }

            }

            @Override
            public void someUIErrorOccurred(String inResponse) {
                hideProgress();
            }
        });

    }

    /**
     * Opens Razorpay checkout for an order id supplied by the caller, with total put into the
     * options unchanged as the amount.
     */
    public void startRazorpayCheckout(String orderId, String total) {

        Checkout checkout = new Checkout();
        checkout.setKeyID(MyApplication.razorpayKeyId);
        /**
         * Set your logo here
         */
        checkout.setImage(R.drawable.logo);
        // All option puts and the open call share one try block, so any failure is only logged and
        // no checkout opens.
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Learnly");
            options.put("description", "Reference No. #123456");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("order_id", orderId);
            options.put("theme.color", "#393185");
            options.put("currency", "INR");
            options.put("amount", total);
            options.put("prefill.email", AppStorage.getUserData().getEmail());
            options.put("prefill.contact", AppStorage.getUserData().getPhoneNumber());
            checkout.open(this, options);
        } catch (Exception e) {
            Log.e("CheckoutFlow", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Shows successMessage in a dialog that cannot be cancelled. OK starts the dashboard with
     * CLEAR_TOP and NEW_TASK and finishes this screen. When this is reached from
     * onStandardPurchased, the message is the subscription success text.
     */
    @Override
    public void onContentPurchased() {
        CustomAlertBuilder builder = new CustomAlertBuilder(this);
        builder.setMessage(successMessage);
        builder.setCancelable(false);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(BuySubscriptionActivity.this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 126 carries payment details, 2 offers a
        // retry, and 1227 returns from AddCreditsActivity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 126:
                    String response = data.getStringExtra("payment_detail");
                    buyCoursePresenter.purchaseContent(courseVideos, response, paymentMethod, totalAmount, actualAmount, purchaseReference, promoCode);
                    break;
                case 2:
                    CustomAlertBuilder builder = new CustomAlertBuilder(this);
                    builder.setMessage(R.string.error_payment_process);
                    builder.setPositiveButton(R.string.text_retry, new ClickListener() {
                        @Override
                        public void onClick() {
                            buyCoursePresenter.submitPayment(paymentMethod, totalAmount, paymentDescription, walletBalance);
                        }
                    });
                    builder.setNegativeButton(R.string.text_cancel, null);
                    builder.show();
                    break;
                case 1227:
                    // The stored balance is read again because credits were just added, and the
                    // payment is resubmitted with that fresh balance.
                    walletBalance = AppStorage.getUserData().getWallet().getBalance();
                    tvWalletAmount.setText(getString(R.string.rupee_symbol) + AmountFormatter.format(walletBalance));
                    buyCoursePresenter.submitPayment(paymentMethod, totalAmount, paymentDescription, walletBalance);
                    break;
            }
        }
    }

    /**
     * finishWithRemovedVideos sets the result and calls finish before super handles the back
     * press.
     */
    @Override
    public void onBackPressed() {
        finishWithRemovedVideos();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuy:
                // Sends the chosen method (empty if none was picked) and the current, possibly
                // discounted, total.
                buyCoursePresenter.submitPayment(paymentMethod, totalAmount, paymentDescription, walletBalance);
                break;

            case R.id.ivBack:
                finishWithRemovedVideos();
                break;
            case R.id.tvApply:
                // Sends the trimmed promo code with the launch price, so a second code is computed
                // against the original price, not the already discounted total.
                buyCoursePresenter.submitAliasPayment(etPromoCode.getText().toString().trim(), actualAmount);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course_videos);
        launchIntent = getIntent();
        subscriptionPrefs = getSharedPreferences("Subscription", MODE_PRIVATE);
        // getExtras() must be non-null here, and the launching screen must supply price and type.
        price = launchIntent.getExtras().getString("price");
        subscriptionType = launchIntent.getExtras().getString("type");
        // Both presenters are created and attached before initViews, so the views and listeners
        // set up afterwards can call them.
        paymentPresenter = new PaymentPresenterImpl(this, new PaymentRemoteModel(RetrofitClient.getApiRetrofit()));
        paymentPresenter.attachView();
        buyCoursePresenter = new BuyCourseVideosPresenterImpl(this, new BuyCourseVideosInteractorImpl(RetrofitClient.getApiRetrofit()));
        buyCoursePresenter.attachView();
        // Must follow the extras reads, because it parses price.
        initViews();
        setupHeader();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        buyCoursePresenter.detachView();
    }

    /**
     * Shows the launch price struck through and the new amount without the rupee symbol. The new
     * amount and the promo id then become the values used by every later purchase. For example, a
     * price of 500 with updatedAmount 400 strikes through 500 and sets totalAmount to 400.0.
     */
    @Override
    public void showAliasDetails(String promoCodeId, double updatedAmount) {
        tvStrikeAmount.setVisibility(View.VISIBLE);
        tvStrikeAmount.setText(getString(R.string.rupee_symbol) + AmountFormatter.format(actualAmount));
        tvTotalAmount.setText(AmountFormatter.format(updatedAmount));
        tvStrikeAmount.setPaintFlags(tvStrikeAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        promoCode = promoCodeId;
        totalAmount = updatedAmount;
    }

    /**
     * Records the purchase with method innerWallet and the current total.
     */
    @Override
    public void showAmountError() {
        buyCoursePresenter.purchaseStandard(subscriptionPrefs.getString("stdId", ""), subscriptionPrefs.getString("lanId", ""), "innerWallet", String.valueOf(totalAmount), subscriptionType, promoCode);
    }

    /**
     * Forwards the order id and amount to Razorpay checkout.
     */
    @Override
    public void openCheckout(String paymentIntentIs, String amount) {
        startRazorpayCheckout(paymentIntentIs, amount);

    }

    /**
     * Razorpay success callback. It records the purchase with method online and the current total,
     * then shows a toast.
     */
    @Override
    public void onPaymentSuccess(String paymentId) {
        buyCoursePresenter.purchaseStandard(subscriptionPrefs.getString("stdId", ""), subscriptionPrefs.getString("lanId", ""), "online", String.valueOf(totalAmount), subscriptionType, promoCode);
        Toast.makeText(this, "Payment Success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Proceed opens AddCreditsActivity with request 1227. An OK result from it refreshes the
     * balance and resubmits the payment in onActivityResult.
     */
    @Override
    public void showInsufficientBalance() {
        CustomAlertBuilder builder = new CustomAlertBuilder(this);
        builder.setMessage(R.string.add_amount_wallet);
        builder.setPositiveButton(R.string.text_proceed, new ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(BuySubscriptionActivity.this, AddCreditsActivity.class);
                startActivityForResult(intent, 1227);
            }
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.show();


    }

    @Override
    public void updateBalance(double balance) {
    }

    /**
     * Razorpay failure callback. Only the message is shown, and the code is not used.
     */
    @Override
    public void onPaymentError(int i, String s) {
        showError2(s);
    }

    /**
     * The message must be set before onContentPurchased, because that dialog reads successMessage.
     */
    @Override
    public void onStandardPurchased() {
        successMessage = getString(R.string.text_subscription_success);
        onContentPurchased();
    }

    @Override
    public void showError(String s) {
        showError2(s);
    }
}
