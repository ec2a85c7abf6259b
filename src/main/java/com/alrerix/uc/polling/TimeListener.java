package com.alrerix.uc.polling;

/**
 * Called on the main thread. When needOffLine is true, polling has already been stopped.
 */
public interface TimeListener {
    /**
     * 回调信息
     *
     * @param hintStr 提示语
     * @param needOffLine 是否需要下线
     */
    void onNotice(String hintStr, boolean needOffLine);
}
