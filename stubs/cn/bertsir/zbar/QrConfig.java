// Stand-in for the zbar scanner library's scan settings (cn.bertsir.zbar.QrConfig) with its obfuscated Builder
// setters as the app calls them. The values are kept; no scanner screen reads them in this build.
package cn.bertsir.zbar;

import java.io.Serializable;

public class QrConfig implements Serializable {

    int cornerColor;
    int lineColor;
    int lineSpeed;
    int scanType;
    int scanViewType;
    boolean showTitle;
    boolean showLight;
    boolean showAlbum;
    boolean showDes;
    int loopWaitTime;
    String title;
    String des;
    int screenOrientation;
    int backResId;

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder 狮狯(int cornerColor) {
            config.cornerColor = cornerColor;
            return this;
        }

        public Builder 溿滀(int lineColor) {
            config.lineColor = lineColor;
            return this;
        }

        public Builder 滁滂(int lineSpeed) {
            config.lineSpeed = lineSpeed;
            return this;
        }

        public Builder 滈滉(int scanType) {
            config.scanType = scanType;
            return this;
        }

        public Builder 滆滇(int scanViewType) {
            config.scanViewType = scanViewType;
            return this;
        }

        public Builder 溷溸(boolean showTitle) {
            config.showTitle = showTitle;
            return this;
        }

        public Builder 滁滂(boolean showLight) {
            config.showLight = showLight;
            return this;
        }

        public Builder 滆滇(boolean showAlbum) {
            config.showAlbum = showAlbum;
            return this;
        }

        public Builder 溹溻(boolean showDes) {
            config.showDes = showDes;
            return this;
        }

        public Builder 滃沧(int loopWaitTime) {
            config.loopWaitTime = loopWaitTime;
            return this;
        }

        public Builder 狮狯(String title) {
            config.title = title;
            return this;
        }

        public Builder 狩狪(String des) {
            config.des = des;
            return this;
        }

        public Builder 滏滐(int screenOrientation) {
            config.screenOrientation = screenOrientation;
            return this;
        }

        public Builder 狫狭(int backResId) {
            config.backResId = backResId;
            return this;
        }

        /** create() */
        public QrConfig 狩狪() {
            return config;
        }
    }
}
