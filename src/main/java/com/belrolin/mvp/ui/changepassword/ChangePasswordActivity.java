/*
 * Screen for entering the current, new and confirmation passwords, with a show/hide toggle beside
 * each field. onCreate binds the views, sets up the header and routes all clicks to one handler.
 * It then builds the presenter over a Retrofit-backed API and attaches it; onDestroy detaches it.
 * Save passes the trimmed field texts to the presenter, which validates them and calls the server.
 * The presenter reports back through the ChangePasswordView methods, which put each error on the
 * matching field.
 */
package com.belrolin.mvp.ui.changepassword;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.customview.MaterialEditText;
import com.belrolin.mvp.util.AppUtils;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordView, View.OnClickListener {

    /**
     * Created and attached in onCreate and detached in onDestroy, once for each activity instance.
     */
    private ChangePasswordPresenter presenter;
    private MaterialEditText currentPasswordEdit;
    private MaterialEditText newPasswordEdit;
    private MaterialEditText confirmPasswordEdit;
    /**
     * In onClick, tvHide is paired with the new-password field, tvConfirmHide with the
     * confirmation and tvCurrentHide with the current password.
     */
    private AppCompatTextView newPasswordToggle;
    private AppCompatTextView confirmPasswordToggle;
    private AppCompatTextView currentPasswordToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Must run before setClickListeners, which uses the toggle fields assigned here.
        bindViews();
        setupHeader();
        setClickListeners();
        // The activity is the presenter's view, and the API wraps the Retrofit instance returned
        // by RetrofitClient.
        presenter = new ChangePasswordPresenterImpl(this, new ChangePasswordApiImpl(RetrofitClient.getApiRetrofit()));
        // Paired with detachView in onDestroy. The presenter's callbacks check isViewAttached()
        // before touching this screen.
        presenter.attachView();
    }

    private void bindViews() {
        currentPasswordEdit = findViewById(R.id.etPassword);
        newPasswordEdit = findViewById(R.id.etNewPassword);
        confirmPasswordEdit = findViewById(R.id.etConfirmPassword);
        newPasswordToggle = findViewById(R.id.tvHide);
        confirmPasswordToggle = findViewById(R.id.tvConfirmHide);
        currentPasswordToggle = findViewById(R.id.tvCurrentHide);
    }

    private void setClickListeners() {
        findViewById(R.id.btnSave).setOnClickListener(this);
        newPasswordToggle.setOnClickListener(this);
        confirmPasswordToggle.setOnClickListener(this);
        currentPasswordToggle.setOnClickListener(this);
    }

    private void setupHeader() {
        AppCompatImageView backButton = findViewById(R.id.ivBack);
        AppCompatTextView headerText = findViewById(R.id.tvHeader);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        headerText.setText(R.string.change_password);
        RelativeLayout header = findViewById(R.id.header);
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the attachView call made in onCreate.
        presenter.detachView();
    }

    @Override
    public void showFieldError(int errorId, boolean isNewPassword, boolean isConfirmPassword) {
        // Flag mapping: both false marks the current field; isNewPassword true marks the new field
        // whatever the other flag is; otherwise the confirm field. For example, (id, false, true)
        // marks the confirmation field.
        if (!isNewPassword && !isConfirmPassword) {
            currentPasswordEdit.setError(getString(errorId));
        } else if (isNewPassword) {
            newPasswordEdit.setError(getString(errorId));
        } else {
            confirmPasswordEdit.setError(getString(errorId));
        }
    }

    @Override
    public void showCurrentPasswordError(String message) {
        currentPasswordEdit.setError(message);
    }

    @Override
    public void showNewPasswordError(int errorId) {
        newPasswordEdit.setError(getString(errorId));
    }

    @Override
    public void showConfirmPasswordError(int errorId) {
        confirmPasswordEdit.setError(getString(errorId));
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view, chosen by view id; an id with no case does
        // nothing.
        switch (v.getId()) {
            case R.id.btnSave:
                // Each value is trimmed, so leading or trailing spaces are neither validated nor
                // sent.
                presenter.submitChange(currentPasswordEdit.getText().toString().trim(),
                        newPasswordEdit.getText().toString().trim(),
                        confirmPasswordEdit.getText().toString().trim());
                break;
            case R.id.ivBack:
                // Finishing leads to onDestroy, which detaches the presenter, so a response still
                // pending is then ignored.
                finish();
                break;
            case R.id.tvConfirmHide:
                AppUtils.togglePasswordVisibility(confirmPasswordEdit, confirmPasswordToggle);
                break;
            case R.id.tvCurrentHide:
                AppUtils.togglePasswordVisibility(currentPasswordEdit, currentPasswordToggle);
                break;
            case R.id.tvHide:
                AppUtils.togglePasswordVisibility(newPasswordEdit, newPasswordToggle);
                break;
        }
    }
}
