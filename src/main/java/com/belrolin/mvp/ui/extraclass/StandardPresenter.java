/*
 * Presenter contract for loading standards, checking a standard's subscription and changing its
 * language.
 */
package com.belrolin.mvp.ui.extraclass;

import com.belrolin.mvp.base.ErrorState;

public interface StandardPresenter extends ErrorState {

    void loadStandards();

    void checkSubscription(String s);

    void changeStandardLanguage(String standardId, String languageId);
}
