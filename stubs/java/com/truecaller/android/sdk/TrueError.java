/*
 * Stand-in for the Truecaller SDK's TrueError (com.truecaller.android.sdk), which is not served:
 * why a profile request failed.
 */
package com.truecaller.android.sdk;

public class TrueError {

    /** The Truecaller app is not there (not installed or not signed in), so no profile. */
    public static final int ERROR_TYPE_NOT_AVAILABLE = 5;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
