// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: OnekeyShare's hook that changes the
// share content for one platform before it is sent.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
