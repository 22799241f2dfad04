package com.belrolin.mvp.ui.onboarding.signup.signupstep1;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.data.model.LanguageData;
import com.belrolin.mvp.data.model.StandardData;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.customview.MaterialEditText;
import com.belrolin.mvp.ui.customview.RoundedImageView;
import com.belrolin.mvp.ui.extraclass.StandardPresenter;
import com.belrolin.mvp.ui.extraclass.StandardPresenterImpl;
import com.belrolin.mvp.ui.extraclass.StandardView;
import com.belrolin.mvp.ui.extraclass.SubscriptionRemoteSource;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SocialUserData;
import com.belrolin.mvp.ui.onboarding.signup.signupstep2.SignUpStep2Activity;
import com.belrolin.mvp.util.AccountUtils;
import com.belrolin.mvp.util.AppLogger;
import com.belrolin.mvp.util.AppUtils;
import com.belrolin.mvp.util.InputFilterUtils;
import com.belrolin.mvp.util.KeyboardUtils;
import com.belrolin.mvp.util.imagepicker.ImagePicker;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Java class for sign up step 1
 */
public class SignUpActivity extends BaseActivity implements SignUpView, View.OnClickListener, EmailSelectionListener, StandardView {

    private MaterialEditText nameInput;
    private MaterialEditText emailInput;
    private MaterialEditText phoneInput;
    private MaterialEditText passwordInput;
    private MaterialEditText confirmPasswordInput;
    private AppCompatTextView hidePasswordView;
    private AppCompatTextView hideConfirmPasswordView;
    private AppCompatImageView addPictureView;
    private RoundedImageView avatarView;
    private AppCompatTextView countryCodeView;
    private com.mukesh.countrypicker.CountryPicker countryPicker;
    private SignUpPresenter presenter;
    private ImagePicker imagePicker;
    private RelativeLayout passwordLayout;
    private RelativeLayout confirmPasswordLayout;
    private File profilePhoto;
    private PowerSpinnerView standardSpinner;
    private PowerSpinnerView languageSpinner;
    private String selectedStandardName;
    private String selectedLanguageName;
    StandardPresenter extraPresenter;
    private String pictureUrl = "";
    private String socialAccountId = "";
    private String registrationType = "normal";
    private ArrayList<StandardData>standards=new ArrayList<>();
    private ArrayList<String> standardIds=new ArrayList<>();
    private ArrayList<String> standardNames=new ArrayList<>();
    private ArrayList<String> languageKeys=new ArrayList<>();
    private ArrayList<String>languageIds=new ArrayList<>();
    private ArrayList<String>languageNames=new ArrayList<>();
    private String selectedStandardId="";
    private String selectedLanguageId="";
    /**
     * The extra key must match the one prefillSocialDetails reads. A null data object leaves the
     * form in normal sign-up mode.
     */
    public static Intent newIntent(Context context, SocialUserData data) {
        return new Intent(context, SignUpActivity.class)
                .putExtra("extra_social_details", data);
    }

