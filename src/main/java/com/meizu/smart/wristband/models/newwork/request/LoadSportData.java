package com.meizu.smart.wristband.models.newwork.request;

/**
 * 分项下载请求
 */
public class LoadSportData {
}
