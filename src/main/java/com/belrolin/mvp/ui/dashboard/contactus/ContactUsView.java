/*
 * View contract adding only showContactInfo to the shared MvpView methods.
 */
package com.belrolin.mvp.ui.dashboard.contactus;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.ContactInfo;

public interface ContactUsView extends MvpView {
//display contact info
  public void showContactInfo(ContactInfo contactInfo);
}
