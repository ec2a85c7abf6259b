/*
 * Holds one report event's seven text fields and renders them as a comma-separated line that
 * starts with a timestamp. The constructor copies its arguments in the same order they appear in
 * the output.
 */
package com.alrerix.uc.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.alrerix.uc.util.StringUtils;

public final class LogRecord {
    public String product = "";
    public String version = "";
    public String module = "";
    public String event = "";
    public String param1 = "";
    public String param2 = "";
    public String param3 = "";

    /**
     * 构造函数
     *
     * @param product 产品名称
     * @param version 版本
     * @param module 日志所属模块
     * @param event 操作事件编码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     */
    public LogRecord(String product, String version, String module, String event, String param1, String param2,
                     String param3) {
        this.product = product;
        this.version = version;
        this.module = module;
        this.event = event;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    /**
     * 输出字符串
     *
     * @return 格式化的字符串
     */
    @Override
    public final String toString() {
        // The timestamp is taken when toString is called, not at construction, so each call may
        // print a different time. The formatter is created per call rather than shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer sb = new StringBuffer(sdf.format(Calendar.getInstance().getTime()));

        sb.append("," + product);
        sb.append("," + version);
        sb.append("," + module);
        sb.append("," + event);

        // A non-blank parameter of 20 or more characters is cut to its first 20, so a 25-character
        // param1 keeps characters 0 to 19 and a 19-character one is kept whole. Values are not
        // escaped, so a comma inside one adds an extra column.
        if (StringUtils.isBlank(param1) == false && param1.length() >= 20) {
            sb.append("," + param1.substring(0, 20));

        } else {
            sb.append("," + param1);
        }

        if (StringUtils.isBlank(param2) == false && param2.length() >= 20) {
            sb.append("," + param2.substring(0, 20));

        } else {
            sb.append("," + param2);
        }

        if (StringUtils.isBlank(param3) == false && param3.length() >= 20) {
            sb.append("," + param3.substring(0, 20));

        } else {
            sb.append("," + param3);
        }

        return sb.toString();
    }
}
