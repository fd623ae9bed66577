// Stand-in for the ad SDK, which is not served; an ad service, so a plain stand-in.
package com.bytedance.sdk.openadsdk;

/** The settings are taken and ignored. */
public final class TTAdConfig {
    private TTAdConfig() {}

    public static class Builder {
        public Builder appId(String appId) { return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder useTextureView(boolean use) { return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public Builder needClearTaskReset(String... activities) { return this; }

        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
