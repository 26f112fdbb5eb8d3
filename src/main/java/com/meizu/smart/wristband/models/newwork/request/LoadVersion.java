package com.meizu.smart.wristband.models.newwork.request;

/**
 * 版本检查请求
 */
public class LoadVersion {
}
