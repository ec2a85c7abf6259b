/*
 * Compile-time constants for this package: version 1.0, code 1, debug build type, debuggable true.
 */
package com.lorvovo.bok;

public final class BuildInfo {
    public static final String packageName = "com.lorvovo.bok";
    public static final String versionName = "1.0";
    public static final int versionCode = 1;
    public static final String buildType = "debug";
    public static final boolean debuggable = Boolean.parseBoolean("true");
}
