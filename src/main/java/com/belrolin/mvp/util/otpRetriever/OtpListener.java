/*
 * Receives a parsed one-time code, or word that waiting for it timed out.
 */
package com.belrolin.mvp.util.otpRetriever;

public interface OtpListener {
    void fillOtp(String otp);

    void onTimeout();
}
