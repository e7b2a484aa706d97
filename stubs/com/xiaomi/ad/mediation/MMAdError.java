/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served. Only the members
 * that the ad adapters call.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
