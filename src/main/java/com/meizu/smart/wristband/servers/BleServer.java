package com.meizu.smart.wristband.servers;

/**
 * 手环驱动的基类; 同一时间只有一个驱动实例
 */
public abstract class BleServer {

    protected static BleServer bleServer;

    /**
     * 丢弃当前的驱动实例(解绑、退出登录后), 下次使用时重新创建
     */
    public static void releaseInstance() {
        bleServer = null;
    }
}
