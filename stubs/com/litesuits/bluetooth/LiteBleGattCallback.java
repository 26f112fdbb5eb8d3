/*
 * Stand-in for the litesuits Bluetooth LE library: the connection callback (see LiteBluetooth).
 */
package com.litesuits.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

import com.litesuits.bluetooth.exception.BleException;
import com.litesuits.bluetooth.exception.OtherException;

/**
 * Turns connection state changes into onConnectSuccess and onConnectFailure; subclasses that
 * override onConnectionStateChange call super to keep them.
 */
public abstract class LiteBleGattCallback extends BluetoothGattCallback {

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    @Override
    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);

    public abstract void onConnectFailure(BleException exception);

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            onConnectSuccess(gatt, status);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            onConnectFailure(new OtherException("disconnected, gatt status " + status));
        }
    }
}
