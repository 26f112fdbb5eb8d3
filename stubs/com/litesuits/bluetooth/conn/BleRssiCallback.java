/*
 * Stand-in for the litesuits Bluetooth LE library: result of an RSSI read (see LiteBluetooth).
 */
package com.litesuits.bluetooth.conn;

import com.litesuits.bluetooth.exception.BleException;

public abstract class BleRssiCallback {
    public abstract void onSuccess(int rssi);

    public abstract void onFailure(BleException exception);
}
