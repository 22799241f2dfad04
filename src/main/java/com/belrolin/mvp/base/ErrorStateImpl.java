package com.belrolin.mvp.base;

import com.google.gson.JsonSyntaxException;
import com.belrolin.mvp.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Tracks whether the view is attached, and maps request failures to messages.
 */
public class ErrorStateImpl implements ErrorState {
    /**
     * A plain boolean, so repeated attachView calls need only one detachView.
     */
    private boolean viewAttached;

    @Override
    public void attachView() {
        this.viewAttached = true;
    }

    @Override
    public void detachView() {
        this.viewAttached = false;
    }


    public boolean isViewAttached() {
        return viewAttached;
    }

    /**
     * Retrieves the error message from the exception
     *
     * @param t Throwable exception from API call
     * @return Error message
     */
    public int getErrorMessageRes(Throwable t) {
        // None of these four types extends another, so order does not matter. Null or any other
        // throwable falls through to the generic message.
        if (t instanceof UnknownHostException) {
            return R.string.error_bad_connection_try_again;
        } else if (t instanceof SocketTimeoutException) {
            return R.string.error_remote_server_failed;
        } else if (t instanceof ConnectException) {
            return R.string.error_internet_not_connected;
        } else if (t instanceof JsonSyntaxException) {
            return R.string.error_paring;
        }
        return R.string.error_unexpected_error;
    }
}
