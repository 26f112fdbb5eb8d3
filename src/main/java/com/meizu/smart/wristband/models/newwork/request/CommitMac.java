package com.meizu.smart.wristband.models.newwork.request;

/**
 * 上传手环Mac
 */
public class CommitMac {
}
