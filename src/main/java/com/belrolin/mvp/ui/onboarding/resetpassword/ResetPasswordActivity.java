/*
 * Runs the set-password screen. createIntent puts the reset token under "extra_token", and
 * onCreate reads it back. Save sends the token and both trimmed passwords to the presenter, and
 * the presenter reports field errors back through showPasswordError and showConfirmError. After a
 * successful reset, the presenter shows the server's message. When the user acts on that message,
 * onPasswordReset sets RESULT_OK and finishes, so the caller learns that the reset is done.
 */
package com.belrolin.mvp.ui.onboarding.resetpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.ui.customview.MaterialEditText;
import com.belrolin.mvp.util.AppUtils;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordView, View.OnClickListener {

    private ResetPasswordPresenter presenter;

    private MaterialEditText newPasswordInput;
    private MaterialEditText confirmPasswordInput;
    private AppCompatTextView toggleNewPasswordButton;
    private AppCompatTextView toggleConfirmPasswordButton;

    private String token;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent createIntent(Context context, String token) {
        return new Intent(context, ResetPasswordActivity.class).putExtra("extra_token", token);
    }

    private void bindViews() {
        TextView screenLabelText = findViewById(R.id.tvScreenLabel);
        this.newPasswordInput = findViewById(R.id.etNewPassword);
        this.confirmPasswordInput = findViewById(R.id.etConfirmPassword);
        this.toggleNewPasswordButton = findViewById(R.id.tvHide);
        this.toggleConfirmPasswordButton = findViewById(R.id.tvConfirmHide);
        screenLabelText.setText(R.string.set_password);
    }

    /**
     * Must run after bindViews, because both toggle fields are null until bindViews assigns them.
     */
    private void setClickListeners() {
        findViewById(R.id.btnSave).setOnClickListener(this);
        this.toggleNewPasswordButton.setOnClickListener(this);
        this.toggleConfirmPasswordButton.setOnClickListener(this);
    }

    private void setupBackButton() {
        ImageView backButton = findViewById(R.id.ivBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    @Override
    public void showPasswordError(int messageStringId, boolean isToShowToast) {
        if (!isToShowToast) {
            newPasswordInput.setError(getString(messageStringId));
        } else {
            confirmPasswordInput.setError(getString(messageStringId));
        }
    }

    @Override
    public void onPasswordReset() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showConfirmError(int messageStringId) {
        confirmPasswordInput.setError(getString(messageStringId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSave:
                // token is null if the activity was started without the extra; it is passed to the
                // presenter unchanged.
                presenter.submit(token, newPasswordInput.getText().toString().trim(), confirmPasswordInput.getText().toString().trim());
                break;
            case R.id.tvHide:
                // Each toggle changes only its own field, so the two passwords can be shown or
                // hidden independently.
                AppUtils.togglePasswordVisibility(newPasswordInput, toggleNewPasswordButton);
                break;
            case R.id.tvConfirmHide:
                AppUtils.togglePasswordVisibility(confirmPasswordInput, toggleConfirmPasswordButton);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        bindViews();
        setupBackButton();
        setClickListeners();
        this.token = getIntent().getStringExtra("extra_token");
        this.presenter = new ResetPasswordPresenterImpl(this, new ResetPasswordRepository(RetrofitClient.getApiRetrofit()));
        // Opens the window in which presenter callbacks may update this view; detachView in
        // onDestroy closes it.
        this.presenter.attachView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.detachView();
    }
}
