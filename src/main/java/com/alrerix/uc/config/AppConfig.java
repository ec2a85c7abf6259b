package com.alrerix.uc.config;

public class AppConfig {
    /** The system property that points the TID fetch at another server. */
    public static final String TID_URL_PROPERTY = "uc.tid.url";
    public static final String DEFAULT_TID_URL = "https://api.example/tid";

    public static String getTidUrl() {
        return System.getProperty(TID_URL_PROPERTY, DEFAULT_TID_URL);
    }
}
