package com.gism.sdk;

import android.app.Application;

/**
 * Stand-in for the Gism SDK's set-up and its builder.
 */
public class GismConfig {
    final Application application;
    String appId;
    String appName;
    String channel;

    private GismConfig(Application application) {
        this.application = application;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(new GismConfig(application));
    }

    public static class Builder {
        private final GismConfig config;

        Builder(GismConfig config) {
            this.config = config;
        }

        public Builder appID(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
