/*
 * Runs the checkout screen for a subject, a course or single videos. onCreate passes the intent's
 * lists to the presenter, which calls showItems back to fill the cart. updateTotals then derives
 * the totals and the JSON array of video ids. The user picks a payment mode, may apply a promo
 * code and taps buy. The presenter answers through the view callbacks by opening the Instamojo
 * page, the Paytm SDK, the add-credits screen or a dialog. Online results return through
 * onActivityResult or the Paytm callback and end in purchaseItems, built from fields shared by
 * these methods.
 */
package com.belrolin.mvp.ui.buycoursevideos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.dialog.CustomAlertBuilder;
import com.belrolin.mvp.data.model.coursedetails.CourseDetailsResponse;
import com.belrolin.mvp.data.model.coursevideos.Videodetail;
import com.belrolin.mvp.data.model.paymentPaytmResponse.PaymentPaytm;
import com.belrolin.mvp.data.model.subjectvideosdetail.Subjects;
import com.belrolin.mvp.data.model.videodetails.VideoDetailsResponse;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.buycoursevideos.adapter.CourseVideoAdapter;
import com.belrolin.mvp.ui.buycoursevideos.model.CourseVideo;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.extraclass.SubscriptionActivity;
import com.belrolin.mvp.ui.payment.AddCreditsActivity;
import com.belrolin.mvp.ui.payment.InstamojoWebviewActivity;
import com.belrolin.mvp.util.AmountFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the presenter's view and as the click listener for the buy button, the promo
 * Apply text and the back icon.
 */
public class BuyCourseVideosActivity extends BaseActivity implements BuyCourseView, View.OnClickListener {

    private static final String EXTRA_VIDEO_LIST = "extra_video_list";
    private static final String EXTRA_COURSE_DETAIL = "extra_course_detail";
    private static final String EXTRA_VIDEO_DETAIL = "extra_video_detail";
    private static final String EXTRA_SUBJECT_DETAIL = "extra_subject_detail";
    private static final String EXTRA_COURSE_NAME = "extra_course_name";
    private static final String EXTRA_SUBJECT_NAME = "extra_subject_name";
    private static final String EXTRA_SUBJECT_ID = "extra_subject_id";
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them and acts only on
     * RESULT_OK results.
     */
    private static final int REQUEST_PAYMENT_SUCCESS = 2;
    private static final int REQUEST_INSTAMOJO = 126;
    private static final int REQUEST_ADD_CREDITS = 1227;

    private RecyclerView recyclerView;
    private AppCompatTextView totalAmountText;
    private AppCompatTextView walletAmountText;
    private AppCompatEditText promoCodeInput;
    private AppCompatTextView applyPromoText;
    private RadioGroup paymentRadioGroup;
    private AppCompatButton buyButton;
    private AppCompatTextView strikeAmountText;
    private CourseVideoAdapter adapter;

    private BuyCourseContract presenter;
    /**
     * Ids of videos the user removed from the cart, sent back to the caller under
     * extra_remove_video_ids whenever the screen closes through finishWithRemovedVideos.
     */
    private ArrayList<String> removedVideoIds = new ArrayList<>();
    /**
     * Stays empty until a payment radio button is checked; onCheckedChanged sets it to
     * innerWallet, instaMojo or paytm, and it is passed as it stands to startPayment and
     * purchaseItems.
     */
    private String paymentMode = "";
    private String purchaseDescription = "Buying videos";
    private ArrayList<CourseVideo> cartItems = new ArrayList<>();
    /**
     * Video ids of the cart, appended to by updateTotals; it is reset only when an item is
     * removed, right before updateTotals rebuilds it.
     */
    private JSONArray itemsJson = new JSONArray();
    /**
     * Null until the presenter accepts a promo code through showTransferSuccess, and passed to
     * purchaseItems either way.
     */
    private String promoCode;
    /**
     * totalAmount is the cart sum before any promo; payableAmount starts equal to it and only
     * showTransferSuccess lowers it. Example: costs 300 and 200 give both 500, and a promo
     * returning 450 leaves totalAmount 500 and payableAmount 450.
     */
    private double totalAmount;
    private double payableAmount;
    /**
     * Read from AppStorage in initViews and read again after the add-credits screen returns OK.
     */
    private double walletBalance = 0;
    /**
     * Set in onCreate to type_subject, type_course or type_video and sent with every purchase.
     */
    private String purchaseType = "";
    /**
     * Built in onCreate from the names of the items being bought and shown by onPaymentSuccess.
     */
    private String successMessage;
    /**
     * Gateway result forwarded to purchaseItems: the Paytm bundle as JSON, or the payment_detail
     * extra from the Instamojo screen.
     */
    private String paymentDetail;

