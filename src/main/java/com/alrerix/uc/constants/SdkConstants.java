/*
 * Fixed SDK build metadata; because these are compile-time constant fields, their values are
 * copied into the code that reads them, so changing one means recompiling that code too.
 */
package com.alrerix.uc.constants;

/**
 * SDK 构建常量
 */
public final class SdkConstants {

    // sdk版本号
    public static final String sdkVersionName = "15.8.03";
    public static final int sdkVersionCode = 1;

    public static final String displayVersion = "15.8.03";

    public static final String sdkVersionTag = "h.a.3.8.03";

    public static final String packageName = "com.alipay.sdk";

    /**
     * Holds the same value as packageName.
     */
    @Deprecated
    public static final String legacyPackageName = "com.alipay.sdk";

    public static final String buildFlavor = "fc8068b-clean";
    public static final String buildType = "release";

    public static final String noUtdidPlaceholder = "noUtdid";
    public static final boolean debugMode = false;

}
