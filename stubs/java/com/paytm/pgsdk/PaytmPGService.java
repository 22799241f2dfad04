/*
 * Stand-in for the Paytm PG SDK's PaytmPGService (com.paytm.pgsdk), which is not served. No
 * payment is taken here: a transaction answers, on the main thread, that the user cancelled it
 * (onBackPressedCancelTransaction), unless a test has called setPaid(true), in which case it
 * answers a successful transaction (STATUS TXN_SUCCESS, RESPCODE 01) for the order's id and amount.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class PaytmPGService {

    private static boolean paid;

    private PaytmOrder order;

    private PaytmPGService() {
    }

    /** For tests only: whether the next transactions are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader,
                                        boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final boolean answerPaid = paid && order != null;
        final Map<String, String> params = order != null ? order.getRequestParamMap() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!answerPaid) {
                    callback.onBackPressedCancelTransaction();
                    return;
                }
                Bundle response = new Bundle();
                response.putString("STATUS", "TXN_SUCCESS");
                response.putString("RESPCODE", "01");
                response.putString("RESPMSG", "Txn Success");
                response.putString("MID", params.get("MID"));
                response.putString("ORDERID", params.get("ORDER_ID"));
                response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
                response.putString("TXNID", UUID.randomUUID().toString());
                callback.onTransactionResponse(response);
            }
        });
    }
}
