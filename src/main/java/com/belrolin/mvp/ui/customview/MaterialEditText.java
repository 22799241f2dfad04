/*
 * Draws its own underline and error text in a strip reserved below the text by extra bottom
 * padding, and stores the error itself instead of passing it to the framework. setError saves it
 * and redraws, and onTextChanged clears it when the text length changes. onDraw picks the line
 * colour and thickness from the error and focus state.
 */
package com.belrolin.mvp.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.belrolin.mvp.R;

/**
 * Edit text with a flat underline and the error text written under it in red, instead of the
 * framework's error popup. Typing clears the error.
 */
public class MaterialEditText extends AppCompatEditText {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int errorColor;
    private int focusColor;
    private final int lineColor = 0xFF9E9E9E;
    private int bottomSpace;
    private CharSequence errorText;

    public MaterialEditText(Context context) {
        super(context);
        init(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the default background with the drawn underline and keeps room under it for the
     * error text.
     */
    private void init(Context context) {
        errorColor = ContextCompat.getColor(context, R.color.red);
        focusColor = ContextCompat.getColor(context, R.color.colorPrimary800);
        float density = getResources().getDisplayMetrics().density;
        errorPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        errorPaint.setColor(errorColor);
        // Strip height is the error text size plus 8dp; for example, at density 2 with a 24px text
        // size it is 40px.
        bottomSpace = (int) (errorPaint.getTextSize() + 8 * density);
        // Removing the background also removes the default underline, which onDraw replaces.
        setBackground(null);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + bottomSpace);
    }

    @Override
    public void setError(CharSequence error) {
        // Null and empty text both clear the error, so getError returns null rather than an empty
        // text.
        errorText = error == null || error.length() == 0 ? null : error;
        invalidate();
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // The icon is ignored; only the text is shown.
        setError(error);
    }

    @Override
    public CharSequence getError() {
        return errorText;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only a change of length counts, so replacing one character with another keeps the error.
        if (errorText != null && lengthBefore != lengthAfter) {
            setError(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getScrollX() + getPaddingLeft();
        float right = getScrollX() + getWidth() - getPaddingRight();
        // The line sits at the top of the reserved strip; adding the scroll offsets keeps it fixed
        // on screen when the content scrolls.
        float lineY = getScrollY() + getHeight() - bottomSpace;
        boolean thick = errorText != null || hasFocus();
        // Error colour wins over focus colour, which wins over the plain grey.
        linePaint.setColor(errorText != null ? errorColor : hasFocus() ? focusColor : lineColor);
        canvas.drawRect(left, lineY, right, lineY + (thick ? 2 : 1) * density, linePaint);
        if (errorText != null) {
            // The baseline is 4dp under the line plus the text size. With the 40px strip above,
            // this leaves 8px below the text.
            canvas.drawText(errorText, 0, errorText.length(), left,
                    lineY + 4 * density + errorPaint.getTextSize(), errorPaint);
        }
    }
}
