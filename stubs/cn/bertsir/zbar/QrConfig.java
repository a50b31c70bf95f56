// Stand-in for the ZBar scanner library's QrConfig: the look of the scanning screen. The stand-in
// QrManager shows no screen, so nothing of it is kept.
package cn.bertsir.zbar;

public class QrConfig {

    public static class Builder {

        public Builder setCornerColor(int color) {
            return this;
        }

        public Builder setLineColor(int color) {
            return this;
        }

        public Builder setDesText(String text) {
            return this;
        }

        public QrConfig create() {
            return new QrConfig();
        }
    }
}
