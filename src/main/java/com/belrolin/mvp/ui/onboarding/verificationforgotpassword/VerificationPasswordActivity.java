/*
 * Shows a four-box code entry screen for the forgot-password flow, sends the entered code through
 * VerificationPresenter, and opens ResetPasswordActivity with the token the presenter returns.
 * onCreate reads the phone and country code extras, wires the views and the SMS retriever, then
 * builds and attaches the presenter; onDestroy unregisters the receiver and detaches the
 * presenter. Typed digits, digits written by fillOtp and the resend link all act on the same
 * otpLayout children and the same phone and countryCode fields. When the reset screen returns
 * RESULT_OK under request code 123, this screen passes RESULT_OK back and closes.
 */
package com.belrolin.mvp.ui.onboarding.verificationforgotpassword;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.onboarding.resetpassword.ResetPasswordActivity;
import com.belrolin.mvp.util.otpRetriever.OtpListener;
import com.belrolin.mvp.util.otpRetriever.SmsReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

public class VerificationPasswordActivity extends BaseActivity implements VerificationPasswordView, View.OnClickListener, OtpListener {

    private VerificationPresenter presenter;

    private AppCompatTextView numberView;
    private AppCompatTextView changeNumberView;
    private AppCompatTextView resendOtpView;
    private LinearLayoutCompat otpLayout;

    private String phone;
    private String countryCode;

    /**
     * The receiver object is built once and reused; smsReceiverRegistered records whether it is
     * currently registered, so registerReceiver runs once per registration and onDestroy
     * unregisters only when needed.
     */
    private SmsReceiver smsReceiver;
    private boolean smsReceiverRegistered;
    /**
     * Number of boxes walked by setupOtpFields and fillOtp; otpLayout must hold at least this many
     * EditText children or getChildAt returns null.
     */
    private int otpLength = 4;

    /**
     * The extra keys must match the ones onCreate reads; onCreate masks the number with substring,
     * so callers must pass a non-null number of at least three characters.
     */
    public static Intent createIntent(Context context, String number, String countryCode) {
        return new Intent(context, VerificationPasswordActivity.class)
                .putExtra("extra_phone", number)
                .putExtra("extra_country_code", countryCode);
    }

    /**
     * Assigns the view fields that setupResendLink and the masked-number setText in onCreate use,
     * so it must run before them. The change-number link is hidden because this flow has no
     * handler for it.
     */
    private void initViews() {
        TextView screenLabelView = findViewById(R.id.tvScreenLabel);
        numberView = findViewById(R.id.tvNumber);
        changeNumberView = findViewById(R.id.tvChangeNum);
        resendOtpView = findViewById(R.id.tvResendOtp);
        otpLayout = findViewById(R.id.llOtp);

        screenLabelView.setText(R.string.verification);
        changeNumberView.setVisibility(View.GONE);
        registerSmsReceiver();
    }

    private void setupSubmitButton() {
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        setupResendLink();
    }

    private void setupBackButton() {
        AppCompatImageView backView = findViewById(R.id.ivBack);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
    }

    /**
     * Turns the resend_otp text inside resendOtpView into a clickable link. A click restarts the
     * SMS retriever before asking the presenter to resend, so the new message can be picked up;
     * phone and countryCode are read at click time.
     */
    private void setupResendLink() {
        Link resendOtpLink = new Link(getString(R.string.resend_otp));
        resendOtpLink.setTextColor(ContextCompat.getColor(this, R.color.blue));
        resendOtpLink.setUnderlined(false);
        resendOtpLink.setOnClickListener(clickedText -> {
            registerSmsReceiver();
            presenter.resendOtp(countryCode, phone);
        });
        LinkBuilder loginLinkBuilder = LinkBuilder.on(resendOtpView);
        loginLinkBuilder.addLink(resendOtpLink);
        loginLinkBuilder.build();
    }

