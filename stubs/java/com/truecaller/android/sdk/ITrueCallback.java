/*
 * Stand-in for the Truecaller SDK's ITrueCallback (com.truecaller.android.sdk), which is not
 * served: how TrueClient reports the outcome of a profile request.
 */
package com.truecaller.android.sdk;

public interface ITrueCallback {

    void onSuccesProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);
}
