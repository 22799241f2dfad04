/*
 * Callbacks a standards screen implements so the presenter can show standards and languages, the
 * update outcome and subscription validity.
 */
package com.belrolin.mvp.ui.extraclass;

import com.belrolin.mvp.data.model.LanguageData;
import com.belrolin.mvp.data.model.StandardData;

import java.util.ArrayList;

public interface StandardView {

    void showStandards(ArrayList<StandardData> standards, ArrayList<LanguageData> languages);

    void onUpdateSuccess();

    void onUpdateFailure();

    void setSubscriptionValid(boolean status);
}
