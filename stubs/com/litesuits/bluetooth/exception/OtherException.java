/*
 * Stand-in for the litesuits Bluetooth LE library: a BLE error with a text (see LiteBluetooth).
 */
package com.litesuits.bluetooth.exception;

public class OtherException extends BleException {
    public OtherException(String message) {
        super(message);
    }
}
