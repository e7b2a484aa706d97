/*
 * Stand-in for the MSA OAID SDK's id supplier, a device service that is not served. This device's
 * OAID is made once per process.
 */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class IdSupplierImpl implements IdSupplier {
    private static final String DEVICE_OAID = UUID.randomUUID().toString();

    @Override
    public String getOAID() {
        return DEVICE_OAID;
    }
}
