/*
 * Stand-in for the litesuits Bluetooth LE library: result of a descriptor write (see LiteBluetooth).
 */
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattDescriptor;

import com.litesuits.bluetooth.exception.BleException;

public abstract class BleDescriptorCallback {
    /** The GATT callback LiteBleConnector added for this request. */
    BluetoothGattCallback bluetoothGattCallback;

    public abstract void onSuccess(BluetoothGattDescriptor descriptor);

    public abstract void onFailure(BleException exception);

    protected BluetoothGattCallback getBluetoothGattCallback() {
        return bluetoothGattCallback;
    }
}
