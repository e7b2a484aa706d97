/*
 * Only holds the Callback interface that OAID lookups report through; it has no state and no
 * methods.
 */
package com.velvabex.sdkmanager.common;

/**
 * Types for reading the device's open ids (OAID).
 */
public class OpenIdHelper {

    /**
     * Receives the ids once they are read. An id that could not be read arrives as "".
     */
    public interface Callback {
        void onResult(String oaid, String extra);
    }
}
