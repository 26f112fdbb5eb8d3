/*
 * Holds the fields of one Bluetooth scan hit, with plain getters and setters and no logic of its
 * own.
 */
package com.meizu.smart.wristband.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result: the device, its signal strength, the advertisement record, the name (from the
 * device or from the record) and the mode read from the record.
 */
public class BleDevice {
    private BluetoothDevice device;
    private int rssi;
    private byte[] record;
    private String name;
    /**
     * Stays 0 until setMode is called.
     */
    private int mode;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getRecord() {
        return record;
    }

    public void setRecord(byte[] record) {
        // Keeps the caller's array itself, so later writes to that array show through getRecord.
        this.record = record;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
