/*
 * Stand-in for the litesuits Bluetooth LE library: a scan callback with a period (see LiteBluetooth).
 */
package com.litesuits.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;

/**
 * LiteBluetooth.startLeScan stops the scan after timeoutMillis and then calls onScanTimeout.
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {
    private final long timeoutMillis;

    public PeriodScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public abstract void onScanTimeout();
}
