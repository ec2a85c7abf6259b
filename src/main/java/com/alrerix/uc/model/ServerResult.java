/*
 * Holds the backend reply to a report request on top of the inherited check flag and status, and
 * maps it to one of three result codes. resolveResultCode first branches on deviceCheckEnabled.
 * When the flag is set, only deviceId decides the code; otherwise only status decides it.
 */
package com.alrerix.uc.model;

import com.alrerix.uc.constants2.ServiceConstants;
import com.alrerix.uc.util.StringUtils;

/**
 *
 * ServerResult，封装上报请求后台响应的数据
 *
 */

public class ServerResult extends ServerResponse {

    /**
     * 后台上报结果常量定义
     */
    public static final int RESULT_LOCAL = 1;
    public static final int RESULT_REMOTE = 2;
    public static final int RESULT_APPKEY_ERROR = 3;

    public static final String APP_KEY_ERROR_MESSAGE = "APPKEY_ERROR";

    public static final String SUCCESS_MESSAGE = "SUCCESS";

    public String token;

    public String orderId;

    public String gameId;

    public String enabledFlag;

    public String deviceId;

    public String caseValue;

    /**
     * A null caseValue reads as "0", while an empty string is returned unchanged.
     */
    public String getCaseValue() {
        return null == caseValue ? "0" : caseValue;
    }

    /**
     * 具体信息
     */
    public String message;

    /**
     * 透传数据
     */
    public String extra;

    public String payload = "";

    /**
     * 解析后台返回的结果，并转化为RESULT_LOCAL、RESULT_REMOTE或RESULT_APPKEY_ERROR
     *
     * @return 结果码
     */
    public int resolveResultCode() {
        // Example: with the check enabled, a blank deviceId gives RESULT_REMOTE and "abc" gives
        // RESULT_LOCAL, and status is never read in this branch.
        if (deviceCheckEnabled) {
            // 校验设备可信度开启时
            if (StringUtils.isBlank(deviceId)) {
                return RESULT_REMOTE;
            } else {
                return RESULT_LOCAL;
            }
        } else {
            // Status "APPKEY_ERROR" gives RESULT_APPKEY_ERROR. Any other status gives
            // RESULT_REMOTE, including "SUCCESS", "" and null.
            if (APP_KEY_ERROR_MESSAGE.equals(status)) {
                return RESULT_APPKEY_ERROR;
            } else {
                return RESULT_REMOTE;
            }
        }
    }

    /**
     * 是否开启
     *
     * @return boolean
     */
    public boolean isEnabled() {
        // Only the exact string "1" counts as enabled. A null flag, "0", "true" or " 1" all give
        // false.
        return ServiceConstants.trueValue.equals(enabledFlag);
    }

}
