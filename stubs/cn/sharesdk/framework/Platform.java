// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: a place to share to, named by its
// NAME, and the content a share sends there.
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();

    public static class ShareParams {

        private String text;
        private String imagePath;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
