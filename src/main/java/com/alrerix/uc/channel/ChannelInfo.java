/*
 * Immutable holder pairing a channel identifier with its extra key-value data; the map is stored
 * and returned as the same reference, so changes to it are visible through both.
 */
package com.alrerix.uc.channel;

import java.util.Map;

/**
 * 渠道的标识，以及附加信息
 */

public class ChannelInfo {
    /**
     * 渠道
     */
    private final String channel;
    /**
     * 附加信息
     */
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    /**
     * 获取渠道
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 获取渠道的附加信息
     */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
