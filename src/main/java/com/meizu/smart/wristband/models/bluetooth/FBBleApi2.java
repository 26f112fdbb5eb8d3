/*
 * Wraps commands to one GATT service as RxJava observables. Text commands all go through
 * sendTextMessage, which passes the service's server, request and response UUIDs to BleTools. Each
 * public method then maps the reply into the value its caller wants. turnBizNotify instead writes
 * to the descriptor through BleApi. Nothing is sent until a returned Observable is subscribed.
 */
package com.meizu.smart.wristband.models.bluetooth;

import com.meizu.smart.wristband.bluetooth.BleApi;

import java.util.UUID;

import rx.Observable;
import rx.functions.Func1;

/**
 * The B52 band's second service: business notifications, firmware version and upgrade mode. Like
 * FBBleApi1's, its UUIDs and commands are hidden and stay blank.
 */
public class FBBleApi2 {

    public static final UUID UUID_SERVER = UUID.fromString(""),
            UUID_REQUEST = UUID.fromString(""),
            UUID_RESPONSE = UUID.fromString("");
    public static final UUID UUID_DESCRIPTOR = UUID.fromString("");

    public static final String
            getVer = "",
            setUpgradeMode = "",
            setDeviceReset = "";

    /**
     * Shared path for every text command here, so each command goes out on the same service and
     * the same request and response characteristics.
     */
    public static Observable<String> sendTextMessage(String text) {
        return BleTools.sendTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, text);
    }

    public static Observable<Boolean> turnBizNotify() {
        // The response bytes are ignored and the Observable emits true for any reply; an error
        // from the write is passed through map unchanged.
        return BleApi.sendDescriptorUuid(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, UUID_DESCRIPTOR, "notify 2", new byte[]{})
                .map(new Func1<byte[], Boolean>() {
                    @Override
                    public Boolean call(byte[] response) {
                        return true;
                    }
                });
    }

    public static Observable<String> getVer() {
        return sendTextMessage(getVer)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String res) {
                        // Strips every CR LF pair from the reply, e.g. "V1.0\r\n" becomes "V1.0";
                        // a lone \n is kept.
                        return res.replace("\r\n", "");
                    }
                });
    }

    public static Observable<Boolean> setUpgradeMode() {
        return sendTextMessage(setUpgradeMode)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Any reply counts as success; the reply text is not checked.
                        return true;
                    }
                });
    }

    public static Observable<Boolean> setDeviceReset() {
        return sendTextMessage(setDeviceReset)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // As with setUpgradeMode, true only means a reply arrived.
                        return true;
                    }
                });
    }
}
