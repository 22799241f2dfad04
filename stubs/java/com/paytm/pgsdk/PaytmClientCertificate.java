/*
 * Stand-in for the Paytm PG SDK's PaytmClientCertificate (com.paytm.pgsdk), which is not served.
 * The app passes none (null); only the type is needed.
 */
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
