/*
 * Shows a modal dialog for entering a phone number with a country dial code and reports the result
 * through ChangeNumberListener. The dialog is built and shown first, and then its views are looked
 * up and wired. Tapping the code label opens a country picker that writes the chosen dial code
 * back into the label. Each button hands the outcome to the listener before dismissing. No
 * validation happens here.
 */
package com.belrolin.mvp.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;

import com.belrolin.mvp.R;
import com.belrolin.mvp.ui.customview.MaterialEditText;

public class ChangeNumberDialog {

    public static void showChangeNumberDialog(Activity activity, final ChangeNumberListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_number);
        // A transparent window background means only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.show();

        final MaterialEditText etPhone = dialog.findViewById(R.id.etPhone);
        final AppCompatTextView tvCode = dialog.findViewById(R.id.tvCode);
        final com.mukesh.countrypicker.CountryPicker countryPicker = com.mukesh.countrypicker.CountryPicker.newInstance("Select Country");
        final Button btnNegative = dialog.findViewById(R.id.btnNegative);
        final Button btnPositive = dialog.findViewById(R.id.btnPositive);

        tvCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard((Activity) activity);
                etPhone.requestFocus();
                // The cast requires the activity to be a FragmentActivity; the picker's listener
                // is set again on every tap, after showing.
                countryPicker.show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "COUNTRY_PICKER");
                countryPicker.setListener(new com.mukesh.countrypicker.CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {

                        countryPicker.dismiss();
                        tvCode.setText(dialCode);
                        etPhone.setSelection(etPhone.getText().length());
                    }
                });


            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the label's current text as the country code, which is the layout's
                // initial text if no country was picked.
                listener.onConfirm(tvCode.getText().toString(), etPhone.getText().toString().trim());
                dialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
                dialog.dismiss();
            }

        });

    }
}
