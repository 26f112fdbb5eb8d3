/*
 * Stand-in for the litesuits Bluetooth LE library (com.litesuits.bluetooth), which no registry serves:
 * a small working replacement over Android's own android.bluetooth API, with only the members the app
 * calls. Under Robolectric the adapter's scan finds no band.
 */
package com.litesuits.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.OtherException;
import com.litesuits.bluetooth.scan.PeriodScanCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One GATT connection and one LE scan at a time. Every GATT event is handed to each added callback.
 */
public class LiteBluetooth {
    /** Connection states, as getConnectionState gives them. */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_SERVICES_DISCOVERED = 4;

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattCallback> callbacks = new CopyOnWriteArrayList<>();
    private BluetoothGatt bluetoothGatt;
    private int connectionState = STATE_DISCONNECTED;
    private boolean inScanning;
    private Runnable scanTimeout;

    public LiteBluetooth(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean addGattCallback(BluetoothGattCallback callback) {
        return callback != null && callbacks.add(callback);
    }

    public boolean removeGattCallback(BluetoothGattCallback callback) {
        return callbacks.remove(callback);
    }

    public LiteBleConnector newBleConnector() {
        return new LiteBleConnector(this);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isConnecting() {
        return connectionState == STATE_CONNECTING;
    }

    public boolean isConnected() {
        return connectionState >= STATE_CONNECTED;
    }

    public boolean isConnectingOrConnected() {
        return connectionState >= STATE_CONNECTING;
    }

    public boolean isServiceDiscoered() {
        return connectionState == STATE_SERVICES_DISCOVERED;
    }

    public boolean isInScanning() {
        return inScanning;
    }

    public void enableBluetoothIfDisabled(Activity activity, int requestCode) {
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    /**
     * Scans until the callback's period ends, then stops and calls its onScanTimeout. Returns false
     * (and never times out) when the adapter is missing or refuses to scan.
     */
    public boolean startLeScan(final PeriodScanCallback callback) {
        if (bluetoothAdapter == null || !bluetoothAdapter.startLeScan(callback)) {
            return false;
        }
        inScanning = true;
        handler.postDelayed(scanTimeout = new Runnable() {
            @Override
            public void run() {
                stopScan(callback);
                callback.onScanTimeout();
            }
        }, callback.getTimeoutMillis());
        return true;
    }

    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        handler.removeCallbacks(scanTimeout);
        inScanning = false;
        if (bluetoothAdapter != null && callback != null) {
            bluetoothAdapter.stopLeScan(callback);
        }
    }

    /**
     * Connects to the device; services are discovered as soon as the link is up. The callback stays
     * added until the caller removes it.
     */
    public BluetoothGatt connect(BluetoothDevice device, boolean autoConnect, LiteBleGattCallback callback) {
        addGattCallback(callback);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        connectionState = STATE_CONNECTING;
        bluetoothGatt = device.connectGatt(context, autoConnect, coreGattCallback);
        if (bluetoothGatt == null) {
            connectionState = STATE_DISCONNECTED;
            callback.onConnectFailure(new OtherException("connectGatt failed"));
        }
        return bluetoothGatt;
    }

    public void closeBluetoothGatt() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connectionState = STATE_DISCONNECTED;
    }

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = STATE_CONNECTED;
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = STATE_DISCONNECTED;
            }
            for (BluetoothGattCallback callback : callbacks) {
                callback.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectionState = STATE_SERVICES_DISCOVERED;
            }
            for (BluetoothGattCallback callback : callbacks) {
                callback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            for (BluetoothGattCallback callback : callbacks) {
                callback.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            for (BluetoothGattCallback callback : callbacks) {
                callback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            for (BluetoothGattCallback callback : callbacks) {
                callback.onDescriptorWrite(gatt, descriptor, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            for (BluetoothGattCallback callback : callbacks) {
                callback.onReadRemoteRssi(gatt, rssi, status);
            }
        }
    };
}