    /**
     * The course id is stored under the course-name key, which onCreate reads back into courseId;
     * subjectName and courseId decide which purchase type onCreate picks.
     */
    public static Intent newIntent(Context context,
                                   ArrayList<Videodetail> courseVideoItems,
                                   ArrayList<CourseDetailsResponse> courseItems,
                                   ArrayList<VideoDetailsResponse> videoItems,
                                   ArrayList<Subjects> subjectItems,
                                   String courseId,
                                   String subjectName,
                                   String subjectId) {
        return new Intent(context, BuyCourseVideosActivity.class)
                .putExtra(EXTRA_VIDEO_LIST, courseVideoItems)
                .putExtra(EXTRA_COURSE_DETAIL, courseItems)
                .putExtra(EXTRA_VIDEO_DETAIL, videoItems)
                .putExtra(EXTRA_SUBJECT_DETAIL, subjectItems)
                .putExtra(EXTRA_COURSE_NAME, courseId)
                .putExtra(EXTRA_SUBJECT_NAME, subjectName)
                .putExtra(EXTRA_SUBJECT_ID, subjectId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course_videos);

        // Only videoItems is checked for null below, so the list used by the branch that runs must
        // be present in the intent.
        ArrayList<Videodetail> courseVideos = getIntent().getParcelableArrayListExtra(EXTRA_VIDEO_LIST);
        ArrayList<CourseDetailsResponse> courseItems = getIntent().getParcelableArrayListExtra(EXTRA_COURSE_DETAIL);
        ArrayList<VideoDetailsResponse> videoItems = getIntent().getParcelableArrayListExtra(EXTRA_VIDEO_DETAIL);
        ArrayList<Subjects> subjectItems = getIntent().getParcelableArrayListExtra(EXTRA_SUBJECT_DETAIL);
        String courseId = getIntent().getStringExtra(EXTRA_COURSE_NAME);
        String subjectName = getIntent().getStringExtra(EXTRA_SUBJECT_NAME);

        String itemNames = null;
        // Views are bound before the header, list and listeners are set up, and the adapter exists
        // before the presenter is built, since the presenter's showItems callback writes into the
        // adapter.
        initViews();
        setupHeader();
        setupRecyclerView();
        setupListeners();
        presenter = new BuyCoursePresenter(this, new PaymentRepository(RetrofitClient.getApiRetrofit()));
        // The view is attached before showPurchasableItems so the presenter has a view to report
        // the items to.
        presenter.attachView();
        presenter.showPurchasableItems(courseVideos, courseItems, videoItems, subjectItems, courseId, subjectName);

        // Button label, success message and purchase type depend on what is being bought
        if (!subjectName.isEmpty()) {
            // A non-empty subject name wins over the course id, and the video branch runs only
            // when both are empty; both strings must be non-null because isEmpty is called on
            // them.
            buyButton.setText(R.string.buy_subject);
            for (int i = 0; i < subjectItems.size(); i++) {
                // Joins names with a comma; itemNames starts null so the first name is taken
                // alone. Example: Physics then Chemistry give "Physics, Chemistry".
                itemNames = itemNames == null ? subjectItems.get(i).getSubcourseName() : itemNames + ", " + subjectItems.get(i).getSubcourseName();
            }
            successMessage = getString(R.string.text_subject) + " (" + itemNames + ") " + getString(R.string.text_subject_success);
            purchaseType = "type_subject";
        } else if (!courseId.isEmpty()) {
            buyButton.setText(R.string.buy_course);
            for (int i = 0; i < courseItems.size(); i++) {
                itemNames = itemNames == null ? courseItems.get(i).getCourseName() : itemNames + ", " + courseItems.get(i).getCourseName();
            }
            successMessage = getString(R.string.text_course) + " (" + itemNames + ") " + getString(R.string.text_course_success);
            purchaseType = "type_course";
        } else {
            // For videos, the names come from videoItems when present and otherwise from the
            // course video list.
            if (videoItems != null) {
                buyButton.setText(R.string.buy_videos);
                for (int i = 0; i < videoItems.size(); i++) {
                    itemNames = itemNames == null ? videoItems.get(i).getVideoName() : itemNames + ", " + videoItems.get(i).getVideoName();
                }
            } else {
                buyButton.setText(R.string.buy_videos);
                for (int i = 0; i < courseVideos.size(); i++) {
                    itemNames = itemNames == null ? courseVideos.get(i).getName() : itemNames + ", " + courseVideos.get(i).getName();
                }
            }
            successMessage = getString(R.string.text_videos) + " (" + itemNames + ") " + getString(R.string.text_videos_success);
            purchaseType = "type_video";
        }

    }

