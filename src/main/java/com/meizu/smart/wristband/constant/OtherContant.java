/*
 * Shared constants: broadcast action and extra names, Handler message codes, a default timeout and
 * numeric data-type codes.
 */
package com.meizu.smart.wristband.constant;

public class OtherContant {
    public static final String broadcast_notify_connect_state = "broadcast_notify_connect_state";
    public static final String broadcast_notify_data = "broadcast_notify_connect_state_data";
    /**
     * BleOrderQueue broadcasts reassembled NT+ notification text under this action, with the text
     * stored in the extra named below.
     */
    public static final String broadcast_notify_message = "broadcast_notify_message";
    public static final String broadcast_notify_message_data = "broadcast_notify_message_data";
    public static final String broadcast_action_BluetoothAdapter_off = "broadcast_action_bluetoothAdapter_off";
    public static final String broadcast_sync_progress = "broadcast_sync_progress";
    public static final String broadcast_connect_manutal = "broadcast_connect_manutal";
    public static final String SYNC_TIME = "SYNC_TIME";
    /**
     * BleOrderQueue posts this code to ask its Handler to start the head queued command. The
     * Integer is unboxed when passed as a message code.
     */
    public static final Integer handler_cmd_progress =1000;
    public static final Integer handler_cmd_connect =1001;
    public static final Integer handler_cmd_refrush =1002 ;


    public static final Integer default_timeout = 20000 ;
    public static final Integer datatype_sport = 0x0000 ;
    public static final Integer datatype_sport_real = 0x0001 ;

    public static final Integer datatype_sleep_motion=0x0002;
    public static final Integer datatype_sleep_heartrete=0x0003;
    public static final Integer datatype_sleep_sportmode=0x0004;

    public static final Integer datatype_sleep_autosleep=0x0007;

}
