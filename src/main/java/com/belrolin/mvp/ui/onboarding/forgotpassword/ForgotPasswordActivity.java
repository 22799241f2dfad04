/*
 * Runs the forgot-password screen: the user picks a dialing code and types a phone number, and
 * Submit hands both to the presenter. onCreate builds the presenter over a repository backed by
 * the shared Retrofit instance. The presenter validates the input, makes the request and, on
 * success, calls openVerification. That call starts the verification screen for a result. When
 * that screen returns RESULT_OK under the same request code, this activity passes RESULT_OK to its
 * own caller and closes, so the whole flow unwinds together.
 */
package com.belrolin.mvp.ui.onboarding.forgotpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.mukesh.countrypicker.CountryPicker;
import com.belrolin.mvp.R;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.ui.customview.MaterialEditText;
import com.belrolin.mvp.ui.onboarding.verificationforgotpassword.VerificationPasswordActivity;
import com.belrolin.mvp.util.KeyboardUtils;

public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordView, View.OnClickListener {

    private ForgotPasswordPresenter presenter;
    private MaterialEditText phoneInput;
    private AppCompatTextView countryCodeText;
    private CountryPicker countryPicker;

    private void bindViews() {
        TextView screenLabelText = findViewById(R.id.tvScreenLabel);
        this.phoneInput = findViewById(R.id.etPhone);
        this.countryCodeText = findViewById(R.id.tvCode);
        screenLabelText.setText(R.string.forgot_password);
        // Created once and reused for every tap on the code label, so each tap shows the same
        // dialog instance.
        this.countryPicker = CountryPicker.newInstance("Select Country");
    }

    /**
     * Must run after bindViews, because countryCodeText is null until bindViews assigns it.
     */
    private void setClickListeners() {
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        this.countryCodeText.setOnClickListener(this);
    }

    private void setupBackButton() {
        ImageView backButton = findViewById(R.id.ivBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    @Override
    public void openVerification(String countryCode, String phone) {
        // The request code 123 must match the one checked in onActivityResult, or a successful
        // verification would not close this screen.
        startActivityForResult(VerificationPasswordActivity.createIntent(this, phone, countryCode), 123);
    }

    @Override
    public void showPhoneError(int resId) {
        phoneInput.setError(getString(resId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Close this screen once the verification flow finished successfully
        if (resultCode == RESULT_OK && requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSubmit:
                // The code label's text is sent as it is shown. The phone is trimmed so that
                // surrounding spaces do not fail validation.
                presenter.submit(countryCodeText.getText().toString(), phoneInput.getText().toString().trim());
                break;
            case R.id.tvCode:
                // Hides the keyboard before the picker dialog opens, and moves focus to the phone
                // field so that typing resumes there afterwards.
                KeyboardUtils.hideKeyboard(this);
                phoneInput.requestFocus();
                countryPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                // The listener is set again on each tap. A pick closes the dialog, shows the
                // chosen dial code as the label text and puts the cursor at the end of the phone
                // number.
                countryPicker.setListener((name, code, dialCode, flagDrawableResID) -> {
                    countryPicker.dismiss();
                    countryCodeText.setText(dialCode);
                    phoneInput.setSelection(phoneInput.getText().length());
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        bindViews();
        setupBackButton();
        setClickListeners();
        presenter = new ForgotPasswordPresenterImpl(this, new ForgotPasswordRepository(RetrofitClient.getApiRetrofit()));
        // Presenter callbacks reach the view only while isViewAttached() holds. attachView here and
        // detachView in onDestroy mark the start and end of that window.
        presenter.attachView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
