/*
 * Defines the hooks an ad-attribution reporter implements, so callers drive each reporting backend
 * through the same app, activity and event calls.
 */
package com.alrerix.clogic.in.helper.marketad;

import android.app.Activity;

public interface AdActionSdk{
        /**
         * Takes a plain Object; the implementations here act only when it is an Application.
         */
        public abstract void init(Object object );
        public abstract void activateApp(Activity act);
        public abstract void startApp(Activity act);
        public abstract void registerEvent(Activity act);
        public abstract  void payEvent(String price);
        public abstract void flushReport(Activity act);
        public abstract void onResume(Activity act);
        public abstract void onPause(Activity act);
        public abstract void onDestroy(Activity act);
        public abstract void setUserUniqueId(String uniqueId);
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
