/*
 * Stand-in for LinkBuilder's Link (com.klinker.android:link_builder), which is not served: a piece
 * of text to style as a link (colour, underline, bold) and what a tap on it does.
 */
package com.klinker.android.link_builder;

public class Link {

    public interface OnClickListener {
        void onClick(String clickedText);
    }

    private final String text;
    private int textColor;
    private boolean textColorSet;
    private boolean underlined = true;
    private boolean bold;
    private OnClickListener clickListener;

    public Link(String text) {
        this.text = text;
    }

    public Link setTextColor(int textColor) {
        this.textColor = textColor;
        this.textColorSet = true;
        return this;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public Link setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    String getText() {
        return text;
    }

    boolean hasTextColor() {
        return textColorSet;
    }

    int getTextColor() {
        return textColor;
    }

    boolean isUnderlined() {
        return underlined;
    }

    boolean isBold() {
        return bold;
    }

    OnClickListener getClickListener() {
        return clickListener;
    }
}
