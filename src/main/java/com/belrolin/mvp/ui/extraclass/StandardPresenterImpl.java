/*
 * Loads standards, checks a standard's subscription and saves a standard and language choice,
 * handing each request to the interactor and passing the asynchronous result to the view. Each
 * method starts one remote call with an anonymous callback, so the view is updated later, after
 * the method has returned. Only loadStandards checks that the view is still attached before using
 * it. Errors from loadStandards and checkSubscription are not passed to the view, while
 * changeStandardLanguage reports failure through onUpdateFailure.
 */
package com.belrolin.mvp.ui.extraclass;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.CheckSubScriptionValidationResponse;
import com.belrolin.mvp.data.model.GetStandardResponse;
import com.belrolin.mvp.data.model.StandardData;
import com.belrolin.mvp.data.network.ApiError;

import java.util.ArrayList;

public class StandardPresenterImpl extends ErrorStateImpl implements StandardPresenter {

    StandardView view;
    ExtraClassInteractor remoteSource;

    public StandardPresenterImpl(StandardView view, ExtraClassInteractor remoteSource) {
        this.remoteSource = remoteSource;
        this.view = view;
    }

    @Override
    public void loadStandards() {
        remoteSource.fetchStandards(new SessionStore.ApiCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The response can arrive after the view has detached, and returning here keeps a
                // gone view from being updated.
                if (!StandardPresenterImpl.this.isViewAttached())
                    return;

                GetStandardResponse response = apiResponse.getData(GetStandardResponse.class);
                // Copies the standards into a new ArrayList, the type showStandards takes, so the
                // view gets a list separate from the response object.
                ArrayList<StandardData> standardList = new ArrayList<>();
                standardList.addAll(response.getStandards());
                view.showStandards(standardList, response.getLanguages());
            }

            @Override
            public void onError(ApiError error, Throwable t) {
            }
        });
    }

    @Override
    public void checkSubscription(String standardId) {
        // The subscription check goes through fetchLanguages. In SubscriptionRemoteSource that
        // call sends standardId to the checkSubscribed endpoint.
        remoteSource.fetchLanguages(standardId, new SessionStore.ApiCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                CheckSubScriptionValidationResponse response = apiResponse.getData(CheckSubScriptionValidationResponse.class);
                view.setSubscriptionValid(response.getStatus());
            }

            @Override
            public void onError(ApiError error, Throwable t) {
            }
        });
    }

    @Override
    public void changeStandardLanguage(String standardId, String languageId) {
        remoteSource.updateSubjectAndLanguage(standardId, languageId, new SessionStore.ApiCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                view.onUpdateSuccess();
            }

            @Override
            public void onError(ApiError error, Throwable t) {
                // Both API errors and network failures arrive here, because the remote source maps
                // each of them to onError.
                view.onUpdateFailure();
            }
        });
    }
}
