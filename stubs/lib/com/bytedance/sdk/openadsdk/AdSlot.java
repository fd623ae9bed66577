// Stand-in for the ad SDK, which is not served; an ad service, so a plain stand-in.
package com.bytedance.sdk.openadsdk;

/** Only the accepted size is kept: the banner stand-in is drawn at it. */
public final class AdSlot {
    final float width;
    final float height;

    private AdSlot(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static class Builder {
        private float width;
        private float height;

        public Builder setCodeId(String codeId) { return this; }

        public Builder setDownloadType(int type) { return this; }

        /** Size in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public Builder setAdCount(int count) { return this; }

        public AdSlot build() { return new AdSlot(width, height); }
    }
}
