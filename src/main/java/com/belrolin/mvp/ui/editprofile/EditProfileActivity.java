/*
 * Edits a user profile from a LoginResponse passed in the intent. The fields are filled from it,
 * and Save sends a ProfileForm plus that LoginResponse to the presenter. Coordinates and the
 * address field are set by three paths: the stored customer address, device location tracking
 * followed by a reverse-geocode request to the presenter, or a place chosen in PlaceAutocomplete.
 * A picked avatar is sent to the presenter for upload, and setProfileImage stores the Image that
 * the next Save submits. showOtpScreen starts verification for a result, and an OK result finishes
 * this screen the same way onProfileUpdated does.
 */
package com.belrolin.mvp.ui.editprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;
import com.belrolin.mvp.R;
import com.belrolin.mvp.location.ui.LocationActivity;
import com.belrolin.mvp.data.model.Image;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.model.loginResponse.SocialAccount;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.customview.MaterialEditText;
import com.belrolin.mvp.ui.customview.RoundedImageView;
import com.belrolin.mvp.ui.editprofile.form.ProfileForm;
import com.belrolin.mvp.ui.onboarding.verificationsignup.VerificationSignupActivity;
import com.belrolin.mvp.util.InputFilterUtils;
import com.belrolin.mvp.util.KeyboardUtils;
import com.belrolin.mvp.util.imagepicker.ImagePicker;
import com.belrolin.mvp.util.permission.PermissionHelper;

import java.io.File;
import java.util.List;

