/*
 * Hosts the sign-in screen: it wires the email-or-phone, password and remember-me views, forwards
 * taps to the presenter, and shows what the presenter sends back through SignInView. Social
 * buttons go through the inherited SocialSignInActivity flow, whose results come back in
 * handleProfileReady and handleLoginSuccess. Sign-up, sign-up options and verification are all
 * started with request code 123, and a RESULT_OK from any of them is passed up so the whole
 * sign-in chain closes together.
 */
package com.belrolin.mvp.ui.onboarding.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.social.ui.SocialSignInActivity;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.PaymentResult;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.onboarding.forgotpassword.ForgotPasswordActivity;
import com.belrolin.mvp.ui.onboarding.signup.SignUpOptionsActivity;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SocialUserData;
import com.belrolin.mvp.ui.onboarding.signup.signupstep1.SignUpActivity;
import com.belrolin.mvp.ui.onboarding.verificationsignup.VerificationSignupActivity;
import com.belrolin.mvp.util.InputFilterUtils;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

/**
 * <p>
 * Display the sign in activity.
 * </p>
 */
public class SignInActivity extends SocialSignInActivity implements
        View.OnClickListener,
        SignInView {

    /**
     * Created in onCreate and detached in onDestroy; asynchronous login results check the
     * attachment before touching the views.
     */
    private SignInPresenter presenter;

    private AppCompatEditText emailField;
    private AppCompatEditText passwordField;
    private AppCompatCheckBox rememberMeCheckBox;

    private AppCompatTextView createAccountText;

    /**
     * Initializes views
     */
    private void initViews() {
        TextView tvScreenLabel = findViewById(R.id.tvScreenLabel);
        createAccountText = findViewById(R.id.tvCreateAccount);
        passwordField = findViewById(R.id.etPassword);
        emailField = findViewById(R.id.etEmail);
        rememberMeCheckBox = findViewById(R.id.cbRememberMe);
        tvScreenLabel.setText(R.string.sign_in);
        InputFilterUtils.addNoSpaceFilter(emailField);
    }

    /**
     * Saves the remember-me choice, with the entered credentials only when it is checked
     */
    private void performLogin() {

        // Runs right after presenter.signIn on every sign-in tap, whatever the validation outcome;
        // with the box unchecked the presenter stores an empty record, replacing any credentials
        // remembered before.
        presenter.rememberLogin(emailField.getText().toString().trim(),
                passwordField.getText().toString().trim(),
                rememberMeCheckBox.isChecked());
    }

    /**
     * Sets the click listeners and the create account link
     */
    private void setupClickListeners() {
        findViewById(R.id.llFacebook).setOnClickListener(this);
        findViewById(R.id.llTruecaller).setOnClickListener(this);
        findViewById(R.id.llGoogle).setOnClickListener(this);
        findViewById(R.id.btnSignIn).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        setupCreateAccountLink();
    }

    /**
     * Shows the back button of the screen
     */
    private void setupBackButton() {
        AppCompatImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    private void setupCreateAccountLink() {
        com.klinker.android.link_builder.Link options = new com.klinker.android.link_builder.Link(getString(R.string.create_account_exclamation));
        options.setTextColor(ContextCompat.getColor(this, R.color.blue));
        options.setUnderlined(false);
        options.setOnClickListener(new com.klinker.android.link_builder.Link.OnClickListener() {
            @Override
            public void onClick(String s) {

                // When this screen was itself opened from sign-up, finishing returns to that
                // screen instead of stacking another sign-up options screen on top of it;
                // otherwise sign-up options is opened tagged FROM_LOGIN.
                if(getIntent().getAction() != null
                        && getIntent().getAction().equals("FROM_SIGN_UP")) {
                    finish();
                } else {
                    Intent intent = new Intent(SignInActivity.this,SignUpOptionsActivity.class);
                    intent.setAction("FROM_LOGIN");
                    // Request code 123 makes a successful sign-up finish this screen too, through
                    // onActivityResult.
                    startActivityForResult(intent, 123);
                }
            }
        });

        // LinkBuilder turns the create-account text inside createAccountText into a blue,
        // non-underlined clickable span; build applies it to the view.
        com.klinker.android.link_builder.LinkBuilder linkBuilder = com.klinker.android.link_builder.LinkBuilder.on(createAccountText);
        linkBuilder.addLink(options);
        linkBuilder.build();
    }

    @Override
    public void showPasswordError(@StringRes int errorResId) {
        passwordField.setError(getString(errorResId));
    }

    @Override
    public void navigateToSignUp(SocialUserData socialUserData) {
        startActivityForResult(SignUpActivity.newIntent(this, socialUserData), 123);
    }

    @Override
    protected void handleLoginSuccess(ApiResponse apiResponse) {
        presenter.handleLoginResponse(apiResponse);
    }

    /**
     * Handles the success case if social profile is obtained.
     *
     * @param methodColumn text passed on to the dialog
     * @param details      facebook profile information if used
     * @param account      google profile information if used
     * @param profile      truecaller profile information if used
     */
    @Override
    protected void handleProfileReady(final String methodColumn, final FbUserDetails details, final GoogleSignInAccount account, final TrueProfile profile) {

        // The social profile is not sent to the login API here; once the dialog's callback
        // completes, the presenter turns the profile into SocialUserData and opens sign-up with
        // it.
        showErrorDialog(methodColumn, new MvpView.ErrorCallback() {
            @Override
            public void onComplete() {
                presenter.loginWithSocial(details, account, profile);
            }
        });
    }

    @Override
    public void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPhoneError(@StringRes int errorResId) {
        // Phone errors go to the email field because that one field holds either an email address
        // or a phone number.
        emailField.setError(getString(errorResId));
    }

    @Override
    public void navigateToVerification(String phoneNumber, String countryCode, String token) {
        // The token passed here already carries the "bearer " prefix added by the presenter.
        startActivityForResult(VerificationSignupActivity.createIntent(this,
                phoneNumber,
                countryCode,
                token),
                123);
    }

    @Override
    public void showEmailError(@StringRes int errorResId) {
        emailField.setError(getString(errorResId));
    }

    @Override
    public void showRememberedLogin(PaymentResult rememberedMe) {
        // The remembered record reuses PaymentResult: paymentId holds the email or phone and
        // paymentToken the password.
        emailField.setText(rememberedMe.getPaymentId());
        // Puts the cursor after the restored identifier rather than at its start.
        emailField.setSelection(emailField.getText().toString().length());
        passwordField.setText(rememberedMe.getPaymentToken());
        rememberMeCheckBox.setChecked(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 is relayed, which covers sign-up, sign-up options and
        // verification; other codes are left to the superclass call above.
        if (resultCode == RESULT_OK &&
                requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvForgotPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.btnSignIn:
                // signIn validates and, if the input is valid and the network is up, starts the
                // login; performLogin then stores the remember-me choice.
                presenter.signIn(emailField.getText().toString().trim(), passwordField.getText().toString().trim());
                performLogin();
                break;
            case R.id.llFacebook:
                onFacebookLoginClicked();
                break;
            case R.id.llGoogle:
                onGoogleLoginClicked();
                break;
            case R.id.llTruecaller:
                onTruecallerLoginClicked();
                break;

            default:

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        initViews();
        setupBackButton();
        setupClickListeners();
        // The presenter is built only after initViews, because checkRememberedLogin below may
        // write straight into the email, password and checkbox views.
        presenter = new SignInPresenterImpl(this, new RetrofitSignInRepository(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
        presenter.checkRememberedLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching makes late login callbacks skip their view updates instead of touching a
        // destroyed activity.
        presenter.detachView();
    }
}
