/*
 * Base activity that screens extend for shared view behavior: dialogs for errors, messages and
 * terms, the loading indicator, empty-list states and forced logout to the splash screen. Each
 * instance builds and attaches its own presenter in onCreate and detaches it in onDestroy. While
 * the activity is resumed, a local broadcast receiver passes notification_received broadcasts to
 * handleNotification, which shows them as dialogs. onResume also replays push data the presenter
 * holds. Touches that end outside a focused EditText hide the keyboard, and FLAG_SECURE keeps the
 * window content out of screenshots.
 */
package com.belrolin.mvp.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.b.a.presenter.DataPresenter;
import com.belrolin.mvp.b.a.presenter.DataView;
import com.belrolin.mvp.b.a.presenter.RetrofitDataSource;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.dialog.CustomAlertBuilder;
import com.belrolin.mvp.dialog.LoadingDialog;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.coursedetail.CourseDetailActivity;
import com.belrolin.mvp.ui.splash.SplashActivity;
import com.belrolin.mvp.ui.termsandconditions.TermsConditionsActivity;
import com.belrolin.mvp.ui.videodetail.VideoDetailActivity;
import com.belrolin.mvp.util.AppUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * App Base Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpView {

    /**
     * Created in onCreate and registered only between onResume and onPause, so notifications
     * broadcast while the activity is paused never reach this instance.
     */
    private BroadcastReceiver notificationReceiver;
    /**
     * Set in onCreate; handleNotification, handleSavedNotifications and onDestroy all dereference
     * it, so none of them may run before onCreate.
     */
    private DataView presenter;
    /**
     * The last notification dialog shown; handleNotification dismisses it before showing the next,
     * so at most one notification dialog is open at a time. Error and message dialogs are not
     * stored here, so a notification does not close them.
     */
    private AlertDialog currentDialog;

    /**
     * Swaps the empty placeholder for the list; does nothing if either view is null.
     */
    public void showRecyclerContent(View emptyView, RecyclerView rvItems) {
        if (emptyView != null && rvItems != null) {
            emptyView.setVisibility(View.GONE);
            rvItems.setVisibility(View.VISIBLE);
        }
    }

    /**
     * title and message are string resource ids and image is a drawable id; emptyView must contain
     * ivImage, tvTitle and tvMessage, since a missing one throws on the cast or setter. Nothing
     * happens if either view is null.
     */
    public void showEmptyState(int title, int message, int image, View emptyView, RecyclerView rvItems) {

        if (emptyView != null && rvItems != null) {
            emptyView.setVisibility(View.VISIBLE);
            rvItems.setVisibility(View.GONE);
            emptyView.findViewById(R.id.ivImage).setVisibility(View.VISIBLE);
            ((AppCompatImageView) emptyView.findViewById(R.id.ivImage)).setImageResource(image);
            ((AppCompatTextView) emptyView.findViewById(R.id.tvTitle)).setText(title);
            ((AppCompatTextView) emptyView.findViewById(R.id.tvMessage)).setText(message);
        }
    }

    /**
     * Show API error in a dialog
     *
     * @param error         API Error
     */
    public void showApiErrorDialog(ApiError error, ErrorCallback callback) {
        // A 401 status logs out instead of showing a dialog, so the callback is not run on that
        // path; a null error falls back to the generic unexpected-error string.
        if (error != null) {
            if (error.getStatusCode() == 401) {
                forceLogout(error.getMessage());
            } else {
                showErrorDialog(error.getMessage(), callback);
            }
        } else {
            showErrorDialog(getString(R.string.error_unexpected_error), callback);
        }
    }

    /**
     * Turns a notification bundle into a dialog chosen by notificationType. Any exception,
     * including one from a null bundle, ends in the empty catch, and nothing is shown.
     */
    public void handleNotification(Bundle data){
        try {
            if (currentDialog!=null && currentDialog.isShowing())
                currentDialog.dismiss();
            String notificationType = data.getString("notificationType");
            // Strips double quotes, so an info value of "42" in quotes becomes 42; a missing info
            // gives an empty id.
            String courseId=data.getString("info", "").replaceAll("\"", "");
            // Runs before the type is checked, so the presenter refreshes even when no dialog
            // follows.
            presenter.refresh();
            CustomAlertBuilder builder = new CustomAlertBuilder(this);
            String message = data.getString("messageToDisplay");
            builder.setMessage(message);
            // Every type gets a Cancel button that only closes the dialog.
            builder.setNegativeButton(R.string.text_cancel, new ClickListener() {
                @Override
                public void onClick() {

                }
            });
            // A missing notificationType shows no dialog at all.
            if (notificationType != null) {
                switch (notificationType) {
                    case "UNWATCHED_REMINDER": {
                        builder.setPositiveButton(R.string.text_view, new ClickListener() {
                            @Override
                            public void onClick() {
                                // Closes the current video screen first so the new one replaces it
                                // instead of stacking on top of it.
                                if (BaseActivity.this instanceof VideoDetailActivity)
                                    finish();
                                BaseActivity.this.startActivity(VideoDetailActivity.getStartIntent(BaseActivity.this, courseId));
                            }
                        });
                        currentDialog=builder.show();
                        break;
                    }
                    case "NEW_VIDEO_COURSE": {
                        builder.setPositiveButton(R.string.text_view, new ClickListener() {
                            @Override
                            public void onClick() {
                                // Closes the current course screen first so the new one replaces
                                // it instead of stacking on top of it.
                                if (BaseActivity.this instanceof CourseDetailActivity)
                                    finish();
                                BaseActivity.this.startActivity(CourseDetailActivity.newIntent(BaseActivity.this, courseId, ""));
                            }
                        });
                        currentDialog=builder.show();
                        break;
                    }
                    case "DELETE_USER": {
                        builder.setPositiveButton(R.string.text_ok, new ClickListener() {
                            @Override
                            public void onClick() {
                                // DELETE_USER also drops the downloaded-file lists; BLOCK_USER
                                // keeps them.
                                AppStorage.clearSessionAndDownloads();
                                Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
                                // The clear-task flags empty the back stack, so SplashActivity
                                // starts as the only activity and back cannot return to a screen
                                // of the removed session.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                BaseActivity.this.startActivity(intent);
                            }
                        });
                        // Back and outside taps cannot close the dialog, so the session is cleared
                        // only through OK and the dialog cannot be skipped.
                        builder.setCancelable(false);
                        currentDialog=builder.show();
                        break;
                    }

                    case "BLOCK_USER": {
                        builder.setPositiveButton(R.string.text_ok, new ClickListener() {
                            @Override
                            public void onClick() {
                                // BLOCK_USER keeps the downloaded video, audio and PDF lists,
                                // unlike DELETE_USER.
                                AppStorage.clearSessionKeepingDownloads();
                                Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                BaseActivity.this.startActivity(intent);
                            }
                        });
                        builder.setCancelable(false);
                        currentDialog=builder.show();
                        break;
                    }

                    // Unknown types still show the message, with an OK that only closes the
                    // dialog.
                    default: {
                        builder.setPositiveButton(R.string.text_ok, new ClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                        currentDialog=builder.show();
                        break;
                    }
                }
            }
        }catch (Exception ignored){
        }
    }

    @Override
    public void showProgress() {
        // Shown through the static LoadingDialog; hideProgress closes it the same way, and no
        // handle is kept here.
        LoadingDialog.show(this);
    }

    /**
     * Show error dialog with a particular error message
     * @param message  Message for the dialog
     */
    @Override
    public void showErrorResId(int message) {
        showErrorDialog(getString(message), null);
    }

    /**
     * Show error dialog with a particular error message
     * @param message  Message for the dialog
     */
    @Override
    public void showErrorDialog(String message, ErrorCallback callback) {
        // callback may be null; OK then only closes the dialog.
        CustomAlertBuilder builder = new CustomAlertBuilder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new ClickListener() {
            @Override
            public void onClick() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        builder.show();
    }

    /**
     * Check network availability
     *
     * @return True if network available, otherwise False
     */
    @Override
    public boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump's inflation interceptors apply to every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Hides the soft keyboard when a touch ends outside the focused EditText
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch because the keyboard check applies only when an EditText
        // already had focus as the touch arrived.
        View focusedBefore = getCurrentFocus();
        boolean handled = false;
        try {
            handled = super.dispatchTouchEvent(event);
            if (focusedBefore != null && focusedBefore instanceof EditText) {
                // May differ from focusedBefore or be null if dispatch moved focus. A null here
                // throws and ends in the catch.
                View focusedView = getCurrentFocus();
                int screenLocation[] = new int[2];
                focusedView.getLocationOnScreen(screenLocation);
                // Converts the raw touch into the parent coordinates of focusedView. With the view
                // at screen x 100, left 20 and a touch at raw x 90: x = 90 + 20 - 100 = 10, which
                // is below left, so the touch is outside.
                float x = event.getRawX() + focusedView.getLeft() - screenLocation[0];
                float y = event.getRawY() + focusedView.getTop() - screenLocation[1];
                // Only ACTION_UP is checked, so the keyboard hides once per gesture, when the
                // finger lifts outside the field's bounds.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < focusedView.getLeft() || x >= focusedView.getRight()
                        || y < focusedView.getTop() || y > focusedView.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                            .getWindowToken(), 0);
                }
            }
            return handled;
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the touch is reported as unhandled, even if the super dispatch
            // already consumed it.
            return false;
        }
    }

    @Override
    public void hideProgress() {
        LoadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity builds its own data source and presenter, and the presenter takes this
        // activity as its view.
        RetrofitDataSource dataSource = new RetrofitDataSource(RetrofitClient.getApiRetrofit());
        presenter = new DataPresenter(this, dataSource);
        // Attached before the receiver exists, so the first notification can already call
        // presenter.refresh.
        presenter.attachView();
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle data = intent.getExtras();
                handleNotification(data);
            }
        };
        // FLAG_SECURE marks the window content as secure, so the system keeps it out of
        // screenshots and non-secure displays.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; from here on, no notification dialogs are
        // built while the activity is not in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers before replaying saved push data, so a live broadcast that arrives meanwhile
        // is also delivered; both paths go through handleNotification, which closes the earlier
        // dialog.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("notification_received"));
        handleSavedNotifications();
    }

    /**
     * Show message in a dialog
     * @param message Message for the dialog
     */
    @Override
    public void showMessageDialog(String message, MessageCallback callback) {
        // Back and outside taps cannot close this dialog, so it ends only through OK, which runs
        // the callback when one is given.
        CustomAlertBuilder builder = new CustomAlertBuilder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.text_ok), new ClickListener() {
            @Override
            public void onClick() {
                if (callback != null)
                    callback.onAction();
            }
        });
        builder.show();
    }

    /**
     * Show error message in a dialog
     * @param message Message for the dialog
     */
    @Override
    public void showErrorMessage(String message) {
        showErrorDialog(message, null);
    }

    /**
     * Force user logout when API call fails due to invalid authentication
     *
     * @param message Message for the dialog
     */
    @Override
    public void forceLogout(String message) {
        // Shows the message as a toast, then restarts at the splash screen with the task cleared,
        // which removes this activity and every other activity in the task.
        AppUtils.showToast(this, message);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Show API error in a dialog
     * @param error API Error
     */
    @Override
    public void showApiError(ApiError error) {
        showApiErrorDialog(error, null);
    }

    @Override
    public void showTermsDialog() {
        // Back and outside taps cannot close the prompt. OK opens the terms screen with request
        // code 124, whose result returns to this activity's onActivityResult, and Cancel just
        // closes the prompt.
        CustomAlertBuilder builder = new CustomAlertBuilder(this);
        builder.setMessage(R.string.error_login_signup_proceed);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {
                Intent term = new Intent(BaseActivity.this, TermsConditionsActivity.class);
                startActivityForResult(term, 124);


            }
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.show();
    }

    /**
     * Show error dialog with a particular error message
     * @param message  Message for the dialog
     * @param callback error callback
     */
    @Override
    public void showErrorDialogRes(int message, ErrorCallback callback) {
        showErrorDialog(getString(message), callback);
    }

    @Override
    public void finishView() {
        finish();
    }

    /**
     * Shows push data held by the presenter, except on the splash screen
     */
    public void handleSavedNotifications() {
        // SplashActivity is skipped, so saved push data is shown only once a regular screen
        // resumes.
        if (!(this instanceof SplashActivity)) {
            HashMap<String, String> data = presenter.getParams();
            // A null or empty map does nothing.
            if (data != null && !data.isEmpty()) {
                Bundle bundle = new Bundle();
                // Each map entry becomes a string extra, so the keys must match those
                // handleNotification reads: notificationType, info and messageToDisplay.
                for (Map.Entry<String, String> pushData : data.entrySet()) {
                    bundle.putString(pushData.getKey(), pushData.getValue());
                }
                handleNotification(bundle);
            }
        }
    }
}
