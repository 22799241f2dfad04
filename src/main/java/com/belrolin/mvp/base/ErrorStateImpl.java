package com.belrolin.mvp.base;

import com.google.gson.JsonSyntaxException;
import com.belrolin.mvp.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Error state implementation
 */
public class ErrorStateImpl implements ErrorState {
    /**
     * A plain boolean, so repeated markError calls need only one clearError.
     */
    private boolean errorActive;

    @Override
    public void markError() {
        this.errorActive = true;
    }

    @Override
    public void clearError() {
        this.errorActive = false;
    }


    public boolean isErrorActive() {
        return errorActive;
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
