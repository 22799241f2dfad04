/*
 * login registers a result handler on the shared LoginManager for the given CallbackManager, then
 * starts the login. A success leads to requestUserDetails, whose Graph response becomes
 * FbUserDetails or an error. Cancel and login errors go straight to the caller's callback.
 */
package com.belrolin.mvp.util.facebookutil;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Logs in with LoginManager, then reads the profile with a Graph "me" request. The Facebook result
 * reaches the callback only if the activity passes onActivityResult to the CallbackManager.
 */
public class FacebookLoginHelper {

    private final Activity activity;

    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers the handler before logging in so the result of this login finds it.
     */
    public void login(CallbackManager callbackManager, final FacebookLoginCallback callback) {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestUserDetails(loginResult.getAccessToken(), callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
        // Asks only for public_profile and email; email stays null when the response does not
        // contain it.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    private void requestUserDetails(final AccessToken token, final FacebookLoginCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // With no profile object, the response's own error is passed on if there is one,
                // otherwise a generic FacebookException.
                if (object == null) {
                    FacebookException error = response != null && response.getError() != null
                            ? response.getError().getException()
                            : new FacebookException("Facebook profile not available");
                    callback.onError(error);
                    return;
                }
                // picture.data.url gives the picture address; a missing picture or data object
                // gives null.
                JSONObject picture = object.optJSONObject("picture");
                JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
                // The id falls back to the token's user id, names default to empty text through
                // optString, and the token string is kept for the caller.
                callback.onSuccess(new FbUserDetails(
                        object.optString("id", token.getUserId()),
                        object.optString("first_name"),
                        object.optString("last_name"),
                        object.optString("email", null),
                        null, // the Graph API gives no phone number
                        pictureData != null ? pictureData.optString("url") : null,
                        token.getToken()));
            }
        });
        Bundle parameters = new Bundle();
        // Lists the profile fields to return, including a large picture.
        parameters.putString("fields", "id,first_name,last_name,email,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
