/*
 * Stand-in for the litesuits Bluetooth LE library: its error type (see LiteBluetooth).
 */
package com.litesuits.bluetooth.exception;

public abstract class BleException extends Exception {
    protected BleException(String message) {
        super(message);
    }
}
