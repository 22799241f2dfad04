package com.belrolin.mvp.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class AmountFormatter {

    /**
     * Rounds to two decimals and drops trailing zeros, with no grouping or currency, so the text
     * parses back with Double.valueOf. For example, 149.5 gives "149.5" and 100.0 gives "100".
     */
    public static String format(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
