package com.meizu.smart.wristband.models.newwork.response;

/**
 * 设备版本
 */
public class DeviceVer {
}
