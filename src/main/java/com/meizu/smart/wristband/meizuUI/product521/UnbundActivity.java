/*
 * Confirms and carries out the unbinding of the main wristband device. Tapping tv_unband runs
 * unbind, which turns off auto-connect, disconnects, clears the saved MAC, removes the binding
 * from the database, releases the BleServer instance and opens MainActivity. After that, the
 * activity sets result code 100 and finishes. tv_cancle and ib_back only finish, without setting a
 * result.
 */
package com.meizu.smart.wristband.meizuUI.product521;

import android.content.Intent;
import android.os.Bundle;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.ModelSettingManager;

public class UnbundActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_unband);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
    }

    private void setListener() {
        // unbind runs in doOnNext, so every step finishes before the subscriber sets result 100; a
        // caller that sees 100 can rely on the unbinding having been done.
        RxView.clicks(findViewById(R.id.tv_unband))
                .doOnNext(v->unbind())
                .subscribe(v->{
                    setResult(100);
                    finish();
                });
        RxView.clicks(findViewById(R.id.tv_cancle)).subscribe(v ->finish());
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v ->finish());
    }

    /**
     * 解除绑定
     */
    private void unbind() {
        BleManager.instance(this).setAutoConnect(false,null);
        //断开手环连接
        BleServer.getBleInstance(this).disConnect();
        // The main device is read here because both commitMac and unBindDevice below take it.
        // commitMac uses its productor and an empty MAC string.
        BtDev dev = DBDeviceApi.getMainDevice(this);
        /**
         * 把保存的Mac地址删除
         */
        ModelSettingManager.commitMac(this,dev.getProductor(),"")
                .subscribe(new SubscriberErrorCatch());

        /**
         * 解除绑定
         */
        DBDeviceApi.unBindDevice(this,dev);
        //清除单例
        BleServer.releaseInstance();

        // MainActivity is started from inside unbind, before this activity sets its result and
        // finishes.
        Intent intent =new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
