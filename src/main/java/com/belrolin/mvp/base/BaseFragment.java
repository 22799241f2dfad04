package com.belrolin.mvp.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.dialog.CustomAlertBuilder;
import com.belrolin.mvp.dialog.LoadingDialog;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.ui.splash.SplashActivity;
import com.belrolin.mvp.ui.termsandconditions.TermsConditionsActivity;
import com.belrolin.mvp.util.AppUtils;

/**
 * App Base Fragment
 */
public class BaseFragment extends Fragment implements MvpView {

    /**
     * Set in onAttach. Dialogs, progress and the network check use it, so they need an attached
     * fragment.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void showProgress() {
        LoadingDialog.show(context);
    }

    /**
     * Show error dialog with a particular error message
     *
     * @param message Message for the dialog
     */
    @Override
    public void showErrorResId(int message) {
        showErrorDialog(getString(message), null);
    }

    /**
     * Show error dialog with a particular error message
     *
     * @param message Message for the dialog
     */
    @Override
    public void showErrorDialog(String message, ErrorCallback callback) {
        CustomAlertBuilder builder = new CustomAlertBuilder(context);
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
        return AppUtils.isNetworkAvailable(context);
    }

    /**
     * Expects views with ids rlEmptyView and container inside mainContainer, and does nothing if
     * either is missing. Unlike showEmptyState, it does not force ivImage visible.
     */
    public void showEmptyLayout(int title, int message, int image, View mainContainer) {
        View emptyView = mainContainer.findViewById(R.id.rlEmptyView);
        View container = mainContainer.findViewById(R.id.container);
        if (emptyView != null && container != null) {
            emptyView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            ((AppCompatImageView) emptyView.findViewById(R.id.ivImage)).setImageResource(image);
            ((AppCompatTextView) emptyView.findViewById(R.id.tvTitle)).setText(title);
            ((AppCompatTextView) emptyView.findViewById(R.id.tvMessage)).setText(message);
        }
    }

    public void showEmptyState(int title, int message, int image, View emptyView, RecyclerView rvItems) {

        // Does nothing if either view is null.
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
        if (error != null) {
            // A 401 forces logout and skips the callback; a null error shows the generic message.
            if (error.getStatusCode() == 401) {
                forceLogout(error.getMessage());
            } else {
                showErrorDialog(error.getMessage(), callback);
            }
        } else {
            showErrorDialog(getString(R.string.error_unexpected_error), callback);
        }
    }

    @Override
    public void hideProgress() {
        LoadingDialog.dismiss();
    }

    /**
     * Show message in a dialog
     *
     * @param message Message for the dialog
     */
    @Override
    public void showMessageDialog(String message, MessageCallback callback) {
        CustomAlertBuilder builder = new CustomAlertBuilder(context);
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
     *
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
        AppUtils.showToast(context, message);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Fragment.startActivity throws if the fragment is not attached to an activity.
        startActivity(intent);
    }

    /**
     * Show API error in a dialog
     *
     * @param error API Error
     */
    @Override
    public void showApiError(ApiError error) {
        showApiErrorDialog(error, null);
    }

    @Override
    public void showTermsDialog() {
        CustomAlertBuilder builder = new CustomAlertBuilder(context);
        builder.setMessage(R.string.error_login_signup_proceed);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_ok, new ClickListener() {
            @Override
            public void onClick() {
                Intent term = new Intent(context, TermsConditionsActivity.class);
                // Started from the fragment, so the 124 result goes to the fragment's
                // onActivityResult.
                startActivityForResult(term, 124);


            }
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.show();
    }

    /**
     * Show error dialog with a particular error message
     *
     * @param message  Message for the dialog
     * @param callback error callback
     */
    @Override
    public void showErrorDialogRes(int message, ErrorCallback callback) {
        showErrorDialog(getString(message), callback);
    }

    /**
     * Deliberately empty: a fragment does not close itself, and the host activity has to.
     */
    @Override
    public void finishView() {

    }
}
