/*
 * Second sign-up screen: it collects an address, an optional referral code and acceptance of the
 * terms, then submits the SignUpData passed in from the previous step. The address comes from a
 * device location fix that the presenter reverse-geocodes, or from the place picker. The sign-up
 * button copies the form fields and coordinates into that object before calling the presenter. The
 * presenter answers through setLocationText, showLocationError, finishWithSuccess or
 * navigateToVerification. A successful verification result also finishes this screen with
 * RESULT_OK, so the caller sees the same outcome as an already-verified signup.
 */
package com.belrolin.mvp.ui.onboarding.signup.signupstep2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.belrolin.mvp.MyApplication;
import com.belrolin.mvp.R;
import com.belrolin.mvp.location.ui.LocationActivity;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.customview.MaterialEditText;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;
import com.belrolin.mvp.ui.onboarding.verificationsignup.VerificationSignupActivity;
import com.belrolin.mvp.util.IntentUtils;
import com.belrolin.mvp.util.permission.PermissionHelper;

public class SignUpStep2Activity extends LocationActivity implements SignUpStep2View, View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell apart the phone-verification result and the
     * place-picker result.
     */
    private final static int REQUEST_VERIFY = 123;
    private final static int REQUEST_PLACE_PICKER = 1011;

    private SignUpStep2Presenter presenter;

    private SignUpData signUpData;

    private MaterialEditText locationField;
    private MaterialEditText referralField;
    private AppCompatTextView termsText;
    private CheckBox termsCheckBox;

    /**
     * Last coordinates from a location fix or a picked place. Both start at 0.0 and are copied
     * into SignUpData only when the sign-up button is clicked.
     */
    private double latitude = 0.00;
    private double longitude = 0.00;


    /**
     * Stores the SignUpData under the extra key that onCreate reads back, so the two keys must
     * stay in sync.
     */
    public static Intent createIntent(Context context, SignUpData data) {
        return new Intent(context, SignUpStep2Activity.class)
                .putExtra("extra_sign_up_data", data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up_step2);
        bindViews();
        setupHeader();
        setListeners();

        // Read from the extra written by createIntent. The same object is filled in further on
        // submit and handed to MyApplication before verification.
        signUpData = getIntent().getParcelableExtra("extra_sign_up_data");

        // The store gets two Retrofit clients: the app API client for upload and signup, and the
        // maps client for reverse geocoding.
        presenter = new SignUpStep2PresenterImpl(
                this,
                new SignUpStep2StoreImpl(
                        RetrofitClient.getApiRetrofit(),
                        RetrofitClient.getMapsRetrofit()
                )
        );
        // Pairs with detachView in onDestroy. Presenter callbacks check isViewAttached() before
        // touching the view.
        presenter.attachView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Validation errors for the address are shown inline on the field rather than as a general
     * message.
     */
    @Override
    public void showLocationError(int messageResId) {
        locationField.setError(getString(messageResId));
    }

    private void bindViews() {
        locationField = findViewById(R.id.etLocation);
        referralField = findViewById(R.id.etReferral);
        termsText = findViewById(R.id.tvTerms);
        termsCheckBox = findViewById(R.id.cbTerms);
        // Taps on the address field go to onClick's etLocation case, which opens the place picker.
        locationField.setOnClickListener(this);
    }

    private void setListeners() {
        findViewById(R.id.btnSignUp).setOnClickListener(this);
        findViewById(R.id.ivLocation).setOnClickListener(this);
        setupTermsLink();
    }

    private void setupHeader() {
        AppCompatImageView backBtn = findViewById(R.id.ivBack);
        AppCompatTextView headerText = findViewById(R.id.tvHeader);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        headerText.setText(R.string.step2);
        findViewById(R.id.header).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Turns the terms-and-conditions phrase inside termsText into a bold, non-underlined clickable
     * link. The phrase must appear in that text for the link to apply.
     */
    private void setupTermsLink() {
        Link linkBuilderOptions = new Link(getString(R.string.terms_and_conditions));
        linkBuilderOptions.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        linkBuilderOptions.setUnderlined(false);
        linkBuilderOptions.setBold(true);
        linkBuilderOptions.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clicked) {
                // Starting the browser fails when no app can handle the intent; the catch shows a
                // toast in that case instead of crashing.
                try {
                    startActivity(IntentUtils.createBrowserIntent("www.google.com"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SignUpStep2Activity.this, getString(R.string.error_no_browser), Toast.LENGTH_LONG).show();
                }
            }
        });
        LinkBuilder linkBuilder = LinkBuilder.on(termsText);
        linkBuilder.addLink(linkBuilderOptions);
        linkBuilder.build();

    }

    /**
     * Called by the presenter with the first reverse-geocoding result. Focus then moves on to the
     * referral field.
     */
    @Override
    public void setLocationText(String address) {
        locationField.setText(address);
        referralField.requestFocus();
    }

    @Override
    protected void onLocationReceived(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        presenter.fetchAddress(latitude, longitude, getString(R.string.google_maps_key));
    }


    @Override
    public void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void navigateToVerification(String mobile, String countryCode, String token) {
        // The sign-up data goes into a static application field before verification starts,
        // because the intent carries only the mobile number, country code and token.
        MyApplication.signUpData = signUpData;
        startActivityForResult(VerificationSignupActivity.createIntent(this, mobile, countryCode, token), REQUEST_VERIFY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored and leave the form as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_VERIFY) {
                // Passing RESULT_OK on matches finishWithSuccess, so the caller gets the same
                // result whether the phone was verified here or was already verified.
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == REQUEST_PLACE_PICKER) {
                // A picked place replaces both coordinates and the address text, overriding any
                // earlier location fix.
                Place place = com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(this, data);
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;
                locationField.setText(place.getAddress());
                referralField.requestFocus();
            }
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignUp:
                // Form values are copied into SignUpData before the presenter validates them, so
                // the trimmed address is what gets checked. For example, "  " becomes "" and fails
                // the blank-address check.
                signUpData.setReferralCode(referralField.getText().toString().trim());
                signUpData.setLatitude(latitude);
                signUpData.setLongitude(longitude);
                signUpData.setAddress(locationField.getText().toString().trim());
                signUpData.setAppVersion(138);
                signUpData.setDeviceType("ANDROID");
                // The checkbox state is passed alongside the data, not stored on SignUpData.
                presenter.submitSignUp(signUpData, termsCheckBox.isChecked());
                break;
            case R.id.ivLocation:
                requestLocationPermission();
                break;
            case R.id.etLocation:
                // Play services errors are only logged, so in that case the picker simply does not
                // open.
                try {
                    startActivityForResult(new com.google.android.gms.location.places.ui.PlaceAutocomplete.IntentBuilder(1).build(this), REQUEST_PLACE_PICKER);
                } catch (GooglePlayServicesRepairableException
                        | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * Asks for location permission, with a rationale message, and starts tracking; fixes then
     * arrive through onLocationReceived.
     */
    private void requestLocationPermission() {
        startLocationTracking(
                new PermissionHelper.PermissionBuilder()
                        .addLocationPermission()
                        .build(),
                getString(R.string.rational_msg_location_permissions),
                false,
                true
        );
    }


}
