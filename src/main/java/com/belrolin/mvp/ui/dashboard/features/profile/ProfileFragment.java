/*
 * Shows the user's profile and current subscription on one screen, with links to edit the profile,
 * change the password and open purchases, downloads or bookmarks. onCreateView builds two
 * presenters that both use this fragment as their view. The profile presenter fills the fields
 * through showProfile, and the subscription presenter calls showSubscription or hideSubscription.
 * The last profile received is kept in loginResponse, and the edit and change-password links do
 * nothing until it is set. A successful edit reloads the profile and tells the host activity
 * through ProfileListener.
 */
package com.belrolin.mvp.ui.dashboard.features.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.StudentSubscriptionData;
import com.belrolin.mvp.base.BaseFragment;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.changepassword.ChangePasswordActivity;
import com.belrolin.mvp.ui.editprofile.EditProfileActivity;
import com.belrolin.mvp.ui.purchasecourses.mypurchases.MyPurchasesActivity;

public class ProfileFragment extends BaseFragment implements ProfileView, View.OnClickListener, SubscriptionView {

    /**
     * Host context saved in onAttach; it is used to build intents and is cast to ProfileListener
     * after an edit.
     */
    private Context context;
    private AppCompatImageView avatarView;
    private AppCompatTextView nameView;
    private AppCompatTextView emailView;
    private AppCompatTextView phoneView;
    private AppCompatTextView addressView;
    private AppCompatTextView editProfileView;
    private AppCompatTextView changePasswordView;
    private AppCompatTextView myPurchasesView;
    private AppCompatTextView myDownloadsView;
    private AppCompatTextView myBookmarksView;
    private ProfilePresenter profilePresenter;
    /**
     * Latest profile from showProfile; it stays null until the first successful load, and until
     * then the edit and change-password clicks do nothing.
     */
    private LoginResponse loginResponse;
    SubscriptionPresenter subscriptionPresenter;
    /**
     * Subscription rows: showSubscription fills them and hideSubscription removes them from the
     * layout.
     */
    private TextView titleView, expiryView, planTypeView, standardsView;

    /**
     * Must run before setClickListeners and before either presenter can call back, since both use
     * these fields.
     */
    private void bindViews(View view) {
        avatarView = view.findViewById(R.id.ivAvatar);
        nameView = view.findViewById(R.id.tvName);
        emailView = view.findViewById(R.id.tvEmail);
        phoneView = view.findViewById(R.id.tvPhone);
        addressView = view.findViewById(R.id.tvAddress);
        editProfileView = view.findViewById(R.id.tvEditProfile);
        changePasswordView = view.findViewById(R.id.tvChangePassword);
        myPurchasesView = view.findViewById(R.id.tvMyPurchases);
        myDownloadsView = view.findViewById(R.id.tvMyDownloads);
        myBookmarksView = view.findViewById(R.id.tvMyBookmarks);

        expiryView = view.findViewById(R.id.tvExpiry);
        planTypeView = view.findViewById(R.id.tvPlanType);
        titleView = view.findViewById(R.id.tvSubsciption);
        standardsView = view.findViewById(R.id.tvStdName);
    }

