/**
 * Stand-in for the Pangle ad SDK's TTAdConfig (not served): the SDK settings. It keeps the app id
 * (init needs a non-empty one) and the data JSON (e.g. personal_ads_type); the download, video,
 * notification, debug and process settings have no effect here.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final String data;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        data = builder.data;
    }

    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;
    }

    public static class Builder {
        private String appId;
        private String data;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
