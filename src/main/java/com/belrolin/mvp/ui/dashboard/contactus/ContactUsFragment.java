/*
 * Shows contact details loaded from the server and turns taps on them into dial, email and browser
 * intents or into presenter requests. onCreateView binds the views and makes this fragment the one
 * click listener for all five of them. It then builds a ContactUsPresenterImpl over a
 * ContactUsRemoteImpl and starts the load. The presenter calls back into showContactInfo, which
 * fills the text views that the intents later read. onDestroyView detaches the presenter, pairing
 * with the attachView call made at creation.
 */
package com.belrolin.mvp.ui.dashboard.contactus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.BaseFragment;
import com.belrolin.mvp.data.model.ContactInfo;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.util.AppLogger;
import com.belrolin.mvp.util.IntentUtils;

public class ContactUsFragment extends BaseFragment implements ContactUsView, View.OnClickListener {
  /**
   * Set in onAttach; sendEmail and openWebsite use it to reach the PackageManager, so those paths
   * rely on onAttach having run.
   */
  private Context context;
  /**
   * Replaced in every onCreateView and detached in onDestroyView.
   */
  private ContactUsPresenter presenter;

  private AppCompatButton becomeTutorButton;
  /**
   * The call, email and website views double as data holders: their intents read the current text,
   * so a tap before showContactInfo uses whatever text the layout gives them.
   */
  private AppCompatTextView addressTextView, callTextView, emailTextView, requestCallbackTextView, websiteTextView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment's container adds the returned view itself.
    View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);

    // bindViews must run first, because setClickListeners dereferences the fields it fills.
    bindViews(rootView);
    setClickListeners();

    // A new presenter is built on every onCreateView. attachView runs before loadContactInfo, so it
    // runs ahead of any callback that checks isViewAttached.
    presenter = new ContactUsPresenterImpl(this, new ContactUsRemoteImpl(RetrofitClient.getApiRetrofit()));
    presenter.attachView();
    //load contact info from remote
    presenter.loadContactInfo();
    return rootView;
  }

  //show contact info
@Override
public void showContactInfo(ContactInfo contactInfo) {
  // Prefix and number are joined with no separator, so a prefix of "+1" and a number of 5550100
  // give "+15550100", which the dial intent reads back from this view.
  callTextView.setText(contactInfo.getPhonePrefix().concat(String.valueOf(contactInfo.getPhoneNumber())));
  emailTextView.setText(contactInfo.getEmail());
  addressTextView.setText(contactInfo.getAddress());
  // The website text comes from a string resource, not from contactInfo, so openWebsite opens that
  // fixed link rather than a server value.
  websiteTextView.setText(getString(R.string.web_link_educity));
}

private void bindViews(View view) {
  callTextView = view.findViewById(R.id.tvCall);
  emailTextView = view.findViewById(R.id.tvEmail);
  addressTextView = view.findViewById(R.id.tvAddress);
  websiteTextView = view.findViewById(R.id.tvWebsite);
  requestCallbackTextView = view.findViewById(R.id.tvRequestCallback);
  becomeTutorButton = view.findViewById(R.id.btnBecomeTutor);
}

private void sendEmail() {
  // The recipient is the displayed email text, the subject is the app name and the body is empty.
  Intent intent = IntentUtils.createEmailIntent(emailTextView.getText().toString(),
          getString(R.string.app_name), "");
  // resolveActivity returns null when no installed app handles the intent; checking first avoids
  // the ActivityNotFoundException that startActivity would throw.
  if (intent.resolveActivity(context.getPackageManager()) != null) {
    startActivity(intent);
  } else {
    showErrorResId(R.string.msg_no_email_app_found);
  }
}

private void openWebsite() {
  Intent intent = IntentUtils.createWebIntent(websiteTextView.getText().toString());
  if (intent.resolveActivity(context.getPackageManager()) != null) {
    startActivity(intent);
  } else {
    showErrorResId(R.string.error_no_browser);
  }
}

private void setClickListeners() {
  becomeTutorButton.setOnClickListener(this);
  callTextView.setOnClickListener(this);
  emailTextView.setOnClickListener(this);
  requestCallbackTextView.setOnClickListener(this);
  websiteTextView.setOnClickListener(this);
}

@Override
public void onClick(View view) {
  // Dispatches on view id; the two presenter requests differ only in the type string given to
  // handleRequest.
  switch (view.getId()) {
    case R.id.btnBecomeTutor:
      // handleRequest shows the terms dialog instead of sending anything when no access token is
      // stored.
      presenter.handleRequest("BECOME_A_TUTOR");
      break;

    case R.id.tvCall:
      // A device without a dialer, such as a tablet, ignores the tap.
      try {
        startActivity(IntentUtils.createDialIntent(callTextView.getText().toString()));
      } catch (ActivityNotFoundException e) {
        AppLogger.logDebug("ContactUsFragment", e.getMessage());
      }
      break;

    case R.id.tvEmail:
      sendEmail();
      break;

    case R.id.tvRequestCallback:
      presenter.handleRequest("CALLBACK");
      break;

    case R.id.tvWebsite:
      openWebsite();
      break;

    default:
      break;
  }
}

  @Override
  public void onDestroyView() {
    // Pairs with attachView in onCreateView; the next onCreateView builds a fresh presenter
    // anyway.
    presenter.detachView();
    super.onDestroyView();
  }
}
