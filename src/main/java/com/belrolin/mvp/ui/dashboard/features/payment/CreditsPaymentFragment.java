/*
 * Lets the user add credits to their balance through Razorpay checkout, inside AddCreditsActivity.
 * The current balance comes from the stored user. Tapping Next passes the typed amount, a fixed
 * purpose and that balance to the presenter. When openCheckout is called with an order id and
 * amount, the fragment opens checkout on the host activity and remembers the amount. The
 * PaymentIdCallback registered with the host then hands a payment id to placeOrder together with
 * that saved amount. A later updateBalance call shows the new balance and asks an
 * AddCreditsActivity host to finish with success.
 */
package com.belrolin.mvp.ui.dashboard.features.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.razorpay.Checkout;
import com.belrolin.mvp.MyApplication;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.dialog.CustomAlertBuilder;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.payment.AddCreditsActivity;
import com.belrolin.mvp.util.AmountFormatter;

import org.json.JSONObject;

public class CreditsPaymentFragment extends BaseFragment implements PaymentView, View.OnClickListener {

    private TextView amountView;
    private TextView amountInput;
    private Context context;
    /**
     * Sent as the purpose on every payment start, including retries.
     */
    private String purpose = "Adding to Example wallet";
    /**
     * Holds the balance, not the amount being paid: loadBalance fills it from the stored user,
     * updateBalance replaces it, and it goes to startPayment alongside the typed text.
     */
    private double amount = 0;


    private PaymentPresenter presenter;
    /**
     * Amount from the latest openCheckout call, read when the host reports a payment id; empty
     * until a checkout has been opened.
     */
    public String paymentAmount = "";

    private void bindViews(View view) {
        amountView = view.findViewById(R.id.tvAmount);
        amountInput = view.findViewById(R.id.etAmount);
        view.findViewById(R.id.tvNext).setOnClickListener(this);

    }

    private void loadBalance() {
        amount = AppStorage.getUserData().getCustomer().getBalance();
        // AmountFormatter decides how the balance appears after the rupee symbol string.
        amountView.setText(getString(R.string.rupee_symbol).concat(AmountFormatter.format(amount)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        bindViews(view);
        loadBalance();
        presenter = new PaymentPresenterImpl(this, new PaymentRemoteModel(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
        ((AddCreditsActivity) getActivity()).setPaymentListener(new AddCreditsActivity.PaymentIdCallback() {
            @Override
            public void onPaymentId(String paymentId) {
                presenter.placeOrder(paymentId, paymentAmount);


            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void showError(String message) {
        // The OK listener is empty and the dialog is cancelable, so the dialog only informs.
        CustomAlertBuilder builder = new CustomAlertBuilder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void updateBalance(double amount) {
        this.amount = amount;
        // Unlike loadBalance this formats the raw double, so a balance of 150 shows as the symbol
        // followed by "150.0".
        amountView.setText(String.format("%s%s", getString(R.string.rupee_symbol), this.amount));
        // The host is finished only when the attached context is an AddCreditsActivity.
        if (context instanceof AddCreditsActivity) {
            ((AddCreditsActivity) context).finishWithSuccess();
        }
    }

    public void openRazorpayCheckout(String orderId, String amount) {
        final Checkout co = new Checkout();
        // The key id is read from the application class, and the app logo is set as the checkout
        // image.
        co.setKeyID(MyApplication.razorpayKeyId);
        co.setImage(R.drawable.logo);

        try {
            // The amount is sent as the string received by openCheckout, and email and contact are
            // prefilled from the stored user.
            JSONObject options = new JSONObject();
            options.put("name", "Example App");
            options.put("description", "Reference No. #123456");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("order_id", orderId);
            options.put("theme.color", "#393185");
            options.put("currency", "INR");
            options.put("amount", amount);
            options.put("prefill.email", AppStorage.getUserData().getEmail());
            options.put("prefill.contact", AppStorage.getUserData().getMobile());

            co.open(getActivity(), options);
        } catch (Exception e) {
            Log.e("PayDemo", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void openCheckout(String orderId, String amount) {
        openRazorpayCheckout(orderId, amount);
        // Saved for the payment-id callback, which sends it to placeOrder with the id.
        paymentAmount = amount;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvNext) {
            // The amount field's text goes unparsed to startPayment, together with the purpose and
            // the current balance.
            presenter.startPayment(amountInput.getText().toString(), purpose, amount);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only RESULT_OK is handled; any other result code has no effect here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 126:
                        data.getStringExtra("payment_detail");
                        break;
                    // Request code 2 shows a payment error with a retry that restarts payment from
                    // the current field text, or a cancel button.
                    case 2:
                        CustomAlertBuilder builder = new CustomAlertBuilder(context);
                        builder.setMessage(R.string.error_payment_process);
                        builder.setPositiveButton(R.string.text_retry, new ClickListener() {
                            @Override
                            public void onClick() {
                                presenter.startPayment(amountInput.getText().toString(), purpose, amount);
                            }
                        });
                        builder.setNegativeButton(R.string.text_cancel, null);
                        builder.show();
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with attachView in onCreateView so the presenter stops treating this view as
        // attached.
        presenter.detachView();
        super.onDestroyView();
    }
}
