/*
 * Shows one app-wide full-screen loading dialog with a spinning wheel and a message, kept in
 * static fields. A call while it is showing only updates the message instead of opening a second
 * dialog. dismiss closes it and clears the static references, so the next show builds a new dialog
 * from the given context.
 */
package com.belrolin.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.ui.customview.ProgressWheel;

public final class LoadingDialog {

    /**
     * Static state shared by all callers; at most one loading dialog is tracked at a time.
     */
    private static Dialog dialog;
    private static TextView messageView;
    private static TextView progressView;

    /**
     * Returns true only if a showing dialog was dismissed. If the dialog exists but is not
     * showing, nothing is cleared and false is returned.
     */
    public static boolean dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Clearing these runs even when dismiss threw, so the next show always starts fresh.
            dialog = null;
            messageView = null;
            progressView = null;
            return true;
        } else {
            return false;
        }
    }

    public static void show(Context context) {
        showWithMessage(context, context.getString(R.string.text_loading));
    }

    public static void showWithMessage(Context context, String message) {
        try {
            // Reuses the visible dialog and replaces only its text, so repeated calls never stack
            // dialogs.
            if (dialog != null && dialog.isShowing()) {
                messageView.setText(message);
            } else {
                // The translucent no-title theme lets the dimmed activity show behind the spinner.
                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.dialog_progress);
                messageView = dialog.findViewById(R.id.tvProgress);
                progressView = dialog.findViewById(R.id.progress);
                messageView.setText(message);
                // The secondary progress text starts empty each time a new dialog is built.
                progressView.setText("");
                final ProgressWheel progressWheel = dialog.findViewById(R.id.progress_wheel);
                progressWheel.spin();

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                // Dims what lies behind the dialog to 60 percent; the dim flag below makes this
                // take effect.
                wlp.dimAmount = 0.6f;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // The user cannot dismiss it, so only LoadingDialog.dismiss closes it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
            }
        } catch (Exception ex) {
            // Any failure, such as showing with a context that can no longer display windows, is
            // logged and otherwise ignored.
            ex.printStackTrace();
        }
    }

}
