package com.kwai.monitor.log;

/**
 * Stand-in for the KuaiShou SDK's OAID listener.
 */
public interface OAIDListener {
    void OnOAIDValid(String oaid);
}
