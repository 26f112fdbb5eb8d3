/*
 * Stand-in for the litesuits Bluetooth LE library: GATT requests on the connected device (see
 * LiteBluetooth).
 */
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.exception.OtherException;

import java.util.UUID;

/**
 * Each request adds a GATT callback that answers once, removes itself and reports to the caller's
 * callback. A request that cannot be issued fails at once.
 */
public class LiteBleConnector {
    /** The Bluetooth specification's Client Characteristic Configuration descriptor. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final LiteBluetooth liteBluetooth;
    private UUID serviceUUID;
    private UUID characteristicUUID;
    private UUID descriptorUUID;

    public LiteBleConnector(LiteBluetooth liteBluetooth) {
        this.liteBluetooth = liteBluetooth;
    }

    public LiteBleConnector withUUIDString(String serviceUUID, String characteristicUUID, String descriptorUUID) {
        this.serviceUUID = serviceUUID == null ? null : UUID.fromString(serviceUUID);
        this.characteristicUUID = characteristicUUID == null ? null : UUID.fromString(characteristicUUID);
        this.descriptorUUID = descriptorUUID == null ? null : UUID.fromString(descriptorUUID);
        return this;
    }

    private BluetoothGattCharacteristic getCharacteristic() {
        BluetoothGatt gatt = liteBluetooth.getBluetoothGatt();
        BluetoothGattService service = gatt == null || serviceUUID == null ? null : gatt.getService(serviceUUID);
        return service == null || characteristicUUID == null ? null : service.getCharacteristic(characteristicUUID);
    }

    public boolean writeCharacteristic(byte[] data, final BleCharactCallback callback) {
        BluetoothGattCharacteristic characteristic = getCharacteristic();
        if (characteristic == null) {
            callback.onFailure(new OtherException("characteristic not found"));
            return false;
        }
        callback.bluetoothGattCallback = new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
                if (!written.getUuid().equals(characteristicUUID)) {
                    return;
                }
                liteBluetooth.removeGattCallback(this);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess(written);
                } else {
                    callback.onFailure(new OtherException("write characteristic failed, gatt status " + status));
                }
            }
        };
        liteBluetooth.addGattCallback(callback.bluetoothGattCallback);
        characteristic.setValue(data);
        if (!liteBluetooth.getBluetoothGatt().writeCharacteristic(characteristic)) {
            liteBluetooth.removeGattCallback(callback.bluetoothGattCallback);
            callback.onFailure(new OtherException("write characteristic not started"));
            return false;
        }
        return true;
    }

    public boolean writeDescriptor(byte[] data, final BleDescriptorCallback callback) {
        BluetoothGattCharacteristic characteristic = getCharacteristic();
        BluetoothGattDescriptor descriptor = characteristic == null || descriptorUUID == null ? null
                : characteristic.getDescriptor(descriptorUUID);
        if (descriptor == null) {
            callback.onFailure(new OtherException("descriptor not found"));
            return false;
        }
        callback.bluetoothGattCallback = new BluetoothGattCallback() {
            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor written, int status) {
                if (!written.getUuid().equals(descriptorUUID)) {
                    return;
                }
                liteBluetooth.removeGattCallback(this);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess(written);
                } else {
                    callback.onFailure(new OtherException("write descriptor failed, gatt status " + status));
                }
            }
        };
        liteBluetooth.addGattCallback(callback.bluetoothGattCallback);
        descriptor.setValue(data);
        if (!liteBluetooth.getBluetoothGatt().writeDescriptor(descriptor)) {
            liteBluetooth.removeGattCallback(callback.bluetoothGattCallback);
            callback.onFailure(new OtherException("write descriptor not started"));
            return false;
        }
        return true;
    }

    /**
     * Turns on notifications of the characteristic: locally, and on the device through its Client
     * Characteristic Configuration descriptor when it has one.
     */
    public boolean enableCharacteristicNotification(BleCharactCallback callback) {
        BluetoothGattCharacteristic characteristic = getCharacteristic();
        BluetoothGatt gatt = liteBluetooth.getBluetoothGatt();
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            if (callback != null) {
                callback.onFailure(new OtherException("enable notification failed"));
            }
            return false;
        }
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (config != null) {
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }
        if (callback != null) {
            callback.onSuccess(characteristic);
        }
        return true;
    }

    public boolean readRemoteRssi(final BleRssiCallback callback) {
        BluetoothGatt gatt = liteBluetooth.getBluetoothGatt();
        BluetoothGattCallback rssiCallback = new BluetoothGattCallback() {
            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                liteBluetooth.removeGattCallback(this);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess(rssi);
                } else {
                    callback.onFailure(new OtherException("read rssi failed, gatt status " + status));
                }
            }
        };
        liteBluetooth.addGattCallback(rssiCallback);
        if (gatt == null || !gatt.readRemoteRssi()) {
            liteBluetooth.removeGattCallback(rssiCallback);
            callback.onFailure(new OtherException("read rssi not started"));
            return false;
        }
        return true;
    }
}
