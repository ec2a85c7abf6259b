package com.alrerix.uc.model;

import java.util.Map;

/**
 *
 * ReportRequest，封装请求数据
 *
 */

public class ReportRequest {

    /**
     * SDK版本
     */
    public String version;

    /**
     * 手机平台
     */
    public String platform;

    /**
     * 操作系统版本
     */
    public String osVersion;

    /**
     * 设备ID
     */
    public String deviceId;

    /**
     * 数据
     */
    public String data;

    /**
     * 系统类型
     */
    public String osType;

    /**
     * 当前APP版本
     */
    public String appVersion;

    /**
     * 额外信息
     */
    public Map<String, String> extraParams;

    /**
     * 游戏ID
     */
    public String gameId;

    /**
     * 广告ID
     */
    public String adId;

}
