/*
 * Runs sign-in with Facebook, Google or Truecaller and hands the resulting profile to a presenter,
 * which registers it with the backend and reports back through the SocialSignInView methods. A
 * click handler checks the network, records the provider in pendingProvider and starts that
 * provider's flow. onActivityResult then uses pendingProvider to pass the result to the matching
 * SDK. Subclasses wire the buttons and receive either handleLoginSuccess or handleProfileReady.
 * The presenter and provider clients are created in onCreate and must exist before any click.
 */
package com.belrolin.mvp.social.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.belrolin.mvp.R;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.util.AppLogger;
import com.belrolin.mvp.util.facebookutil.FacebookLoginCallback;
import com.belrolin.mvp.util.facebookutil.FacebookLoginHelper;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

public abstract class SocialSignInActivity extends BaseActivity implements SocialSignInView, GoogleApiClient.OnConnectionFailedListener,ITrueCallback {

    private CallbackManager facebookCallbackManager;
    private SocialSignInPresenter presenter;
    private GoogleSignInClient googleSignInClient;
    /**
     * Routing key for onActivityResult, holding "Facebook", "Google" or "Truecaller". Null or
     * empty means results are dropped. Login failures, a connection failure and a ready profile
     * clear it.
     */
    private String pendingProvider;
    private TrueClient trueClient;

    protected abstract void handleProfileReady(String socialType,
                                               FbUserDetails fbProfileDetail,
                                               GoogleSignInAccount googleSignInAccount,
                                               TrueProfile trueCallerProfile);

    protected abstract void handleLoginSuccess(ApiResponse loginResponse);

    private void loginWithFacebook() {
        pendingProvider = "Facebook";
        FacebookLoginHelper fb = new FacebookLoginHelper(this);
        // The result comes back through onActivityResult, which passes it to
        // facebookCallbackManager only while pendingProvider is "Facebook".
        fb.login(facebookCallbackManager, new FacebookLoginCallback() {
            @Override
            public void onSuccess(FbUserDetails userDetails) {
                presenter.loginWithFacebookDetails(userDetails);
            }

            @Override
            public void onError(FacebookException error) {
                onSocialLoginFailed(error.getMessage());
            }

            // A cancel shows nothing and leaves pendingProvider set.
            @Override
            public void onCancel(String message) {
            }
        });
    }


    private void loginWithGoogle() {
        pendingProvider = "Google";
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 101 is the only request code the Google branch of onActivityResult accepts.
        startActivityForResult(signInIntent, 101);
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a sign-in failure as ApiException, so only a real account reaches
            // the presenter.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            presenter.loginWithGoogleAccount(account);
        } catch (ApiException e) {
            AppLogger.logDebug("SocialSignInActivity", "Exception:" + e.getStatusCode());
            // Like a Facebook cancel, a Google cancel shows nothing.
            if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                onSocialLoginFailed(e.getMessage());
            }
        }
    }

    private void onSocialLoginFailed(String errorMessage) {
        pendingProvider = null;
        showErrorMessage(errorMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialize facebook
        facebookCallbackManager = CallbackManager.Factory.create();
        // The activity serves as both the context and the ITrueCallback that receives the shared
        // profile or its error.
        trueClient = new TrueClient(this,this);
        // Requesting an ID token with the server client ID gives the account the token that
        // registerWithGoogle sends as accessToken.
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getResources().getString(R.string.server_client_id));
        GoogleSignInOptions gso = gsoBuilder.build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // Clears any previously chosen account, so the next sign-in intent asks the user to pick
        // one again.
        googleSignInClient.signOut();

        //--- create presenter ----//
        SocialLoginServiceImpl service = new SocialLoginServiceImpl(RetrofitClient.getApiRetrofit());
        presenter = new SocialSignInPresenterImpl(this, service);
        // Attached here and detached in onDestroy. The presenter touches the view only while it
        // reports attached.
        presenter.attachView();
    }


    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy keeps late network callbacks away from a destroyed
        // view.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        /*Pass the activity result back to the Facebook SDK*/
        if (pendingProvider != null && !"".equals(pendingProvider)) {
            // Only the provider started last receives the result.
            switch (pendingProvider) {
                case "Facebook":
                    facebookCallbackManager.onActivityResult(reqCode, resultCode, intent);
                    break;
                case "Google":
                    // In the Google branch, results with any other request code are ignored.
                    if (reqCode == 101) {
                        // The Task returned from calling getSignedInAccountFromIntent
                        // can be used to get a GoogleSignInAccount object from the result
                        // of the getSignInIntent method.
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                        handleGoogleSignInResult(task);
                    }
                    break;
                case "Truecaller":
                    // A null intent is not forwarded. The user sees a long toast instead, and
                    // pendingProvider stays set.
                    if (null!=intent) {
                        trueClient.onActivityResult(reqCode, resultCode, intent);
                    }else{
                        Toast.makeText(SocialSignInActivity.this, getString(R.string.text_your_data_is_not_accessible), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.logVerbose("SocialSignInActivity","onConnectionFailed:"+connectionResult.getErrorMessage());
        // Clearing pendingProvider makes onActivityResult ignore any later result.
        pendingProvider = null;
    }

    protected void onFacebookLoginClicked() {
        // Without a network the flow never starts, and pendingProvider keeps its previous value.
        if (isNetworkAvailable()) {
            loginWithFacebook();
        } else {
            showErrorResId(R.string.error_internet_not_connected);
        }
    }

    protected void onGoogleLoginClicked() {
        if (isNetworkAvailable()) {
            loginWithGoogle();
        } else {
            showErrorResId(R.string.error_internet_not_connected);
        }
    }

    protected void onTruecallerLoginClicked(){
        if(isNetworkAvailable()) {
            loginWithTruecaller();
        }else{
            showErrorResId(R.string.error_internet_not_connected);
        }
    }

    @Override
    public void onSocialLoginSuccess(ApiResponse loginResponse) {
        handleLoginSuccess(loginResponse);

    }

    @Override
    public void onSocialProfileReady(String socialType,
                                     FbUserDetails fbProfileDetail,
                                     GoogleSignInAccount googleSignInAccount,
                                     TrueProfile trueCallerProfile) {
        // The subclass handles the profile before pendingProvider is cleared.
        handleProfileReady(socialType, fbProfileDetail, googleSignInAccount, trueCallerProfile);
        pendingProvider = null;
    }


    private void loginWithTruecaller(){
        pendingProvider = "Truecaller";
        trueClient.getTruecallerUserProfile(this);
        // The profile arrives later through onSuccesProfileShared or onFailureProfileShared.
        // onActivityResult passes any intent result to trueClient while pendingProvider is
        // "Truecaller".
        trueClient.generateRequestNonce();
    }

    @Override
    public void onFailureProfileShared(TrueError trueError) {
        AppLogger.logVerbose("SocialSignInActivity","onFailureProfileShared:"+trueError.getErrorType());
        // Only error type 10 shows a message, and any other type is only logged. pendingProvider
        // is not cleared in either case.
        if(trueError.getErrorType() == 10) {
            showErrorMessage(getString(R.string.error_truecaller_login));
        }
    }

    @Override
    public void onSuccesProfileShared(TrueProfile trueProfile) {
        AppLogger.logDebug("SocialSignInActivity","trueprofile : "+trueProfile.requestNonce);
        // The presenter registers the profile. On its status 455 path, the activity gets the
        // profile back through onSocialProfileReady.
        presenter.loginWithTrueProfile(trueProfile);
    }
}
