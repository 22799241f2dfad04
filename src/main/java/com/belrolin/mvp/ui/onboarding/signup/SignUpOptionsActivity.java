/*
 * Sign-up entry screen offering Facebook, Truecaller, Google or form sign-up, plus a link back to
 * sign-in. Social results arrive through the inherited handleLoginSuccess and handleProfileReady
 * hooks and go to the presenter, which calls back through SignUpView to open step one or
 * verification, or to finish. Every screen started here uses request code 123, and any of them
 * ending with RESULT_OK makes this screen return RESULT_OK and close, so a completed flow unwinds
 * the stack. onCreate binds views before wiring listeners because the sign-in link needs
 * signInLink.
 */
package com.belrolin.mvp.ui.onboarding.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.social.ui.SocialSignInActivity;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.onboarding.signin.SignInActivity;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SocialUserData;
import com.belrolin.mvp.ui.onboarding.signup.signupstep1.SignUpActivity;
import com.belrolin.mvp.ui.onboarding.verificationsignup.VerificationSignupActivity;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

public class SignUpOptionsActivity extends SocialSignInActivity implements SignUpView, View.OnClickListener {

    /**
     * Bound in initViews; setupSignInLink turns part of its text into a link, so initViews must
     * run first.
     */
    private AppCompatTextView signInLink;
    private SignUpPresenter presenter;

    private void initViews() {
        TextView screenLabel;
        screenLabel = findViewById(R.id.tvScreenLabel);
        signInLink = findViewById(R.id.tvSignIn);
        screenLabel.setText(R.string.create_account);
    }

    private void setClickListeners() {
        findViewById(R.id.llFacebook).setOnClickListener(SignUpOptionsActivity.this);
        findViewById(R.id.llTruecaller).setOnClickListener(SignUpOptionsActivity.this);
        findViewById(R.id.llGoogle).setOnClickListener(SignUpOptionsActivity.this);
        findViewById(R.id.btnSignUp).setOnClickListener(SignUpOptionsActivity.this);
        setupSignInLink();
    }

    private void setupBackButton() {
        AppCompatImageView backButton = findViewById(R.id.ivBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(SignUpOptionsActivity.this);
    }

    private void setupSignInLink() {
        // The link matches the sign_in string inside signInLink's text, so only that span gets the
        // blue color and the click handler.
        Link signInOption = new Link(getString(R.string.sign_in));
        signInOption.setTextColor(ContextCompat.getColor(SignUpOptionsActivity.this, R.color.blue));
        signInOption.setUnderlined(false);
        signInOption.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String s) {
                Intent signInIntent;
                // Opened from the sign-in screen: just go back to it
                if(getIntent().getAction()!=null && getIntent().getAction().equals("FROM_LOGIN")){
                    finish();
                }else {
                    signInIntent = new Intent(SignUpOptionsActivity.this, SignInActivity.class);
                    signInIntent.setAction("FROM_SIGN_UP");
                    startActivityForResult(signInIntent, 123);
                }
            }
        });
        LinkBuilder builder = LinkBuilder.on(signInLink);
        builder.addLink(signInOption);
        builder.build();
    }

    @Override
    public void openSignUpStep1(SocialUserData userData) {
        startActivityForResult(
                SignUpActivity.newIntent(this, userData),
                123);
    }

    @Override
    protected void handleLoginSuccess(ApiResponse response) {
        presenter.onLoginResponse(response);
    }

    @Override
    protected void handleProfileReady(String socialSource,
                                      FbUserDetails userDetails,
                                      GoogleSignInAccount googleSignInAccount,
                                      TrueProfile trueProfile) {
        // The presenter call runs only from the dialog's onComplete callback, so the profile is
        // passed on only once that callback fires. The presenter uses the first non-null profile
        // in Facebook, Google, Truecaller order.
        showErrorDialog(socialSource, new MvpView.ErrorCallback() {
            @Override
            public void onComplete() {
                presenter.signUpWithSocial(userDetails, googleSignInAccount, trueProfile);
            }
        });

    }

    @Override
    public void onSignUpComplete() {
        // Returns RESULT_OK to whatever started this screen, then closes it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void openVerification(String phone,
                                 String countryCode,
                                 String authToken) {
        // authToken arrives already prefixed with "bearer " by the presenter.
        startActivityForResult(
                VerificationSignupActivity.createIntent(this,
                        phone,
                        countryCode,
                        authToken),
                123);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a child closed with back returns RESULT_CANCELED and leaves this
        // screen open, and other request codes are handled only by super. For example,
        // verification finishing with RESULT_OK under 123 makes this screen finish with RESULT_OK
        // as well.
        if (resultCode == RESULT_OK
                && requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // ivBack is handled here because setupBackButton registers this same listener on it.
        switch (v.getId()) {
            case R.id.llFacebook:
                this.onFacebookLoginClicked();
                break;
            case R.id.llTruecaller:
                this.onTruecallerLoginClicked();
                break;
            case R.id.llGoogle:
                this.onGoogleLoginClicked();
                break;
            case R.id.btnSignUp:
                // Plain form sign-up starts step one with no social data, under the same request
                // code 123.
                startActivityForResult(new Intent(SignUpOptionsActivity.this,
                        SignUpActivity.class), 123);
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_options);
        this.initViews();
        this.setupBackButton();
        this.setClickListeners();
        // The presenter is built after the views are bound. The attachView here is paired with
        // detachView in onDestroy.
        presenter = new SignUpPresenterImpl(this,
                        new SignUpInteractorImpl(RetrofitClient.getApiRetrofit()));
        // handleLoginSuccess reaches presenter only after this assignment.
        presenter.attachView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

}