    /**
     * Method used to pre fill sign up form
     * <p>
     * if the sign up performed using any social sites, pre filled the required data
     * <p>
     * and disable those fields which shouldn't be changed by user
     */
    private void prefillSocialDetails() {
        // Runs only when social details were passed. Password fields are hidden in this case,
        // because the password checks are skipped unless the registration type is "normal".
        if (getIntent().getParcelableExtra("extra_social_details") != null) {

            SocialUserData socialUserData = getIntent().getParcelableExtra("extra_social_details");
            passwordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
            nameInput.setText(socialUserData.getName());
            emailInput.setText(socialUserData.getEmail());

            // The country code is copied only together with a non-empty phone, so an empty phone
            // keeps the code currently shown.
            if (socialUserData.getLocalNumber() != null && !socialUserData.getLocalNumber().isEmpty()) {
                phoneInput.setText(socialUserData.getLocalNumber());
                countryCodeView.setText(socialUserData.getCountryCode());
            }

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.picture);

            RequestBuilder<Drawable> glideRequest = Glide.with(this)
                    .load(socialUserData.getAvatarUrl());

            glideRequest.apply(RequestOptions.circleCropTransform());
            glideRequest.apply(options);
            glideRequest.into(avatarView);


            // These overwrite the defaults ("" and "normal") and are carried into SignUpData on
            // submit.
            pictureUrl = socialUserData.getAvatarUrl();
            socialAccountId = socialUserData.getSocialId();
            registrationType = socialUserData.getLoginType();

            // A field is locked only when the social data filled it. An empty value leaves it
            // editable so the user can still enter it.
            if (emailInput.getText().toString().isEmpty()) {
                emailInput.setEnabled(true);
            } else {
                emailInput.setEnabled(false);
            }
            if (phoneInput.getText().toString().isEmpty()) {
                phoneInput.setEnabled(true);
                countryCodeView.setEnabled(true);
                countryCodeView.setClickable(true);
            } else {
                phoneInput.setEnabled(false);
                countryCodeView.setEnabled(false);
                countryCodeView.setClickable(false);
            }
        }
        // Runs for every sign-up, social or not, and puts the cursor after any prefilled text.
        nameInput.setSelection(nameInput.getText().length());
        emailInput.setSelection(emailInput.getText().length());
        phoneInput.setSelection(phoneInput.getText().length());
    }

    /**
     * Method for initializing views used in this class
     */
    private void initViews() {
        nameInput = findViewById(R.id.etName);
        emailInput = findViewById(R.id.etEmail);
        phoneInput = findViewById(R.id.etPhone);
        passwordInput = findViewById(R.id.etPassword);
        confirmPasswordInput = findViewById(R.id.etConfirmPassword);
        avatarView = findViewById(R.id.ivAvatar);
        addPictureView = findViewById(R.id.ivAddPic);
        hidePasswordView = findViewById(R.id.tvHide);
        hideConfirmPasswordView = findViewById(R.id.tvConfirmHide);
        countryCodeView = findViewById(R.id.tvCode);
        passwordLayout = findViewById(R.id.rlPassword);
        confirmPasswordLayout = findViewById(R.id.rlConfirmPassword);
        standardSpinner=findViewById(R.id.spiSelectStandard);
        languageSpinner=findViewById(R.id.spiSelectLanguage);
        imagePicker = new ImagePicker.ImagePickerBuilder(this)
                .build();
        countryPicker = com.mukesh.countrypicker.CountryPicker.newInstance("Select Country");
        InputFilterUtils.addNoSpaceFilter(emailInput);
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The picker is shown only on gaining focus and only if the device lists at least
                // one email. The selection comes back through onEmailSelected.
                if (b && AccountUtils.getDeviceEmails(SignUpActivity.this).size() > 0) {
                    EmailPickerDialogFragment.newInstance(AccountUtils.getDeviceEmails(SignUpActivity.this))
                            .show(getSupportFragmentManager(), "Dialog Fragment");
                }
            }
        });

         // Standards and languages arrive in showStandards. Until then the
         // spinners have no items and both selected ids stay "".
         extraPresenter=new StandardPresenterImpl(SignUpActivity.this,new SubscriptionRemoteSource(RetrofitClient.getApiRetrofit()));
        extraPresenter.attachView();
        extraPresenter.loadStandards();
        standardSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int i, String s, int position, String t1) {

                // The position indexes standardIds, standardNames and standards together, so those
                // three lists must stay in the same order.
                selectedStandardId=standardIds.get(position);
                selectedStandardName=standardNames.get(position);
                // The language spinner is shown only for standards whose getLanguage is true.
                // Hiding it also clears the language chosen before.
                if (standards.get(position).getLanguage()){
                    languageSpinner.setVisibility(View.VISIBLE);
                }else {
                    languageSpinner.setVisibility(View.GONE);
                    languageSpinner.clearSelectedItem();
                    selectedLanguageId="";
                }

            }
        });

        languageSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int i, String s, int position, String t1) {
                // languageIds and languageNames are filled in the same loop, so one position picks
                // matching entries.
                selectedLanguageId=languageIds.get(position);
                selectedLanguageName=languageNames.get(position);

            }
        });
    }

    /**
     * Method for set listener for some views used in this class
     */
    private void setClickListeners() {
        findViewById(R.id.btnNext).setOnClickListener(this);
        addPictureView.setOnClickListener(this);
        hidePasswordView.setOnClickListener(this);
        hideConfirmPasswordView.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
    }

    /**
     * Method to setup toolbar header for this screen
     * <p>
     * including header name, background, back button etc
     */
    private void setupHeader() {
        AppCompatImageView backView = findViewById(R.id.ivBack);
        AppCompatTextView headerView = findViewById(R.id.tvHeader);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        headerView.setText(R.string.step1);
        RelativeLayout headerLayout = findViewById(R.id.header);
        headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Method for collecting sign up data
     * <p>
     * includes all required fields for sign up
     *
     * @return return sign up data object
     */
    private SignUpData collectSignUpData() {
        SignUpData signUpData = new SignUpData();
        signUpData.setName(nameInput.getText().toString().trim());
        signUpData.setEmail(emailInput.getText().toString().trim());
        // The country code is not trimmed, unlike the other text inputs.
        signUpData.setCountryCode(countryCodeView.getText().toString());
        signUpData.setMobile(phoneInput.getText().toString().trim());
        signUpData.setPassword(passwordInput.getText().toString().trim());
        signUpData.setConfirmPassword(confirmPasswordInput.getText().toString().trim());
        signUpData.setProfileImage(profilePhoto);
        signUpData.setSocialPictureUrl(pictureUrl);
        signUpData.setRegistrationType(registrationType);
        signUpData.setSocialAccountId(socialAccountId);
        signUpData.setStandardId(selectedStandardId);
        signUpData.setLanguageId(selectedLanguageId);
        return signUpData;
    }

    /**
     * Method for display the error corresponding to name field
     *
     * @param stringId resource id string which represents the message to be displayed
     */
    @Override
    public void showNameError(int stringId) {
        nameInput.setError(getString(stringId));
    }

    @Override
    public void onUpdateSuccess() {

    }

    @Override
    public void onUpdateFailure() {

    }

    /**
     * Entries are appended in the order received, giving one position per item across the id, name
     * and key lists.
     */
    @Override
    public void showStandards(ArrayList<StandardData> standard, ArrayList<LanguageData> language) {
        AppLogger.logError("StandardTotal",language.size()+"");
        standards=standard;
        for(int i=0;i<standard.size();i++){
            standardIds.add(standard.get(i).getId());
            standardNames.add(standard.get(i).getStandardName());
        }
        for (int i=0;i<language.size();i++){
            languageKeys.add(language.get(i).getLanguageCode());
            languageIds.add(language.get(i).getId());
            languageNames.add(language.get(i).getLanguageName());
        }

        // An empty result leaves the spinner without items, so no selection callback can fire and
        // the ids stay "".
        if (standardNames.size()>0){
            standardSpinner.setItems(standardNames);
        }
        if (languageNames.size()>0){
            languageSpinner.setItems(languageNames);
        }
    }

    @Override
    public void setSubscriptionValid(boolean status) {

    }

    /**
     * An listener callback from dialog to set email
     *
     * @param email an string email represents the device email
     */
    @Override
    public void onEmailSelected(String email) {
        emailInput.setText(email);
    }

    /**
     * Method for display the error corresponding to password field
     * <p>
     * Method differentiates the password and confirm password to display the errors
     *
     * @param stringId  resource id string which represents the message to be displayed
     * @param isConfirm boolean represents the field type password or confirm password
     */
    @Override
    public void showPasswordError(int stringId, boolean isConfirm) {
        if (!isConfirm) {
            passwordInput.setError(getString(stringId));
        } else {
            confirmPasswordInput.setError(getString(stringId));
        }
    }

    /**
     * Method for loading and displayed the picture of user
     *
     * @param photo image files represents the user profile picture
     */
    public void showProfilePicture(File photo) {
        // Stored before loading, so the file is submitted even if the preview fails to load.
        profilePhoto = photo;
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.picture);
        RequestBuilder<Drawable> glideRequest = Glide.with(this)
                .load(photo);
        glideRequest.apply(options);
        glideRequest.apply(new RequestOptions().transform(new RoundedCorners(20)));
        glideRequest.into(avatarView);
    }

    /**
     * Method for display the error corresponding to phone field
     *
     * @param stringId resource id string which represents the message to be displayed
     */
    @Override
    public void showPhoneError(int stringId) {
        phoneInput.setError(getString(stringId));
    }

    /**
     * Method for display the error corresponding to confirm password field
     *
     * @param stringId resource id string which represents the message to be displayed
     */
    @Override
    public void showConfirmPasswordError(int stringId) {
        confirmPasswordInput.setError(getString(stringId));
    }

    /**
     * Method for display the error corresponding to email field
     *
     * @param stringId resource id string which represents the message to be displayed
     */
    @Override
    public void showEmailError(int stringId) {
        emailInput.setError(getString(stringId));
    }

    /**
     * Method for open Second Sign Up Screen
     *
     * @param signUpData is and object contains details about user which entered in sign up form
     */
    @Override
    public void openSignUpStep2(SignUpData signUpData) {
        // Request code 123 must match the check in onActivityResult.
        startActivityForResult(SignUpStep2Activity.createIntent(this, signUpData), 123);
    }

    /**
     * On Activity result for this screen
     *
     * @param requestCode a request code value for onActivityResult method
     * @param resultCode  a result code value for onActivityResult method
     * @param data        intent to be passed with onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker sees every result first; only after that is the step-2 code checked.
        imagePicker.handleActivityResult(requestCode, resultCode, data);
        // A successful step 2 closes this screen and passes RESULT_OK on to the caller. Any other
        // result keeps the form open.
        if (resultCode == RESULT_OK && requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Click listener for views in this class
     *
     * @param v view which was clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                presenter.onSignUpSubmit(collectSignUpData());
                break;

            case R.id.ivAddPic:
                imagePicker.pickImage(new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImagesChosen(List<ChosenImage> images) {
                        // Only the first chosen image is used; errors from the picker are ignored.
                        showProfilePicture(new File(images.get(0).getOriginalPath()));
                    }

                    @Override
                    public void onError(File errorFile) {
                    }
                });
                break;

            case R.id.ivBack:
                finish();
                break;

            // The keyboard is hidden and focus moves to the phone field, so the cursor lands there
            // after a country is picked.
            case R.id.tvCode:
                KeyboardUtils.hideKeyboard(this);
                phoneInput.requestFocus();
                countryPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                countryPicker.setListener(new com.mukesh.countrypicker.CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        countryPicker.dismiss();
                        // The picked dial code replaces whatever code was shown, including one
                        // from social data.
                        countryCodeView.setText(dialCode);
                        phoneInput.setSelection(phoneInput.getText().length());
                    }
                });
                break;

            case R.id.tvHide:
                AppUtils.togglePasswordVisibility(passwordInput, hidePasswordView);
                break;

            case R.id.tvConfirmHide:
                AppUtils.togglePasswordVisibility(confirmPasswordInput, hideConfirmPasswordView);
                break;

            default:
                break;
        }
    }

    /**
     * Method for creating this screen
     *
     * @param savedInstanceState an instance of bundle saved that retain the previous state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound in initViews before the header, listeners and prefill touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initViews();
        setupHeader();
        setClickListeners();
        prefillSocialDetails();
        // The presenter is created last. The Next button cannot be clicked before onCreate
        // returns, so presenter is set by then.
        presenter = new SignUpPresenterImpl(this);
        presenter.attachView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        extraPresenter.detachView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the image picker can continue after a permission prompt.
        imagePicker.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
