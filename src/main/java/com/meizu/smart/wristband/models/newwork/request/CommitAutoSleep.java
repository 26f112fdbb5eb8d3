package com.meizu.smart.wristband.models.newwork.request;

/**
 * 上传手环原始睡眠
 */
public class CommitAutoSleep {
}
