/*
 * Immutable holder for a billing failure. It pairs an ErrorType with a debug message and a numeric
 * response code, which are either given directly or read from a BillingResult. toString joins the
 * three fields after decoded labels.
 */
package com.example.ad_lib.sdk.models;

import decoder.StringDecoder;

import com.android.billingclient.api.BillingResult;
import com.example.ad_lib.sdk.enums.ErrorType;

public class BillingResponse {

    private final ErrorType errorType;
    private final String debugMessage;
    private final int responseCode;

   public  BillingResponse(ErrorType errorType,
                                   String debugMessage,
                                   int responseCode) {
        this.errorType = errorType;
        this.debugMessage = debugMessage;
        this.responseCode = responseCode;
    }

    /**
     * Delegates to the three-argument constructor with the message and code read from
     * billingResult, so billingResult must not be null.
     */
    public BillingResponse(ErrorType errorType, BillingResult billingResult) {
        this(errorType, billingResult.getDebugMessage(), billingResult.getResponseCode());
    }

    /**
     * Error-message, util for debugging purposes.
     */
    public String getDebugMessage() {
        return debugMessage;
    }

    /**
     * An error-code that indicates the type of the error.
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * Current result code from {@link BillingResult#getResponseCode()}
     */
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        // The output lists the error type, then the response code, then the debug message, each
        // after its own decoded label.
        return (StringDecoder.decode("", "") + errorType
                + StringDecoder.decode("", "") + responseCode
                + StringDecoder.decode("", "") + debugMessage);

    }
}
