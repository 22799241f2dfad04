/*
 * Network calls for the extra-class flow: load standards, load a standard's languages, and save
 * the chosen standard and language.
 */
package com.belrolin.mvp.ui.extraclass;

import com.belrolin.mvp.base.SessionStore;

public interface ExtraClassInteractor {
    void fetchStandards(SessionStore.ApiCallback callback);

    void fetchLanguages(String standardId, SessionStore.ApiCallback callback);

    void updateSubjectAndLanguage(String standardId,String languageId, SessionStore.ApiCallback callback);
}
