/*
 * Stand-in for the MSA OAID SDK's id supplier, a device service that is not served. Only the
 * member that the SDK calls.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
