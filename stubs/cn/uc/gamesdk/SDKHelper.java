package cn.uc.gamesdk;

import android.content.Context;

/**
 * Stand-in for the UC game SDK's helper: the app always counts as started in the foreground.
 */
public class SDKHelper {
    public static boolean isBackground(Context context) {
        return false;
    }
}
