/*
 * onCreate fills the date, the value and the scale from the intent extras and wires each share
 * button to showShare with its platform name. showShare captures the share_info view through
 * CutScreen at click time, so the image shows what is on screen then, and hands its path to a
 * OnekeyShare dialog for that one platform. ShareContentCustomizeDemo then edits the content per
 * platform just before it is sent.
 */
package com.meizu.smart.wristband.meizuUI.share;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.widget.HeartrateScaleView;
import com.meizu.smart.wristband.utils.SdCardUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a day's average heart rate: the date text ("HEARTRATE_DATE_INFO") and the value
 * ("HEARTRATE_DATA") with its zone on the scale, captured to an image for the chosen platform.
 */
public class HeartrateShareActivity extends BaseActivity {

    private View shareInfo;

    @Override
    public void setView() {
        setContentView(R.layout.activity_heartrate_share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing HEARTRATE_DATA extra shows 0 as text and places 0 on the scale.
        int heartRate = getIntent().getIntExtra("HEARTRATE_DATA", 0);
        ((TextView) findViewById(R.id.tv_date)).setText(getIntent().getStringExtra("HEARTRATE_DATE_INFO"));
        ((TextView) findViewById(R.id.tv_heart_rate)).setText(heartRate + "");
        ((HeartrateScaleView) findViewById(R.id.heart_scale)).setHearRateValue(heartRate);
        shareInfo = findViewById(R.id.share_info);

        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
        RxView.clicks(findViewById(R.id.share_weixin)).subscribe(v -> showShare(Wechat.NAME));
        RxView.clicks(findViewById(R.id.share_weixin_friends)).subscribe(v -> showShare(WechatMoments.NAME));
        RxView.clicks(findViewById(R.id.share_weibo)).subscribe(v -> showShare(SinaWeibo.NAME));
        RxView.clicks(findViewById(R.id.share_qqspace)).subscribe(v -> showShare(QZone.NAME));
        RxView.clicks(findViewById(R.id.share_qq)).subscribe(v -> showShare(QQ.NAME));
    }

    private void showShare(String platform) {
        // File number 1 is reused, so each share overwrites the previous capture; when the write
        // fails the path is null and is passed on as it is.
        String iconPathString = new CutScreen().getBitmappath(shareInfo, 1);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setComment("Have a look now!");
        oks.setDialogMode();
        // The image path and URL are set only when external storage is present and SdCardUtil
        // reports more than 1 free in its own unit; the file path is set in every case.
        if (SdCardUtil.ExistSDCard() && SdCardUtil.getSDFreeSize() > 1) {
            oks.setImagePath(iconPathString);
            oks.setImageUrl(iconPathString);
        }
        oks.setFilePath(iconPathString);
        oks.setPlatform(platform);
        // A new callback per share; it adds the Weibo text just before the chosen platform sends.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        oks.show(this);
    }
}
