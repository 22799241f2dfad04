/*
 * Stand-in for CountryPicker's CountryPicker (com.mukesh:countrypicker), which is not served: a
 * dialog listing the countries of Country with their dial codes; a tap on one tells the listener
 * (no flag images here, so the flag resource id is 0).
 */
package com.mukesh.countrypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class CountryPicker extends DialogFragment {

    private static final String ARG_TITLE = "dialog_title";

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[Country.COUNTRIES.size()];
        for (int i = 0; i < labels.length; i++) {
            Country country = Country.COUNTRIES.get(i);
            labels[i] = country.getName() + " (" + country.getDialCode() + ")";
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments() != null ? getArguments().getString(ARG_TITLE) : null)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Country country = Country.COUNTRIES.get(which);
                        if (listener != null) {
                            listener.onSelectCountry(country.getName(), country.getCode(),
                                    country.getDialCode(), 0);
                        }
                    }
                })
                .create();
    }
}
