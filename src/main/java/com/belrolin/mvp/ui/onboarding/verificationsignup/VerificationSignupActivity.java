/*
 * Runs the phone verification step of sign-up: the user enters a four-digit code sent by SMS, may
 * resend it or change the number, and on success the screen returns RESULT_OK. onCreate reads the
 * phone, country code and token extras, wires four chained code boxes, starts the SMS retriever,
 * then creates and attaches VerificationSignupPresenter. The token goes with every presenter call,
 * and the sign-up choices in MyApplication.signUpData go with the verify request. The view
 * callbacks onSignUpSuccess, onSignUpError and onOtpVerified update this screen; onDestroy
 * unregisters the receiver and detaches the presenter.
 */
package com.belrolin.mvp.ui.onboarding.verificationsignup;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.belrolin.mvp.MyApplication;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.util.ChangeNumberDialog;
import com.belrolin.mvp.util.ChangeNumberListener;
import com.belrolin.mvp.util.otpRetriever.OtpListener;
import com.belrolin.mvp.util.otpRetriever.SmsReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

public class VerificationSignupActivity extends BaseActivity implements VerificationSignupView, View.OnClickListener, OtpListener, ChangeNumberListener {

    private VerificationSignupPresenter presenter;

    private AppCompatTextView numberView;
    private AppCompatTextView changeNumberView;
    private AppCompatTextView resendOtpView;
    private LinearLayoutCompat otpLayout;


    /**
     * Direct references to the four boxes, used for focus chaining, submit and clearing; fillOtp
     * instead writes to otpLayout's children by index.
     */
    private EditText firstOtpField,
            secondOtpField,
            thirdOtpField,
            fourthOtpField;

    private int otpLength = 4;

    /**
     * phone and countryCode are replaced when onOtpVerified runs; token stays as passed in the
     * intent and goes with every presenter call.
     */
    private String phone;
    private String token;
    private String countryCode;

    private SmsReceiver smsReceiver;
    private boolean smsReceiverRegistered;

