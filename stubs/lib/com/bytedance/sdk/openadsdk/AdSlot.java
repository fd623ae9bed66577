// Stand-in for the ad SDK, which is not served; an ad service, so a plain stand-in.
package com.bytedance.sdk.openadsdk;

/** The code id and the accepted size are kept: a slot with no id gets no ad, and the banner stand-in is drawn at the size. */
public final class AdSlot {
    final String codeId;
    final float width;
    final float height;

    private AdSlot(String codeId, float width, float height) {
        this.codeId = codeId;
        this.width = width;
        this.height = height;
    }

    public static class Builder {
        private String codeId;
        private float width;
        private float height;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * This and the deep link, orientation and ad count setters drop their value, which the
         * SDK's builder keeps.
         */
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

        public AdSlot build() { return new AdSlot(codeId, width, height); }
    }
}