public class EditProfileActivity extends LocationActivity implements
        EditProfileView, View.OnClickListener {
    private MaterialEditText nameField;
    private MaterialEditText emailField;
    private MaterialEditText phoneField;
    private MaterialEditText locationField;
    private CountryPicker countryPicker;
    private RoundedImageView avatarView;
    private AppCompatImageView addPicView;
    private AppCompatTextView countryCodeView;
    private ImagePicker imagePicker;
    private EditProfilePresenter presenter;
    private LoginResponse  userData;
    private Image avatar;
    /**
     * Both stay 0.0 until a saved address, device fix or chosen place sets them, and whatever they
     * hold is sent on Save.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    /**
     * loadUserData reads the value back under the same extra key and dereferences it, so userData
     * must not be null.
     */
    public static Intent createIntent(@NonNull Context context, LoginResponse userData) {
        return new Intent(context, EditProfileActivity.class).putExtra("extra_user_data", userData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        bindViews();
        setupHeader();
        setClickListeners();
        loadUserData();

        // Created after the fields are filled from userData. Two Retrofit instances are passed,
        // one for the API and one from getMapsRetrofit.
        presenter = new EditProfilePresenterImpl(this, new EditProfileInteractorImpl(RetrofitClient.getApiRetrofit(), RetrofitClient.getMapsRetrofit()));
        presenter.attachView();
    }

    private void loadUserData() {
        if(getIntent() != null) {
            userData = getIntent().getParcelableExtra("extra_user_data");
            // avatar starts as the existing image, so Save keeps it unless setProfileImage
            // replaces it.
            avatar = userData.getImage();
            populateFields();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded so the image picker can handle permissions it requested
        // itself.
        imagePicker.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    private void requestLocationPermission() {
        startLocationTracking(new PermissionHelper.PermissionBuilder().addLocationPermission().build(),
                getString(R.string.rational_msg_location_permissions), false, true);
    }

    @Override
    protected void onLocationReceived(Location location) {
        // The device coordinates are stored at once. The presenter is then asked to resolve them
        // with the maps key, and an address is applied through setAddress.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        presenter.requestAddress(location.getLatitude(), location.getLongitude(), getString(com.belrolin.mvp.R.string.google_maps_key));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the switch so the picker can handle its own request codes, whatever the
        // result code.
        imagePicker.handleActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK){
            switch (requestCode){
                // 123 is the request code used by showOtpScreen. An OK result from verification
                // finishes this screen with RESULT_OK.
                case 123:
                    onProfileUpdated();
                    break;
                // 1011 is the request code from the etLocation click. The chosen place replaces
                // both coordinates and the address text.
                case 1011:
                    Place place = PlaceAutocomplete.getPlace(this, data);
                    latitude = place.getLatLng().latitude;
                    longitude = place.getLatLng().longitude;
                    locationField.setText(place.getAddress());
                    break;
            }
        }
    }

    /**
     * Snapshot of the screen at Save time. Name, email, phone and address are trimmed, and the
     * country code is taken as displayed.
     */
    private ProfileForm collectProfileData() {
        ProfileForm form = new ProfileForm();
        form.setName(nameField.getText().toString().trim());
        form.setEmail(emailField.getText().toString().trim());
        form.setMobile(phoneField.getText().toString().trim());
        form.setCountryCode(countryCodeView.getText().toString());
        form.setImage(avatar);
        form.setLatitude(latitude);
        form.setLongitude(longitude);
        form.setAddress(locationField.getText().toString().trim());
        return form;
    }

    private void bindViews() {
        nameField = findViewById(R.id.etName);
        emailField = findViewById(R.id.etEmail);
        phoneField = findViewById(R.id.etPhone);
        locationField = findViewById(R.id.etLocation);
        avatarView = findViewById(R.id.ivAvatar);
        addPicView = findViewById(R.id.ivAddPic);
        countryCodeView = findViewById(R.id.tvCode);
        imagePicker = new ImagePicker.ImagePickerBuilder(this).build();
        countryPicker = CountryPicker.newInstance("Select Country");
        locationField.setOnClickListener(EditProfileActivity.this);
        // Applies InputFilterUtils' no-space filter to the email field.
        InputFilterUtils.addNoSpaceFilter(emailField);
    }

    private void setClickListeners() {
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.ivLocation).setOnClickListener(this);
        addPicView.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
    }

    private void setupHeader() {
        ImageView ivBack = findViewById(R.id.ivBack);
        TextView tvHeader = findViewById(R.id.tvHeader);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(EditProfileActivity.this);
        tvHeader.setText(R.string.edit_profile);
        RelativeLayout header = findViewById(R.id.header);
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    private void populateFields() {
        // With a stored image, its original URL is loaded into the avatar with a rounded-corner
        // transform. Without one, the default picture resource is shown.
        if(userData.getImage() != null) {
            RequestBuilder<Drawable> thumbnail;
            thumbnail = Glide.with(this).load(userData.getImage().getOriginal());
            thumbnail.apply(new RequestOptions().transform(new RoundedCorners(20)));
            thumbnail.into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.picture);
        }
        nameField.setText(userData.getName());
        emailField.setText(userData.getEmail());
        phoneField.setText(userData.getMobile());
        countryCodeView.setText(userData.getCountryCode());
        // Without a saved address, the coordinates keep their 0.0 defaults.
        if(userData.getCustomerAddress() != null) {
            locationField.setText(userData.getCustomerAddress().getAddress());
            latitude = userData.getCustomerAddress().getLatitude();
            longitude = userData.getCustomerAddress().getLongitude();

        }
        // Puts each cursor at the end of its prefilled text.
        nameField.setSelection(nameField.getText().length());
        emailField.setSelection(emailField.getText().length());
        phoneField.setSelection(phoneField.getText().length());
        List<SocialAccount> socialAccounts = userData.getSocialAccounts();
        // Linked social accounts lock fields. Facebook or Google disables email editing, and
        // Truecaller disables phone editing and the country code picker. For example, a user with
        // only a Google account can still change phone and code.
        if (socialAccounts != null && !socialAccounts.isEmpty()) {
            for (int i = 0; i < socialAccounts.size(); i++) {
                if (socialAccounts.get(i).getSocialType().equals("Facebook")||socialAccounts.get(i).getSocialType().equals("Google")) {
                    emailField.setEnabled(false);
                }
                if (socialAccounts.get(i).getSocialType().equals("Truecaller")){
                    phoneField.setEnabled(false);
                    countryCodeView.setClickable(false);
                }

            }
        }
    }

    @Override
    public void showNameError(int stringResId) {
        nameField.setError(getString(stringResId));
    }

    @Override
    public void showEmailError(int stringResId) {
        emailField.setError(getString(stringResId));
    }

    @Override
    public void showPhoneError(int stringResId) {
        phoneField.setError(getString(stringResId));
    }

    @Override
    public void showAddressError(int stringResId) {
        locationField.setError(getString(stringResId));
    }

    @Override
    public void showOtpScreen(String challenge, String email, String mobile) {
        // Request code 123 brings the verification result back to onActivityResult.
        startActivityForResult(VerificationSignupActivity.createIntent(this, challenge, email, mobile), 123);
    }

    @Override
    public void onProfileUpdated() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setProfileImage(Image image) {
        // Stored so the next Save sends this image instead of the one the screen opened with.
        avatar = image;
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.picture);

        RequestBuilder<Drawable> thumbnail = Glide.with(this)
                .load(image.getOriginal());

        thumbnail.apply(requestOptions);
        thumbnail.into(avatarView);
    }

    @Override
    public void setAddress(String address) {
        locationField.setText(address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSave:
                // Sends the current form along with the LoginResponse the screen was opened with.
                presenter.saveProfile(collectProfileData(), userData);
                break;
            case R.id.tvCode:
                // Hides the keyboard and moves focus to phone before the picker opens. The chosen
                // dial code then replaces the code text, and the phone cursor moves to the end.
                KeyboardUtils.hideKeyboard(this);
                phoneField.requestFocus();
                countryPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
                countryPicker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        countryPicker.dismiss();
                        countryCodeView.setText(dialCode);
                        phoneField.setSelection(phoneField.getText().length());
                    }
                });
                break;
            case R.id.ivAddPic:
                imagePicker.pickImage(new ImagePicker.ImagePickerCallback() {
                    @Override
                    public void onImagesChosen(@NonNull List<ChosenImage> images) {
                        // Only the first chosen image is uploaded.
                        presenter.uploadImage(new File(images.get(0).getOriginalPath()));
                    }

                    @Override
                    public void onError(File imageFile) {

                    }
                });
                break;
            case R.id.ivLocation:
                // Goes through the permission flow in requestLocationPermission before tracking
                // starts.
                requestLocationPermission();
                break;
			case R.id.etLocation:
                try {
                    // Play services exceptions are only printed, so the tap opens nothing when the
                    // place picker cannot start.
                    Intent intent = new PlaceAutocomplete.IntentBuilder(1).build(EditProfileActivity.this);
                    startActivityForResult(intent, 1011);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
		        break;
        }
    }
}
