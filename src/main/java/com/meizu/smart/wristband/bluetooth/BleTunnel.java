/*
 * Holds a service UUID with a write and a read characteristic UUID, so callers can pass a buffer
 * and a description to BleApi.sendMsg without repeating the three UUIDs.
 */
package com.meizu.smart.wristband.bluetooth;

import java.util.UUID;

import rx.Observable;

public class BleTunnel {
    UUID service;
    UUID characteristic;
    UUID characteristicRead;

    public BleTunnel(UUID service, UUID characteristic,UUID characteristicRead) {
        this.service = service;
        this.characteristic = characteristic;
        this.characteristicRead = characteristicRead;
    }

    public Observable<byte[]> write(String describe, byte[] buffer) {
        return BleApi.sendMsg(service, characteristic, characteristicRead, describe, buffer);
    }

    public Observable<byte[]> write_only(String describe, byte[] buffer) {
        return BleApi.sendMsg(service, characteristic, characteristicRead, describe, buffer,Integer.MAX_VALUE);
    }
}
