// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the one-key share dialog. It keeps what
// it is given; show() opens nothing and sends nothing, as there is no sharing service here.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    private boolean ssoDisabled;
    private boolean dialogMode;
    private String comment;
    private String imagePath;
    private String imageUrl;
    private String filePath;
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private Context context;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setDialogMode() {
        dialogMode = true;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /**
     * ShareSDK's OnekeyShare puts up its share panel at this call and posts the content once the
     * user picks a platform.
     */
    public void show(Context context) {
        this.context = context;
    }
}
