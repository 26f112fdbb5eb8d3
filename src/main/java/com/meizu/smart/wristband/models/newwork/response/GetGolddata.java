package com.meizu.smart.wristband.models.newwork.response;

/**
 * 上传运动后获得的积分
 */
public class GetGolddata {
}
