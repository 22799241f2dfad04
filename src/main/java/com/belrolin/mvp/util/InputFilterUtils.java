package com.belrolin.mvp.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public final class InputFilterUtils {

    private static InputFilter spaceFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Blocks only an insert that is exactly a single space, since it checks whether " "
            // contains the source; pasted text with spaces passes.
            if (source != null && " ".contains("" + source))
                return "";
            return null;
        }
    };

    public static void addNoSpaceFilter(EditText editText) {
        // Replaces any filters already set on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{spaceFilter});
    }

}
