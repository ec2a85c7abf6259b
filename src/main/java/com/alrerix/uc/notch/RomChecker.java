package com.alrerix.uc.notch;

import android.os.Build;

/**
 * Tells the phone maker, which picks the notch helper: each ROM reports its cutout its own way.
 */
public class RomChecker {

    public static boolean isHuawei() {
        return is("huawei");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
