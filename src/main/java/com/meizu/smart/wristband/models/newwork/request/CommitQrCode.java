package com.meizu.smart.wristband.models.newwork.request;

/**
 * 通知手表显示二维码
 */
public class CommitQrCode {
}
