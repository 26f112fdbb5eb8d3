/*
 * Supplies the Nordic DFU base service with the activity that its progress notification opens; all
 * other behaviour is inherited.
 */
package com.meizu.smart.wristband.ota.nodic;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic 的 DFU 服务; 通知栏点开时回到升级页面
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuActivity.class;
    }
}
