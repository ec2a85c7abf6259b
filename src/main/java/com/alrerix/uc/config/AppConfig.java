package com.alrerix.uc.config;

import com.alrerix.uc.util2.MetaDataUtil;

public class AppConfig {
    public static final String DEFAULT_TID_URL = "https://api.example/tid";

    /** The TID service, at the server that meta-data SW_SERVER_URL names, if set. */
    public static String getTidUrl() {
        return MetaDataUtil.getServerUrl(DEFAULT_TID_URL);
    }
}
