/*
 * Callback contract through which an SDK layer receives the host activity's lifecycle, result and
 * new-intent events, plus game account events: init, login, logout, entering the game, submitting
 * a role and exit.
 */
package com.alrerix.core.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alrerix.sdk.entity.SWRoleEntity;

public interface SdkActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onEnterGame(Activity activity, SWRoleEntity entity);

    void onLogin(Activity activity, SWRoleEntity entity);

    void onInit(Activity activity);

    void onStop(Activity activity);

    void onLogout(Activity activity);

    /**
     * The arrays follow Android's permission result shape, where grantResults[i] is the outcome
     * for permissions[i].
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy(Activity activity);

    void onExit(Activity activity);

    void onPause(Activity activity);

    void onSubmitRole(Activity activity, SWRoleEntity entity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onSaveState(Activity activity, Bundle outState);

    void onResume(Activity activity);

    void onCreate(Activity activity);

    void onNewIntent(Intent intent);
}
