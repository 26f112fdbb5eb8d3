/*
 * A OnekeyShare callback that is handed each outgoing share and edits its parameters in place;
 * only the SinaWeibo platform is changed, the others keep what OnekeyShare set.
 */
package com.meizu.smart.wristband.meizuUI.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Changes the share content per platform: Weibo posts need a text beside the picture.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        if (SinaWeibo.NAME.equals(platform.getName())) {
            paramsToShare.setText("Have a look now!");
        }
    }
}
