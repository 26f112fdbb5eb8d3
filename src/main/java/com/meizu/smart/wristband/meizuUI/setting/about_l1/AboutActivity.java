/*
 * Shows the installed app version and any pending upgrade on an about screen. onCreate binds the
 * two text views, wires the back and update taps, then reads Bugly's upgrade info to fill the
 * update line. Release builds drop everything from the first parenthesis in both version strings.
 * Tapping the update line asks Bugly to check for an upgrade.
 */
package com.meizu.smart.wristband.meizuUI.setting.about_l1;

import android.os.Bundle;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import dolphin.tools.util.AppUtil;

public class AboutActivity extends BaseActivity {

    private TextView version;
    private TextView updateInfo;

    @Override
    public void setView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before checkUpdate, which writes to updateInfo and would hit a null
        // field otherwise.
        initView();
        initListener();
        checkUpdate();

    }

    private void checkUpdate() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if (upgradeInfo == null) {
            updateInfo.setText(R.string.app_version_tip);
        } else {
            String strVersion = upgradeInfo.versionName;
            if (NetWorkApi.RELEASE) {
                // Keeps only the text before the first "(", so "2.1.0(5)" shows as "2.1.0"; a name
                // with no parenthesis is kept whole.
                strVersion = strVersion.split("\\(")[0];
            }
            updateInfo.setText("有最新版本" + strVersion + "\n" + "点击更新");
        }
    }

    private void initView() {
        version = (TextView) findViewById(R.id.version);
        updateInfo = (TextView) findViewById(R.id.updateInfo);
        String strVersion = AppUtil.getVerName(this);
        if (NetWorkApi.RELEASE) {
            strVersion = strVersion.split("\\(")[0];
        }
        version.setText(getString(R.string.band_name) + " " + strVersion);
    }

    private void initListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
        RxView.clicks(findViewById(R.id.updateInfo)).subscribe(v -> goUpdate());
    }

    private void goUpdate() {
        Beta.checkUpgrade();
    }

}
