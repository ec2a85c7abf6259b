/*
 * Removes a named system property, ignoring any error, and always returns an empty string.
 */
package com.alrerix.uc.prefs;

public final class SystemPropertyHelper {
    /**
     * 清空系统内某属性名的值
     *
     * @param property 系统属性名
     * @return 操作后的输出字符串
     */
    public static String clearProperty(String property) {
        try {
            System.clearProperty(property);
        } catch (Throwable e) {
        }

        return "";
    }
}
