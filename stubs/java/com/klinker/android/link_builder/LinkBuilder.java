/*
 * Stand-in for LinkBuilder's LinkBuilder (com.klinker.android:link_builder), which is not served.
 * build() styles every occurrence of each link's text in the TextView with a clickable span in the
 * link's colour, underline and weight, and makes the TextView pass taps to those spans.
 */
package com.klinker.android.link_builder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LinkBuilder {

    private final TextView textView;
    private final List<Link> links = new ArrayList<>();

    private LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public static LinkBuilder on(TextView textView) {
        return new LinkBuilder(textView);
    }

    public LinkBuilder addLink(Link link) {
        links.add(link);
        return this;
    }

    public CharSequence build() {
        CharSequence current = textView.getText();
        SpannableString text = new SpannableString(current == null ? "" : current);
        String plain = text.toString();
        boolean clickable = false;
        for (final Link link : links) {
            String target = link.getText();
            if (target == null || target.isEmpty()) {
                continue;
            }
            int start = plain.indexOf(target);
            while (start >= 0) {
                int end = start + target.length();
                text.setSpan(new LinkSpan(link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (link.isBold()) {
                    text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                clickable = true;
                start = plain.indexOf(target, end);
            }
        }
        if (clickable) {
            // LinkMovementMethod only passes plain taps to the spans. The library installs its own
            // touch handling, which also supports long-clicks and a pressed highlight, and this
            // stub has neither.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
        return text;
    }

    private static final class LinkSpan extends ClickableSpan {

        private final Link link;

        LinkSpan(Link link) {
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            if (link.getClickListener() != null) {
                link.getClickListener().onClick(link.getText());
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(link.hasTextColor() ? link.getTextColor() : paint.linkColor);
            paint.setUnderlineText(link.isUnderlined());
            paint.setFakeBoldText(link.isBold());
        }
    }
}
