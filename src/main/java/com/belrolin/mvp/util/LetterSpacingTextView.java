/*
 * Text view that imitates letter spacing. It keeps the caller's text as given but shows a
 * lower-cased copy with a no-break space between each pair of characters, each space narrowed by a
 * horizontal scale span derived from the spacing value. setText and setLetterSpacing store their
 * value and rebuild the display; getText returns the stored text, not the spaced copy.
 */
package com.belrolin.mvp.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class LetterSpacingTextView extends AppCompatTextView
{

    private float letterSpacing = 0.4f;
    private CharSequence text;

    public LetterSpacingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Field initializers run after the superclass constructor, so the text field has none and
        // keeps what setText stored there.
        if(this.text == null)
        {
            this.text = "";
        }

        applyLetterSpacing();
        this.invalidate();
    }

    private void applyLetterSpacing()
    {
        if(this.text == null)
        {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < this.text.length(); i++)
        {
            builder.append(("" + this.text.charAt(i)).toLowerCase());
            if(i+1 < this.text.length())
            {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if(builder.toString().length() > 1)
        {
            // Spaces sit at odd indexes: for "abc" the shown string is a, space, b, space, c with
            // spans on 1 and 3, and the default 0.4 scales each space to (0.4 + 1) / 10 = 0.14 of
            // its width.
            for(int i = 1; i < builder.toString().length(); i+=2)
            {
                finalText.setSpan(
                        new ScaleXSpan((this.letterSpacing+1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Calling this class's own setText here would store the spaced copy as the text and
        // re-enter this method without end.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    @Override
    public float getLetterSpacing()
    {
        return this.letterSpacing;
    }

    @Override
    public CharSequence getText()
    {
        return this.text;
    }

    @Override
    public void setLetterSpacing(float letterSpacing)
    {
        this.letterSpacing = letterSpacing;
        applyLetterSpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        this.text = text;
        applyLetterSpacing();
    }
}
