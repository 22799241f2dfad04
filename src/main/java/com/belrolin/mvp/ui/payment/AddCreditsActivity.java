/*
 * Hosts the credits payment fragment under a header with a back arrow, and receives the payment
 * gateway's result callbacks. A successful payment shows progress and hands the payment id to
 * whatever callback was registered through setPaymentListener. A failure hides progress and
 * reports the gateway's code and description. finishWithSuccess lets the payment flow close the
 * screen with RESULT_OK for the caller.
 */
package com.belrolin.mvp.ui.payment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.razorpay.PaymentResultListener;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.ui.dashboard.features.payment.CreditsPaymentFragment;

/**
 * Activity for adding payment to wallet
 *
 */
public class AddCreditsActivity extends BaseActivity implements View.OnClickListener, PaymentResultListener {

  /**
   * Implemented by the object that needs the gateway's payment id after a successful payment.
   */
  public interface PaymentIdCallback {
    void onPaymentId(String paymentId);
  }

  /**
   * Holds a single registered callback; a later setPaymentListener call replaces the earlier one.
   */
  private PaymentIdCallback paymentListener;

  private void setupHeader() {
    AppCompatImageView ivBack    = findViewById(R.id.ivBack);
    AppCompatTextView  tvHeader  = findViewById(R.id.tvHeader);

    ivBack.setVisibility(View.VISIBLE);
    ivBack.setOnClickListener(this);

    tvHeader.setText(R.string.add_credits);
    RelativeLayout layHeader = findViewById(R.id.header);
    layHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
  }

  public void setPaymentListener(PaymentIdCallback listener) {
    this.paymentListener = listener;
  }

  public void finishWithSuccess() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onPaymentError(int errorCode, String errorDescription) {
    hideProgress();
    Toast.makeText(this, errorCode + " " + errorDescription, Toast.LENGTH_SHORT).show();
    Log.w("RazorPay", errorCode + " " + errorDescription);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.ivBack) {
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_credits);
    setupHeader();
    // Runs only on first creation: after a configuration change the fragment manager restores the
    // existing fragment, and adding it again would stack a second copy.
    if (savedInstanceState == null) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.frame_container, new CreditsPaymentFragment());
      ft.commit();
    }
  }

  /**
   * Passes the payment id received from the gateway to the registered listener.
   *
   * @param paymentId generated payment token received from gateway
   */
  @Override
  public void onPaymentSuccess(String paymentId) {
    // Any exception thrown while notifying the callback, including when none has been set, is
    // shown in a toast and logged instead of crashing the activity.
    try {
      showProgress();
      paymentListener.onPaymentId(paymentId);
    } catch (Exception e) {
      Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
      Log.w("RazorPay", e);
    }
  }
}
