/*
 * Fixed build constants for package name, version and build type; LOG_ENABLED parses the literal
 * "true", so it is true.
 */
package com.ixvivia.template.sdk;

public final class AppBuildConfig {
    public static final String PACKAGE_NAME = "com.example.game.aligames";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final String BUILD_TYPE = "debug";

    public static final boolean LOG_ENABLED = Boolean.parseBoolean("true");
}
