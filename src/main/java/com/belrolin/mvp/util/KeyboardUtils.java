/*
 * Hides the soft keyboard, either for whichever view holds focus or for a given view;
 * hideKeyboardFromView falls back to hideKeyboard when the view is null.
 */
package com.belrolin.mvp.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputManager != null && activity.getCurrentFocus() != null) {
                // Uses the focused view's window token and then clears its focus; with no focused
                // view, nothing happens.
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                activity.getCurrentFocus().clearFocus();
            }
        }
    }
    
    public static void hideKeyboardFromView(Activity activity, View view) {
        if (activity != null) {
            if(view != null){
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if(inputMethodManager != null) {
                    // Unlike hideKeyboard, this leaves the view's focus unchanged.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }else{
                KeyboardUtils.hideKeyboard(activity);
            }

        }
    }

}
