/*
 * Stand-in for the litesuits Bluetooth LE library: result of a characteristic write (see LiteBluetooth).
 */
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import com.litesuits.bluetooth.exception.BleException;

public abstract class BleCharactCallback {
    /** The GATT callback LiteBleConnector added for this request. */
    BluetoothGattCallback bluetoothGattCallback;

    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);

    public abstract void onFailure(BleException exception);

    protected BluetoothGattCallback getBluetoothGattCallback() {
        return bluetoothGattCallback;
    }
}