    /**
     * Starts the Play services SMS retriever and, only once it reports success, registers the
     * receiver for SMS_RETRIEVED_ACTION. Each resend calls this again: the retriever is restarted
     * every time, but the flag check keeps the same receiver from being registered twice. If the
     * start task fails, nothing is registered and onDestroy skips the unregister.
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

            // Hands this activity to the receiver as its OtpListener, so fillOtp and onTimeout are
            // the callbacks it is given.
            smsReceiver.setOtpListener(this);

            IntentFilter smsIntentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, smsIntentFilter);
            smsReceiverRegistered = true;
        });
    }

    /**
     * Links the boxes so focus follows typing: a non-empty box moves focus to the next one, except
     * the last, and Delete in an empty box moves back one, except the first. Example: typing into
     * position 1 focuses position 2; Delete on an empty position 2 focuses position 1. The cast
     * requires every child up to otpLength to be an EditText.
     */
    private void setupOtpFields() {

        for (int i = 0; i < otpLength; i++) {

            EditText editText = (EditText) otpLayout.getChildAt(i);

            int position = i;

            if (i < otpLength) {
                editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Delete on an empty field moves focus to the previous field
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (editText.getText().toString().trim().isEmpty()) {
                                if (position != 0) {
                                    otpLayout.getChildAt(position - 1).requestFocus();
                                }
                            }
                        }
                        // Returning false lets the EditText still handle the key, so Delete in a
                        // non-empty box erases its digit as usual.
                        return false;
                    }
                });

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An emptied box keeps focus; moving back is left to the key listener
                        // above.
                        if (editText.getText().toString().trim().isEmpty()) {
                        } else if (position != otpLength - 1) {
                            otpLayout.getChildAt(position + 1)
                                    .requestFocus();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void openResetPassword(String token) {
        // Request code 123 is the one onActivityResult checks before closing this screen after a
        // successful reset.
        startActivityForResult(ResetPasswordActivity.createIntent(this, token), 123);
    }

    @Override
    public void onTimeout() {

    }


    @Override
    public void fillOtp(String otp) {

        // Writes the first otpLength characters of otp into the boxes, one per box, e.g. "4821"
        // puts 4, 8, 2, 1 into positions 0 to 3. otp must have at least otpLength characters or
        // charAt throws. Each setText also fires that box's TextWatcher, moving focus along the
        // row.
        for (int i = 0; i < otpLength; i++) {

            String digit = String.valueOf(otp.charAt(i));

            ((EditText) otpLayout.getChildAt(i)).setText(digit);

            // On the fourth box the cursor is placed after the digit.
            if (i == 3) {
                ((EditText) otpLayout.getChildAt(i)).setSelection(digit.length());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful reset under this screen's request code ends it; any other result
        // leaves the user here to retry.
        if (resultCode == RESULT_OK && requestCode == 123){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSubmit:
                // Reads the four boxes by position, trimmed; the cast requires them to be
                // AppCompatEditText. Blank checks and joining the digits happen in the presenter.
                presenter.verifyOtp(countryCode,
                        phone,

                        ((AppCompatEditText) otpLayout.getChildAt(0)).getText().toString().trim(),
                        ((AppCompatEditText) otpLayout.getChildAt(1)).getText().toString().trim(),
                        ((AppCompatEditText) otpLayout.getChildAt(2)).getText().toString().trim(),
                        ((AppCompatEditText) otpLayout.getChildAt(3)).getText().toString().trim());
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
        countryCode = getIntent().getStringExtra("extra_country_code");

        initViews();
        setupBackButton();
        setupSubmitButton();

        setupOtpFields();

        // The presenter is created after all listeners are set; no click can reach the null field
        // because clicks are only delivered after onCreate returns.
        presenter = new VerificationPasswordPresenterImpl(this, new VerificationPasswordInteractorImpl(RetrofitClient.getApiRetrofit()));
        // Paired with detachView in onDestroy. The presenter's callbacks act only while
        // isViewAttached() is true.
        presenter.attachView();

        // Masks the number, keeping only the country code and last three digits, e.g. countryCode
        // "+1" and phone "5550123" show "+1*******123". phone must be non-null with at least three
        // characters or substring throws.
        numberView.setText(String.format("%s*******%s", countryCode, phone.substring(phone.length()-3)));
    }

    @Override
    protected void onDestroy() {

        // Unregisters only if the success callback actually registered the receiver;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if (smsReceiverRegistered) {
            unregisterReceiver(smsReceiver);
            smsReceiverRegistered = false;
        }

        super.onDestroy();
        presenter.detachView();
    }
}