    /**
     * Purchases, downloads and bookmarks open MyPurchasesActivity with the presenter's item name.
     */
    private void setClickListeners() {
        editProfileView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        myPurchasesView.setOnClickListener(this);
        myDownloadsView.setOnClickListener(this);
        myBookmarksView.setOnClickListener(this);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_view_profile, container, false);
        bindViews(view);
        setClickListeners();
        // Both presenters start their requests before the view is returned. Only profilePresenter
        // is marked, since SubscriptionPresenter has no attachView.
        subscriptionPresenter = new SubscriptionPresenterImpl(this, new SubscriptionApiImpl(RetrofitClient.getApiRetrofit()));
        profilePresenter = new ProfilePresenterImpl(this, new ProfileApiImpl(RetrofitClient.getApiRetrofit()));
        profilePresenter.attachView();
        profilePresenter.loadProfile();
        subscriptionPresenter.loadSubscription();
        return view;
    }

    @Override
    public void showProfile(LoginResponse loginResponseApiResponse) {
        loginResponse = loginResponseApiResponse;

        // With no image the default picture is set, so a reloaded profile without an avatar does
        // not keep the previous image.
        if (loginResponseApiResponse.getImage() != null) {
            // Glide loads the original-size image and crops it to a circle for the avatar.
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(requireContext()).load(loginResponseApiResponse.getImage().getOriginal());
            requestBuilder.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform());
            requestBuilder.into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.picture);
        }

        // Null fields are skipped and keep whatever text the view already had; the same holds for
        // email, phone and address below.
        if (loginResponseApiResponse.getName() != null) {
            nameView.setText(loginResponseApiResponse.getName());
        }
        if (loginResponseApiResponse.getEmail() != null) {
            String email = loginResponseApiResponse.getEmail();
            // The not-verified note is added only when the email is unverified and the social
            // account list is null or empty; in that case the view shows the email, one space,
            // then the note string.
            if (!loginResponseApiResponse.isEmailVerified() && (loginResponseApiResponse.getSocialAccounts() == null || loginResponseApiResponse.getSocialAccounts().size() == 0)) {
                email = email.concat(" ").concat(getString(R.string.email_not_verified));
            }
            emailView.setText(email);
        }
        if (loginResponseApiResponse.getMobile() != null) {
            // Country code and number are joined by one space; for example "+1" and "5550100" give
            // "+1 5550100".
            phoneView.setText(String.format("%s %s",
                    loginResponseApiResponse.getCountryCode(), loginResponseApiResponse.getMobile()));
        }
        if (loginResponseApiResponse.getCustomerAddress() != null) {
            addressView.setText(loginResponseApiResponse.getCustomerAddress().getAddress());
        }
        // At least one social account hides change password; a null or empty list shows it.
        if (loginResponseApiResponse.getSocialAccounts() != null && !loginResponseApiResponse.getSocialAccounts().isEmpty()) {
            changePasswordView.setVisibility(View.GONE);
        } else {
            changePasswordView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSubscription(StudentSubscriptionData studentSubscriptionData) {
        expiryView.setVisibility(View.VISIBLE);
        planTypeView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // The labels are fixed English text rather than string resources, and each value is
        // appended just as the getter returns it.
        titleView.setText("Subscription Details:");
        expiryView.setText("Expiry Date: " + studentSubscriptionData.getExpiryDate());
        planTypeView.setText("Plan Type: " + studentSubscriptionData.getPlanType());
        // getStandards() must be non-null here, otherwise getName() throws.
        standardsView.setText("Standard Name: " + studentSubscriptionData.getStandards().getName());
    }

    @Override
    public void hideSubscription() {
        expiryView.setVisibility(View.GONE);
        planTypeView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        standardsView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {

        // Edit and change password act only once loginResponse is set; ids other than these five
        // cases do nothing.
        switch (view.getId()) {

            case R.id.tvEditProfile:
                if (loginResponse != null) {
                    // Request code 1006 opens the edit screen for a result, which onActivityResult
                    // handles.
                    startActivityForResult(EditProfileActivity.createIntent(context, loginResponse), 1006);
                }
                break;

            case R.id.tvChangePassword:
                if (loginResponse != null) {
                    startActivity(new Intent(context, ChangePasswordActivity.class));
                }
                break;

            case R.id.tvMyPurchases:
                // The title string passed here is the only difference between the three list
                // screens.
                startActivity(MyPurchasesActivity.newIntent(context, "My Purchases"));
                break;

            case R.id.tvMyDownloads:
                startActivity(MyPurchasesActivity.newIntent(context, "My Downloads"));
                break;

            case R.id.tvMyBookmarks:
                startActivity(MyPurchasesActivity.newIntent(context, "My Bookmarks"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code with RESULT_OK triggers this, so a successful edit reloads the profile
        // from the server.
        if (resultCode == Activity.RESULT_OK) {
            profilePresenter.loadProfile();
            ((ProfileFragment.ProfileListener) context).onProfileEdited();
        }
    }

    /**
     * The host activity must implement this, since onActivityResult casts the attached context to
     * it; otherwise a ClassCastException is thrown after an edit.
     */
    public interface ProfileListener {
        void onProfileEdited();
    }

    @Override
    public void onDestroyView() {
        // Detaching first makes profile results that arrive later get dropped instead of touching
        // destroyed views.
        profilePresenter.detachView();
        super.onDestroyView();
    }
}