    private void initViews() {
        recyclerView = findViewById(R.id.rvItems);
        totalAmountText = findViewById(R.id.tvTotalAmount);
        walletAmountText = findViewById(R.id.tvWalletAmount);
        promoCodeInput = findViewById(R.id.etPromoCode);
        applyPromoText = findViewById(R.id.tvApply);
        paymentRadioGroup = findViewById(R.id.radioGroup);
        RadioButton onlineRadio = findViewById(R.id.rbOnlinePayment);
        RadioButton paytmRadio = findViewById(R.id.rbPaytm);
        RadioButton walletRadio = findViewById(R.id.rbEduCtWallet);
        buyButton = findViewById(R.id.btnBuy);
        strikeAmountText = findViewById(R.id.tvStrikeAmount);
        RelativeLayout paymentMethodsContainer = findViewById(R.id.rlPayment);
        AppCompatTextView paymentLabel = findViewById(R.id.tvPaymentLabel);

        // The balance is read once here from the stored user data; the add-credits result
        // refreshes it later.
        walletBalance = AppStorage.getUserData().getWallet().getBalance();

        walletAmountText.setText(getString(R.string.rupee_symbol)
                .concat(AmountFormatter.format(walletBalance)));
    }

    private void setupRecyclerView() {
        adapter = new CourseVideoAdapter(new CourseVideoAdapter.OnRemoveClickListener() {
            @Override
            public void onRemoveClick(CourseVideo item) {
                // Records the id for the caller, then drops the item; an emptied cart finishes the
                // screen with the removed ids.
                removedVideoIds.add(item.getVideoId());
                cartItems.remove(item);
                if (cartItems.isEmpty()) finishWithRemovedVideos();
                adapter.setVideos(cartItems);
                // updateTotals appends every cart id to itemsJson, so the array is replaced with
                // an empty one first; otherwise the removed id and repeats of the remaining ids
                // would stay in the purchase payload.
                itemsJson = new JSONArray(new ArrayList<String>());
                updateTotals();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        applyPromoText.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        paymentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio button to the mode string sent to the presenter; any
                // other id leaves paymentMode unchanged.
                switch (checkedId) {
                    case R.id.rbEduCtWallet:
                        paymentMode = "innerWallet";
                        break;
                    case R.id.rbOnlinePayment:
                        paymentMode = "instaMojo";
                        break;
                    case R.id.rbPaytm:
                        paymentMode = "paytm";
                        break;
                }
            }
        });
    }

    private void setupHeader() {
        // Shows the back icon on a white header; a click on it goes through onClick to
        // finishWithRemovedVideos.
        RelativeLayout headerContainer = findViewById(R.id.header);
        headerContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        ImageView backIcon = findViewById(R.id.ivBack);
        TextView headerText = findViewById(R.id.tvHeader);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        headerText.setText(R.string.payment);
    }

