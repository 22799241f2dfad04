/*
 * Shows the subscription prices of the standard saved in the "Subscription" preferences and lets
 * the user pick one of five plan lengths before buying. onCreate reads the stored "stdId",
 * attaches StandardPresenter and loads standards. showStandards finds the matching standard and
 * writes its five prices into the fields and radio labels. Each radio listener keeps the five
 * buttons exclusive, shows the chosen price and records a plan key. Buy sends the standard id to
 * checkSubscription, and setSubscriptionValid then either opens BuySubscriptionActivity with the
 * price and plan key or shows a toast.
 */
package com.belrolin.mvp.ui.extraclass;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.data.model.LanguageData;
import com.belrolin.mvp.data.model.StandardData;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.extraclass.buycoursevideos.BuySubscriptionActivity;

import java.util.ArrayList;

public class SubscriptionActivity extends BaseActivity implements StandardView {
    SharedPreferences prefs;
    private RadioButton monthRadio, threeMonthRadio, sixMonthRadio, oneYearRadio, twoYearRadio;
    private TextView totalAmountView;
    private Button buyButton;


    StandardPresenter presenter;
    /**
     * Set in onCreate from the "stdId" saved by SetSubjectAndLanguageActivity. It is empty when
     * nothing was saved.
     */
    String stdId = "";
    /**
     * Prices are kept as the strings the standard returns and shown unchanged, both in the radio
     * labels and in totalAmountView.
     */
    String monthPrice = "";
    String threeMonthPrice = "";
    String sixMonthPrice = "";
    String oneYearPrice = "";
    String twoYearPrice = "";
    /**
     * Empty until a radio is checked. It then holds a plan key such as "sixMonthPrice", which is
     * sent as the "type" extra.
     */
    String planType = "";

    @Override
    public void showStandards(ArrayList<StandardData> standardData, ArrayList<LanguageData> languageData) {
        // Falls back to the first standard when no id matches stdId, which includes an empty
        // stdId. The list must hold at least one standard for get(0) to succeed.
        int selectedStandardIndex = 0;

        for (int i = 0; i < standardData.size(); i++) {
            if (standardData.get(i).getId().equals(stdId)) {
                selectedStandardIndex = i;
                break;
            }
        }
        monthPrice = standardData.get(selectedStandardIndex).getPerMonthPrice();
        threeMonthPrice = standardData.get(selectedStandardIndex).getThreeMonthPrice();
        sixMonthPrice = standardData.get(selectedStandardIndex).getSixMonthPrice();
        oneYearPrice = standardData.get(selectedStandardIndex).getOneYearPrice();
        twoYearPrice = standardData.get(selectedStandardIndex).getTwoYearPrice();

        threeMonthRadio.setText("Per Three Month: " + threeMonthPrice);
        monthRadio.setText("Per Month: " + monthPrice);
        sixMonthRadio.setText("Six Month: " + sixMonthPrice);
        oneYearRadio.setText("One Year Price: " + oneYearPrice);
        twoYearRadio.setText("Two Year Price: " + twoYearPrice);
    }

    @Override
    public void setSubscriptionValid(boolean isSubscribed) {
        // True opens the purchase screen with the displayed total and planType as the "price" and
        // "type" extras, and false shows a toast. The price is read from totalAmountView, so it is
        // the text last set by a radio listener.
        if (isSubscribed) {
            Intent buySubs = new Intent(SubscriptionActivity.this, BuySubscriptionActivity.class);
            buySubs.putExtra("price", totalAmountView.getText().toString());
            buySubs.putExtra("type", planType);
            startActivity(buySubs);
        } else {
            Toast.makeText(SubscriptionActivity.this, "You are already subscribed!", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onBackPressed() {
        // Back starts a fresh dashboard and closes this screen, while the header's back arrow only
        // finishes it.
        startActivity(new Intent(SubscriptionActivity.this, DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_subscription);

        prefs = getSharedPreferences("Subscription", MODE_PRIVATE);
        stdId = prefs.getString("stdId", "");

        // loadStandards runs before the radio buttons below are looked up, so showStandards relies
        // on the result arriving after onCreate has finished.
        presenter = new StandardPresenterImpl(this, new SubscriptionRemoteSource(RetrofitClient.getApiRetrofit()));
        presenter.attachView();
        presenter.loadStandards();

        RelativeLayout header = findViewById(R.id.header);
        header.setBackgroundColor(ContextCompat.getColor(this,R.color.white));

        AppCompatImageView backImage = findViewById(R.id.ivBack);
        AppCompatTextView headerTitle = findViewById(R.id.tvHeader);

        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerTitle.setText("Subscription");

        monthRadio = findViewById(R.id.rbMonth);
        threeMonthRadio = findViewById(R.id.rdThreeMonth);
        sixMonthRadio = findViewById(R.id.rbSixMonth);
        oneYearRadio = findViewById(R.id.rbYear);
        twoYearRadio = findViewById(R.id.rbTwoYear);

        totalAmountView = findViewById(R.id.tvTotalAmount);
        buyButton = findViewById(R.id.btnBuy);

        // Each of the five listeners checks its own button and unchecks the other four by hand,
        // which keeps them exclusive. The setChecked(false) calls fire the other listeners with
        // isChecked false, and those do nothing.
        monthRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthRadio.setChecked(true);
                    threeMonthRadio.setChecked(false);
                    sixMonthRadio.setChecked(false);
                    oneYearRadio.setChecked(false);
                    twoYearRadio.setChecked(false);
                    // The price string is shown as loaded. It is empty if showStandards has not
                    // run yet.
                    totalAmountView.setText(monthPrice);
                    planType = "perMonthPrice";
                }
            }
        });

        threeMonthRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthRadio.setChecked(false);
                    threeMonthRadio.setChecked(true);
                    sixMonthRadio.setChecked(false);
                    oneYearRadio.setChecked(false);
                    twoYearRadio.setChecked(false);
                    totalAmountView.setText(threeMonthPrice);
                    planType = "threeMonthPrice";
                }
            }
        });

        sixMonthRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthRadio.setChecked(false);
                    threeMonthRadio.setChecked(false);
                    sixMonthRadio.setChecked(true);
                    oneYearRadio.setChecked(false);
                    twoYearRadio.setChecked(false);
                    totalAmountView.setText(sixMonthPrice);
                    planType = "sixMonthPrice";
                }
            }
        });

        oneYearRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthRadio.setChecked(false);
                    threeMonthRadio.setChecked(false);
                    sixMonthRadio.setChecked(false);
                    oneYearRadio.setChecked(true);
                    twoYearRadio.setChecked(false);
                    totalAmountView.setText(oneYearPrice);
                    planType = "oneYearPrice";
                }
            }
        });

        twoYearRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthRadio.setChecked(false);
                    threeMonthRadio.setChecked(false);
                    sixMonthRadio.setChecked(false);
                    oneYearRadio.setChecked(false);
                    twoYearRadio.setChecked(true);
                    totalAmountView.setText(twoYearPrice);
                    planType = "twoYearPrice";

                }
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buying needs a chosen plan, and planType stays empty until one of the radio
                // listeners has run.
                if (planType.equals("")) {
                    Toast.makeText(SubscriptionActivity.this, "Please Select Plan Type", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the standard id is checked. The chosen plan and price are passed on
                    // afterwards in setSubscriptionValid.
                    presenter.checkSubscription(stdId);

                }
            }
        });


    }

    @Override
    public void onUpdateSuccess() {

    }

    @Override
    public void onUpdateFailure() {

    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
