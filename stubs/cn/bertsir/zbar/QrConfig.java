// Stand-in for the zbar scanner library's scan settings (cn.bertsir.zbar.QrConfig) with the Builder setters the app
// calls; setBackResId (the close button's icon) is named after what it sets, as the library's own name for it is not
// known here. The values are kept; no scanner screen reads them in this build.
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

        public Builder setCornerColor(int cornerColor) {
            config.cornerColor = cornerColor;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            config.lineColor = lineColor;
            return this;
        }

        public Builder setLineSpeed(int lineSpeed) {
            config.lineSpeed = lineSpeed;
            return this;
        }

        public Builder setScanType(int scanType) {
            config.scanType = scanType;
            return this;
        }

        public Builder setScanViewType(int scanViewType) {
            config.scanViewType = scanViewType;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            config.showTitle = showTitle;
            return this;
        }

        public Builder setShowLight(boolean showLight) {
            config.showLight = showLight;
            return this;
        }

        public Builder setShowAlbum(boolean showAlbum) {
            config.showAlbum = showAlbum;
            return this;
        }

        public Builder setShowDes(boolean showDes) {
            config.showDes = showDes;
            return this;
        }

        public Builder setLooperWaitTime(int loopWaitTime) {
            config.loopWaitTime = loopWaitTime;
            return this;
        }

        public Builder setTitleText(String title) {
            config.title = title;
            return this;
        }

        public Builder setDesText(String des) {
            config.des = des;
            return this;
        }

        public Builder setScreenOrientation(int screenOrientation) {
            config.screenOrientation = screenOrientation;
            return this;
        }

        public Builder setBackResId(int backResId) {
            config.backResId = backResId;
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