    /**
     * Chains one pair of boxes: any text in the first moves focus to the second, and Delete in an
     * empty second box returns focus to the first. Called for pairs 1-2, 2-3 and 3-4, so each
     * inner box gets both a forward and a backward link while the last box has no forward move.
     */
    private void linkOtpFields(EditText firstOtpField, EditText secondOtpField) {
        firstOtpField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    secondOtpField.requestFocus();
                }
            }
        });
        secondOtpField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on an empty field moves focus back to the previous field
                if (secondOtpField.getText().length() == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
                    // The check has no action filter, so it runs on both key down and key up of
                    // the same press.
                    firstOtpField.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * Sends the untrimmed box texts along with the token and the shared signUpData; checking and
     * joining the digits are left to the presenter.
     */
    private void submitOtp(String firstOtp, String secondOtp, String thirdOtp, String fourthOtp) {
        presenter.verifyOtp(token, phone, firstOtp, secondOtp, thirdOtp, fourthOtp, MyApplication.signUpData);
    }

    /**
     * The three extra keys must match onCreate; number must be non-null with at least three
     * characters because onCreate masks it with substring.
     */
    public static Intent createIntent(Context context, String number, String countryCode, String token) {
        return new Intent(context, VerificationSignupActivity.class)
                .putExtra("extra_phone", number)
                .putExtra("extra_country_code", countryCode)
                .putExtra("extra_token", token);
    }

    /**
     * Assigns every view field that setupSubmitButton, linkOtpFields and the masked-number setText
     * later use, so it has to run first; it also starts the SMS receiver.
     */
    private void initViews() {
        TextView screenLabelView = findViewById(R.id.tvScreenLabel);
        numberView = findViewById(R.id.tvNumber);
        changeNumberView = findViewById(R.id.tvChangeNum);
        resendOtpView = findViewById(R.id.tvResendOtp);
        otpLayout = findViewById(R.id.llOtp);

        firstOtpField = findViewById(R.id.etOtp1);

        secondOtpField = findViewById(R.id.etOtp2);

        thirdOtpField = findViewById(R.id.etOtp3);

        fourthOtpField = findViewById(R.id.etOtp4);

        screenLabelView.setText(R.string.verification);
        registerSmsReceiver();
    }

    private void setupSubmitButton() {
        changeNumberView.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        setupResendLink();
    }

    private void setupBackButton() {
        AppCompatImageView backView = findViewById(R.id.ivBack);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
    }

    /**
     * A click restarts the SMS retriever, then asks the presenter to resend with the token to the
     * current phone, which reflects any number changed through onOtpVerified.
     */
    private void setupResendLink() {
        Link resendOtpLink = new Link(getString(R.string.resend_otp));
        resendOtpLink.setTextColor(ContextCompat.getColor(this, R.color.blue));
        resendOtpLink.setUnderlined(false);
        resendOtpLink.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                registerSmsReceiver();
                presenter.resendOtp(token, phone);
            }
        });
        LinkBuilder loginLinkBuilder = LinkBuilder.on(resendOtpView);
        loginLinkBuilder.addLink(resendOtpLink);
        loginLinkBuilder.build();
    }

    /**
     * The receiver object is built once, the retriever is restarted on every call, and the flag
     * keeps registerReceiver from running twice for the one receiver; a failed start registers
     * nothing.
     */
    private void registerSmsReceiver() {

        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver();
        }

        SmsRetrieverClient client = SmsRetriever.getClient(this);

        client.startSmsRetriever().addOnSuccessListener(aVoid -> {

            if (smsReceiverRegistered) {
                return;
            }

            smsReceiver.setOtpListener(this);

            IntentFilter smsIntentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, smsIntentFilter);
            smsReceiverRegistered = true;
        });
    }

    @Override
    public void onTimeout() {
    }

    /**
     * Empties all four boxes and puts focus on the first so a new code can be typed. Clearing
     * fires the linked TextWatchers, but empty text does not move focus forward.
     */
    @Override
    public void onSignUpError() {
        firstOtpField.getText().clear();
        secondOtpField.getText().clear();
        thirdOtpField.getText().clear();
        fourthOtpField.getText().clear();
        firstOtpField.requestFocus();
    }

    @Override
    public void fillOtp(String otp) {

        // Writes otp's first four characters into otpLayout's children by index, e.g. "7305" fills
        // 7, 3, 0, 5; a shorter string makes charAt throw. Each setText fires the linkOtpFields
        // watcher and moves focus forward, and the fourth box also gets its cursor placed after
        // the digit.
        for (int i = 0; i < otpLength; i++) {

            String digit = String.valueOf(otp.charAt(i));

            ((EditText) otpLayout.getChildAt(i)).setText(digit);

            if (i == 3) {
                ((EditText) otpLayout.getChildAt(i)).setSelection(digit.length());
            }
        }
    }

    @Override
    public void onSignUpSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Stores the new country code and number so later resend, verify and change-number calls use
     * them, and shows the new number masked, e.g. "+1" and "5550199" give "+1*******199".
     */
    @Override
    public void onOtpVerified(String countryCode, String newNumber) {
        phone = newNumber;
        this.countryCode = countryCode;
        numberView.setText(String.format("%s*******%s", countryCode, newNumber.substring(newNumber.length() - 3)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Saves the chosen standard and language as "stdId" and "lanId" in the "Subscription"
        // preferences. commit writes them synchronously before finish.
        if (resultCode == RESULT_OK && requestCode == 123) {
            setResult(RESULT_OK);
            // Mode 0 is Context.MODE_PRIVATE, so the preferences file is private to this app.
            SharedPreferences info = getSharedPreferences("Subscription", 0);

            SharedPreferences.Editor editor = info.edit();

            editor.putString("stdId", MyApplication.signUpData.getStandardId());
            editor.putString("lanId", MyApplication.signUpData.getLanguageId());
            editor.commit();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSubmit:
                // Passes the raw texts; an empty box gives an empty string rather than null.
                submitOtp(firstOtpField.getText().toString(), secondOtpField.getText().toString(), thirdOtpField.getText().toString(), fourthOtpField.getText().toString());
                break;

            case R.id.tvChangeNum:
                // This activity is both the dialog's context and its ChangeNumberListener, so
                // onConfirm or onCancel receives the user's choice.
                ChangeNumberDialog.showChangeNumberDialog(this, this);
                break;

            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verification);

        phone = getIntent().getStringExtra("extra_phone");
        token = getIntent().getStringExtra("extra_token");
        countryCode = getIntent().getStringExtra("extra_country_code");

        initViews();
        setupSubmitButton();
        setupBackButton();

        // Chains the boxes 1 to 2, 2 to 3 and 3 to 4; these calls need the fields that initViews
        // assigned.
        linkOtpFields(firstOtpField, secondOtpField);
        linkOtpFields(secondOtpField, thirdOtpField);
        linkOtpFields(thirdOtpField, fourthOtpField);

        // Starts the retriever a second time, apart from registerSmsReceiver; this task's result
        // registers nothing.
        requestSmsConsent();

        presenter = new VerificationSignupPresenterImpl(this, new VerificationSignupInteractorImpl(RetrofitClient.getApiRetrofit()));
        presenter.attachView();

        // Shows the starting number masked; onOtpVerified repeats this format for a changed
        // number.
        numberView.setText(String.format("%s*******%s", countryCode, phone.substring(phone.length() - 3)));
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when the retriever's success callback registered the receiver, since
        // unregistering one that was never registered throws.
        if (smsReceiverRegistered) {
            unregisterReceiver(smsReceiver);
            smsReceiverRegistered = false;
        }
        super.onDestroy();

        presenter.detachView();
    }

    @Override
    public void onConfirm(String countryCode, String newNumber) {
        // Sends the current phone as the old number with the new country code and number; phone
        // and countryCode stay unchanged until onOtpVerified runs.
        presenter.changeNumber(token, phone, countryCode, newNumber);
    }

    @Override
    public void onCancel() {

    }

    private void requestSmsConsent() {
        // Starts the SMS retriever; the success and failure results are not used here.
        SmsRetrieverClient client = SmsRetriever.getClient(this);

        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Without a call to super, the system back gesture never closes this screen; only the ivBack
     * button's finish does.
     */
    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen.
    }
}
