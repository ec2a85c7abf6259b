/*
 * Clears the system property named by originPath, then reads a value from the matching path under
 * .SystemConfig. clearProperty always returns an empty string, so the file read always runs and
 * supplies the result.
 */
package com.alrerix.uc.prefs;

import java.io.File;

import com.alrerix.uc.util.StringUtils;

public final class PathResolver {
    /**
     * 字符串转换函数。先清除同名系统属性，结果为空时从.SystemConfig下读取
     *
     * @param originPath 原始字符串
     * @return 操作后的输出字符串
     */
    public static String resolvePath(String originPath) {
        String value = "";

        try {
            value = SystemPropertyHelper.clearProperty(originPath);
        } catch (Throwable e) {
        }

        if (StringUtils.isBlank(value)) {
            value = ConfigFileReader.read(".SystemConfig" + File.separator + originPath);
        }

        return value;
    }
}
