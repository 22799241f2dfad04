package com.belrolin.mvp.util;

import java.util.Arrays;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public final class InputFilterUtils {

    private static InputFilter spaceFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Removes every space from the inserted text, including pasted text.
            if (source != null) {
                String text = source.subSequence(start, end).toString();
                if (text.contains(" "))
                    return text.replace(" ", "");
            }
            return null;
        }
    };

    public static void addNoSpaceFilter(EditText editText) {
        // Keeps any filters already set on the field, such as a length limit.
        InputFilter[] current = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(current, current.length + 1);
        filters[current.length] = spaceFilter;
        editText.setFilters(filters);
    }

}
