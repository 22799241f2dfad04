/*
 * Declares the operations presenters call on a screen: progress, network checks, error and message
 * dialogs, forced logout, the terms prompt and closing the screen. It also declares the callbacks
 * that run when a dialog's button is pressed.
 */
package com.belrolin.mvp.base;

import com.belrolin.mvp.data.network.ApiError;

public interface MvpView {
    void showErrorDialog(String message, ErrorCallback callback);

    interface ErrorCallback {
        void onComplete();
    }

    void showErrorResId(int message);

    void showProgress();

    void hideProgress();

    boolean isNetworkAvailable();

    interface MessageCallback {
        void onAction();
    }

    void showMessageDialog(String message, MessageCallback callback);

    void showErrorMessage(String message);

    void forceLogout(String message);

    void showApiError(ApiError apiError);

    void showTermsDialog();

    void showErrorDialogRes(int message, ErrorCallback callback);

    void finishView();
}
