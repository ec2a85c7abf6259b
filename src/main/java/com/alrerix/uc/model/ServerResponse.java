package com.alrerix.uc.model;

/**
 *
 * 异常处理响应
 *
 */

public class ServerResponse {

    /**
     * 是否开启以下判断
     */
    public boolean deviceCheckEnabled = false;

    /**
     * 校验结果信息
     */
    public String status = "";
}
