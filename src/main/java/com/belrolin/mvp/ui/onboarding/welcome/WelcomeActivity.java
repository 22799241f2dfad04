/*
 * Shows the welcome screen, where create account and sign in open their screens for a result and
 * continue goes straight to the dashboard. A successful result from either of those screens opens
 * the dashboard and closes this one. On creation it also asks Play's in-app update manager for
 * update info and, when an immediate update is available, starts that flow, whose outcome returns
 * through onActivityResult. On each resume the screen closes itself once a stored access token
 * exists.
 */
package com.belrolin.mvp.ui.onboarding.welcome;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.OnSuccessListener;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.onboarding.signin.SignInActivity;
import com.belrolin.mvp.ui.onboarding.signup.SignUpOptionsActivity;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Request code for the in-app update flow; it differs from the 123 used for sign-up and sign-in,
   * so the two kinds of result are told apart.
   */
  private int updateRequestCode = 11;

  private void readImeiExtra() {
    Intent intent = getIntent();
    String imei   = intent.getStringExtra("imei_number");
  }

  private void setupTitle() {
    TextView tvScreenLabel = findViewById(R.id.tvScreenLabel);
    tvScreenLabel.setText(R.string.welcome_text);
  }

  private void setupClickListeners() {
    findViewById(R.id.btnCreateAccount).setOnClickListener(this);
    findViewById(R.id.btnSignIn).setOnClickListener(this);
    findViewById(R.id.btnContinue).setOnClickListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both sign-up and sign-in are started with request code 123, so RESULT_OK from either leads
    // to the dashboard.
    if (resultCode == RESULT_OK && requestCode == 123) {
      startActivity(new Intent(this, DashboardActivity.class));
      finish();
    }
    // An update result only shows a toast or logs the result code, and the user stays on this
    // screen.
    if (requestCode == updateRequestCode) {
      if (resultCode == RESULT_OK) {
        Toast.makeText(this, "App Updated ...!", Toast.LENGTH_SHORT).show();
      } else {
        Log.d("WelcomeActivity", "Update Flow Failed ...!" + resultCode);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnCreateAccount:
        startActivityForResult(new Intent(this, SignUpOptionsActivity.class),
                123);
        break;

      case R.id.btnSignIn:
          startActivityForResult(new Intent(this, SignInActivity.class),
                  123);
        break;
      case R.id.btnContinue:
          // This opens the dashboard without waiting for a result and leaves the welcome screen on
          // the back stack.
          startActivity(new Intent(this, DashboardActivity.class));
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);

    setupTitle();
    readImeiExtra();
    setupClickListeners();

    // check for an in-app update
    AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
    // The lookup runs asynchronously and only a success listener is attached, so a failed lookup
    // changes nothing on screen.
    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
      @Override
      public void onSuccess(AppUpdateInfo appUpdateInfo) {
        // 2: update available, 1: immediate update type
        if(appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)){

          try {
            // Passing this activity and updateRequestCode makes the update result arrive in
            // onActivityResult.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1,
                    WelcomeActivity.this, updateRequestCode);
          } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
          }
        }
      }
    });

  }

  @Override
  protected void onResume() {
    super.onResume();
    // This also runs on return from any launched screen, so once a token has been stored the
    // welcome screen removes itself.
    if (!AppStorage.getAccessToken().isEmpty()) {
      finish();
    }
  }
}
