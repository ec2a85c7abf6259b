package com.alrerix.uc.sdk;

public class SdkEnv {

    public interface LogCallback {
        void onLog(String log);
    }
}
