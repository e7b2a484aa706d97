/*
 * Stand-in for the listener that the MSA OAID SDK's InitSdk takes, a device service that is not
 * served.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    /**
     * Receives the supplier of this device's ids.
     */
    void onSupport(IdSupplier supplier);
}