    private void finishWithRemovedVideos() {
        // Reuses the launch intent as the result, so the caller gets back its own extras plus the
        // removed ids, even when that list is empty.
        Intent responseIntent = getIntent().putStringArrayListExtra("extra_remove_video_ids", removedVideoIds);
        setResult(Activity.RESULT_OK, responseIntent);
        finish();
    }

    /**
     * Sums item costs and appends each id to itemsJson. The stored totals are parsed back from the
     * formatted text, so they carry the same digits as the display. payableAmount is reset to the
     * full total, so a promo price applied earlier no longer counts in it.
     */
    private void updateTotals() {
        double amount = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            itemsJson.put(cartItems.get(i).getVideoId());
            amount += cartItems.get(i).getCost();
        }
        totalAmountText.setText(getString(R.string.rupee_symbol).concat(AmountFormatter.format(amount)));
        totalAmount = Double.valueOf(AmountFormatter.format(amount));
        payableAmount = Double.valueOf(AmountFormatter.format(amount));
    }

    @Override
    public void showMessage(int successRes) {
        CustomAlertBuilder alertDialog = new CustomAlertBuilder(this);
        alertDialog.setMessage(successRes);
        alertDialog.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {
                presenter.startPayment(paymentMode, 1, purchaseDescription, walletBalance);
            }
        });
        alertDialog.setNegativeButton(R.string.text_cancel, new ClickListener() {
            @Override
            public void onClick() {
                finishWithRemovedVideos();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void showError(String errorRes) {

        CustomAlertBuilder alertDialog = new CustomAlertBuilder(this);
        alertDialog.setMessage(errorRes);
        alertDialog.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {

            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void showInstamojoPage(String url) {
        // The result comes back to onActivityResult under REQUEST_INSTAMOJO.
        startActivityForResult(InstamojoWebviewActivity.createIntent(this, url), REQUEST_INSTAMOJO);
    }

    @Override
    public void showPaytmPage(PaymentPaytm paymentPaytm) {

        PaytmPGService Service = PaytmPGService.getProductionService();

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("MID", paymentPaytm.getMid());
        paramMap.put("ORDER_ID", paymentPaytm.getOrderId());
        paramMap.put("CUST_ID", paymentPaytm.getCustId());
        paramMap.put("INDUSTRY_TYPE_ID", paymentPaytm.getIndustryTypeId());
        paramMap.put("CHANNEL_ID", paymentPaytm.getChannelId());
        paramMap.put("TXN_AMOUNT", paymentPaytm.getTxnAmount());
        paramMap.put("WEBSITE", paymentPaytm.getWebsite());
        paramMap.put("CALLBACK_URL", paymentPaytm.getCallbackUrl());
        paramMap.put("EMAIL", paymentPaytm.getEmail());
        paramMap.put("MOBILE_NO", paymentPaytm.getMobileNo());
        paramMap.put("CHECKSUMHASH", paymentPaytm.getChecksumHash());

        Service.initialize(new PaytmOrder(paramMap), null);
        // Each outcome other than a transaction response (back press, no network, failed client
        // authentication, page or UI error) only hides the progress indicator, and no purchase is
        // submitted.
        Service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onBackPressedCancelTransaction() {
                hideProgress();
            }

            @Override
            public void networkNotAvailable() {
                hideProgress();
            }

            @Override
            public void onTransactionResponse(Bundle bundle) {
                hideProgress();
                JSONObject obj = new JSONObject();
                Set<String> keys = bundle.keySet();

                // Only RESPCODE 01 counts as paid. The whole bundle is copied into JSON, with
                // values wrapped by JSONObject.wrap and any key that fails skipped, then sent with
                // the cart to purchaseItems; any other code shows RESPMSG.
                if (Objects.equals(bundle.getString("RESPCODE"), "01")) {
                    for (String key : keys) {
                        try {
                            obj.put(key, JSONObject.wrap(bundle.get(key)));
                        } catch (JSONException ignored) {
                        }
                    }
                    paymentDetail = obj.toString();
                    presenter.purchaseItems(itemsJson, paymentDetail, paymentMode,
                            payableAmount, totalAmount, purchaseType, promoCode);
                } else {
                    showErrorMessage(bundle.getString("RESPMSG"));
                }
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                hideProgress();
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                hideProgress();
            }

            @Override
            public void someUIErrorOccurred(String s) {
                hideProgress();
            }
        });
    }

    @Override
    public void showItems(ArrayList<CourseVideo> videoItems) {
        this.cartItems = videoItems;
        adapter.setVideos(videoItems);
        updateTotals();
    }

    @Override
    public void onPaymentSuccess() {
        CustomAlertBuilder alertDialog = new CustomAlertBuilder(this);
        alertDialog.setMessage(successMessage);
        alertDialog.setCancelable(false);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(BuyCourseVideosActivity.this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns fall through without any action.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_CREDITS:
                    // After credits are added, the balance is read again, shown, and the same
                    // payment is restarted with the new balance.
                    walletBalance = AppStorage.getUserData().getWallet().getBalance();
                    walletAmountText.setText(getString(R.string.rupee_symbol).concat(AmountFormatter.format(walletBalance)));
                    presenter.startPayment(this.paymentMode, this.payableAmount, this.purchaseDescription, this.walletBalance);
                    break;
                case REQUEST_PAYMENT_SUCCESS:
                    // For this code a retry dialog reports a payment processing error, and Retry
                    // restarts payment with the current fields.
                    CustomAlertBuilder alertDialog = new CustomAlertBuilder(this);
                    alertDialog.setMessage(R.string.error_payment_process);
                    alertDialog.setPositiveButton(R.string.text_retry, new ClickListener() {
                        @Override
                        public void onClick() {
                            presenter.startPayment(paymentMode, payableAmount, purchaseDescription, walletBalance);
                        }
                    });
                    alertDialog.setNegativeButton(R.string.text_cancel, null);
                    alertDialog.show();
                    break;
                case REQUEST_INSTAMOJO:
                    // Reads the payment_detail extra, so data must be non-null here, then submits
                    // the purchase with the current cart, amounts and promo code.
                    this.paymentDetail = data.getStringExtra("payment_detail");
                    presenter.purchaseItems(this.itemsJson, this.paymentDetail, this.paymentMode,
                            this.payableAmount, this.totalAmount, this.purchaseType, this.promoCode);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the removed-ids result before the default back handling runs.
        finishWithRemovedVideos();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Buy starts payment with the payable amount. Apply sends the trimmed promo code with the
        // pre-promo total, so a second code is checked against the full total, not the already
        // lowered price.
        switch (view.getId()) {
            case R.id.btnBuy:
                presenter.startPayment(paymentMode, payableAmount, purchaseDescription, walletBalance);
                break;
            case R.id.tvApply:
                presenter.transferToAlias(this.promoCodeInput.getText().toString().trim(), this.totalAmount);
                break;
            case R.id.ivBack:
                finishWithRemovedVideos();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView() in onCreate.
        presenter.detachView();
    }

    @Override
    public void showTransferSuccess(String aliasCode, double updatedAmount) {
        strikeAmountText.setVisibility(View.VISIBLE);
        strikeAmountText.setText(getString(R.string.rupee_symbol)
                .concat(AmountFormatter.format(this.totalAmount)));
        totalAmountText.setText(AmountFormatter.format(updatedAmount));
        strikeAmountText.setPaintFlags(strikeAmountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        this.promoCode = aliasCode;
        this.payableAmount = updatedAmount;
    }

    @Override
    public void showInvalidAmount() {
        presenter.purchaseItems(this.itemsJson, null, this.paymentMode,
                this.payableAmount, this.totalAmount, this.purchaseType, this.promoCode);
    }

    @Override
    public void showInsufficientBalance() {
        CustomAlertBuilder alertDialog = new CustomAlertBuilder(this);
        alertDialog.setMessage(R.string.add_amount_wallet);
        alertDialog.setPositiveButton(R.string.text_proceed, new ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(BuyCourseVideosActivity.this, AddCreditsActivity.class);
                startActivityForResult(intent, REQUEST_ADD_CREDITS);
            }
        });
        alertDialog.setNegativeButton(R.string.text_cancel, null);
        alertDialog.show();
    }

}
