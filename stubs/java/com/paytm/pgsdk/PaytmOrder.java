/*
 * Stand-in for the Paytm PG SDK's PaytmOrder (com.paytm.pgsdk), which is not served: the order
 * parameters (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH, ...) a transaction is started with.
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    Map<String, String> getRequestParamMap() {
        return params;
    }
}
