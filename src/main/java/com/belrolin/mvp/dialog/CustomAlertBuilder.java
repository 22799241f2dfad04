/*
 * Builds alert dialogs from a custom layout using fluent setters that store text, listeners and a
 * cancelable flag. create inflates the layout, shows or hides the title and buttons depending on
 * which texts were set, and wires the listeners; show calls create and then displays the result.
 * Setters return the builder, so they can be chained, and they must be called before create for
 * the texts to apply.
 */
package com.belrolin.mvp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrolin.mvp.R;

public class CustomAlertBuilder {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Set to true by the constructor. It controls both back-button cancelling and cancelling on an
     * outside touch.
     */
    private boolean cancelable;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private ClickListener positiveListener;
    private CharSequence negativeText;
    private ClickListener negativeListener;
    private DismissListener dismissListener;
    private CancelListener cancelListener;

    /**
     * Replaced on every create call, so they always refer to the most recent dialog.
     */
    private AlertDialog.Builder alertBuilder;
    private AlertDialog dialog;

    public CustomAlertBuilder(Context context) {
        this.context = context;
        this.cancelable = true;
        // Obtained once from the context so that each create call can inflate a fresh layout.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each call replaces the stored builder and dialog. The button handlers dismiss the dialog
     * built in the same call.
     */
    public AlertDialog create() {
        alertBuilder = new AlertDialog.Builder(context);

        // A new view is inflated on each call because a view cannot be shared by two dialogs.
        View container = inflater.inflate(R.layout.dialog_custom_alert, null);
        alertBuilder.setView(container);
        dialog = alertBuilder.create();
        // Anonymous handlers need an effectively final reference, and this one stays fixed even if
        // a later create reassigns the field.
        final AlertDialog created = dialog;

        AppCompatTextView tvTitle = container.findViewById(R.id.tvTitle);
        TextView tvMessage = container.findViewById(R.id.tvMessage);
        Button btnNegative = container.findViewById(R.id.btnNegative);
        Button btnPositive = container.findViewById(R.id.btnPositive);

        // A null title hides the title view entirely, so it takes up no space.
        if (title != null) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // Unlike the title, a null message leaves the view visible with whatever text the layout
        // defines.
        if (message != null) {
            tvMessage.setText(message);
        }

        if (positiveText != null) {
            btnPositive.setText(positiveText);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    created.dismiss();
                    // The listener field is read at click time, not copied, so calling
                    // setPositiveButton after create changes what an existing dialog runs.
                    if (positiveListener != null) {
                        positiveListener.onClick();
                    }
                }
            });
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        if (negativeText != null) {
            btnNegative.setText(negativeText);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    created.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick();
                    }
                }
            });
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        // One flag drives both settings. For example, setCancelable(false) blocks both the back
        // button and an outside tap.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // The wrapper is attached only if a listener was set before create. Inside it, the field
        // is read again when the event fires.
        if (cancelListener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
        }

        return dialog;
    }

    /**
     * Returns this builder so calls can be chained.
     */
    public CustomAlertBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * getText keeps any styling in the string resource, unlike getString.
     */
    public CustomAlertBuilder setMessage(int messageId) {
        this.message = context.getText(messageId);
        return this;
    }

    public CustomAlertBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CustomAlertBuilder setNegativeButton(int textId, ClickListener listener) {
        this.negativeText = context.getText(textId);
        this.negativeListener = listener;
        return this;
    }

    public CustomAlertBuilder setNegativeButton(CharSequence text, ClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public CustomAlertBuilder setPositiveButton(int textId, ClickListener listener) {
        this.positiveText = context.getText(textId);
        this.positiveListener = listener;
        return this;
    }

    public CustomAlertBuilder setPositiveButton(CharSequence text, ClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CustomAlertBuilder setTitle(int titleId) {
        this.title = context.getText(titleId);
        return this;
    }

    public CustomAlertBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Returns the same dialog instance that create stored in the field.
     */
    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }

}
