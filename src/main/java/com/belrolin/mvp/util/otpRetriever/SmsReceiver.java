/*
 * Turns an SMS Retriever broadcast into a call on the listener set through setOtpListener. A
 * TIMEOUT status calls onTimeout. A SUCCESS status, or a broadcast with no status at all, searches
 * the message text for a code and passes it to fillOtp. Until a listener is set, every broadcast
 * is ignored.
 */
package com.belrolin.mvp.util.otpRetriever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast and hands the first run of 4 to 8 digits in the message to
 * the listener. A timeout of the retriever is reported as onTimeout.
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * The match is greedy, so a longer run yields its first 8 digits: "code 123456789" gives
     * "12345678", while "123" matches nothing.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(\\d{4,8})");
    private OtpListener listener;

    public void setOtpListener(OtpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // Codes other than TIMEOUT and SUCCESS fall through both branches and are dropped.
        int statusCode = status != null ? status.getStatusCode() : CommonStatusCodes.SUCCESS;
        if (statusCode == CommonStatusCodes.TIMEOUT) {
            listener.onTimeout();
        } else if (statusCode == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            if (message != null) {
                Matcher matcher = OTP_PATTERN.matcher(message);
                // Only the first match is used, and a message without 4 consecutive digits leaves
                // the listener uncalled.
                if (matcher.find()) {
                    listener.fillOtp(matcher.group(1));
                }
            }
        }
    }
}
