package com.belrolin.mvp.util;

public final class TextFormatter {

    /**
     * Capitalises the first letter of each word and lowercases the rest. Null gives an empty text.
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.trim().toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }
}
