/*
 * Drives the anti-addiction play-time flow for the logged-in player. checkOnlineVerify fetches a
 * verify code and stores it in SdkSession. checkPlayableTime then asks once whether play is
 * allowed and, depending on the reply, shows a dialog, offers an account switch, or starts a
 * one-minute poll. The poll runs on a java.util.Timer thread, sends an IndexRequest on each tick
 * and reports notices to the session's TimeListener. startPolling calls stopPolling before
 * scheduling, because a cancelled Timer or TimerTask cannot be scheduled again.
 */
package com.alrerix.uc.polling;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alrerix.clogic.out.ICallback;
import com.alrerix.uc.api2.ApiClient;
import com.alrerix.uc.dialog.ConfirmDialog;
import com.alrerix.uc.indexcheck.IndexRequest;
import com.alrerix.uc.onlineverify.OnlineVerifyRequest;
import com.alrerix.uc.onlineverify.OnlineVerifyResponse;
import com.alrerix.uc.request.RequestDispatcher;
import com.alrerix.uc.request.TimeStatusResponse;
import com.alrerix.uc.timecheck.TimeRequest;
import com.alrerix.uc.util2.SdkSession;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：游戏时间控制单例
 */
public class PlayTimeMonitor {
    private Timer timer;
    private PollTask pollTask;

    /**
     * The shared instance is created on the first getInstance call, and the static helpers reach
     * the timer through it.
     */
    private static PlayTimeMonitor instance;

    private PlayTimeMonitor() {
    }

    public static PlayTimeMonitor getInstance() {
        if (instance == null) {
            synchronized (PlayTimeMonitor.class) {
                if (instance == null) {
                    instance = new PlayTimeMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 开始定时查询
     *
     * @param interval 间隔时间（单位：分钟）
     */
    public void startPolling(int interval) {
        // Zero means no polling is wanted, so any current schedule is left running rather than
        // stopped.
        if (interval == 0) {
            return;
        }

        // Clearing the earlier timer first makes repeated calls replace the schedule instead of
        // stacking a second one. It also leaves both fields null, so the checks below create fresh
        // objects.
        stopPolling();

        try {
            if (timer == null) {
                timer = new Timer();
            }

            if (pollTask == null) {
                pollTask = new PollTask();
            }

            // The first poll runs immediately, then one runs every interval minutes; for example,
            // interval 1 gives a period of 60000 ms. A negative interval makes schedule throw,
            // which the catch below handles, leaving nothing scheduled.
            timer.schedule(pollTask, 0, interval * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止定时器
     */
    public void stopPolling() {
        try {
            // Cancelling the Timer ends its thread and drops its queued tasks; nulling both fields
            // lets startPolling build new ones.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时器的任务
     */
    private class PollTask extends TimerTask {
        @Override
        public void run() {
            // The exception is caught here because one escaping run would kill the Timer thread
            // and stop every later poll.
            try {
                poll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送请求，查询
     */
    private void poll() {
        // Without a logged-in user the tick does nothing, but the timer keeps running.
        if (SdkSession.getInstance().getUser() == null) {
            return;
        }

        boolean loginUserHadReal = SdkSession.getInstance().isAdultChecked();
        boolean loginUserIsAdult = SdkSession.getInstance().isAdult();

        IndexRequest indexRequest = new IndexRequest(loginUserHadReal, loginUserIsAdult);

        RequestDispatcher.sendRequest(indexRequest, new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                // The reply arrives on the main thread after RequestDispatcher has unwrapped the
                // data object.
                TimeStatusResponse antiResponseReturnData = RequestDispatcher.gson
                        .fromJson(data, TimeStatusResponse.class);

                if (antiResponseReturnData != null) {
                    TimeListener antiListener = SdkSession.getInstance().getAntiListener();

                    // With no listener registered, the reply is dropped and polling continues even
                    // when offline is 1.
                    if (antiListener == null) {
                        return;
                    }

                    if (antiResponseReturnData.getOffline() == 1) {
                        // Polling stops before the listener is told, so no further tick follows a
                        // forced-offline notice.
                        stopPolling();
                        //服务器强制脱机
                        antiListener.onNotice(antiResponseReturnData.getMsg(), true);
                    } else {
                        int show = antiResponseReturnData.getShow();

                        // 显示
                        if (show == 1) {
                            antiListener.onNotice(antiResponseReturnData.getMsg(), false);
                        }
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                Log.i("sdk-test", "timePolling, onNegative: " + bundle.toString());
            }
        });
    }

    /**
     * 进行校验
     *
     * @param activity 容器
     */
    public static void checkOnlineVerify(final Activity activity) {
        // The request uses the application context, while the activity itself is kept for the
        // dialogs shown later.
        OnlineVerifyRequest onlineVerifyRequest = new OnlineVerifyRequest(activity.getApplicationContext());

        ApiClient.sendRequest(onlineVerifyRequest, new ICallback<String>() {
            @Override
            public void onPositive(String bean) {
                OnlineVerifyResponse onlineVerifyReturnData = ApiClient.gson.fromJson(bean, OnlineVerifyResponse.class);

                // The verify code must be stored before checkPlayableTime runs, because
                // SignedRequest reads it from the session for every time and index request.
                if (onlineVerifyReturnData != null) {
                    String verify = onlineVerifyReturnData.getVerify();
                    SdkSession.getInstance().setOnlineVerifyCode(verify);

                    //校验成功之后，查询当前游戏时间是否可玩
                    checkPlayableTime(activity);
                }
            }

            // A failed verify call ends the flow here: no time check runs and polling is not
            // started.
            @Override
            public void onNegative(Bundle bundle) {
            }
        }, false);
    }

    /**
     * 检测用户当前的游戏时间是否可玩，防沉迷
     *
     * @param activity 容器
     */
    private static void checkPlayableTime(final Activity activity) {
        boolean loginUserHadReal = SdkSession.getInstance().isAdultChecked();
        boolean loginUserIsAdult = SdkSession.getInstance().isAdult();

        TimeRequest onlineVerifyRequest = new TimeRequest(loginUserHadReal, loginUserIsAdult);

        RequestDispatcher.sendRequest(onlineVerifyRequest, new ICallback<String>() {
            @Override
            public void onPositive(String data) {
                TimeStatusResponse antiResponseReturnData = RequestDispatcher.gson
                        .fromJson(data, TimeStatusResponse.class);

                if (antiResponseReturnData != null) {
                    if (antiResponseReturnData.getOffline() == 1) {
                        // 强制下线
                        PlayTimeMonitor.getInstance().stopPolling();

                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        // The dialog's button invokes the session's void callback with null, and
                        // polling is not restarted afterwards.
                        ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                                antiResponseReturnData.getMsg(), "切换账号", true,
                                new ConfirmDialog.ActionListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // 切换账号
                                        SdkSession.getInstance().getVoidCallback().onPositive(null);
                                    }
                                }, false);
                        confirmDialog.show();
                    } else {
                        // 是否显示
                        if (antiResponseReturnData.getShow() == 1) {
                            // With no live activity to host the dialog, the hint is skipped and
                            // one-minute polling starts at once.
                            if (activity == null || activity.isFinishing()) {
                                PlayTimeMonitor.getInstance().startPolling(1);

                                return;
                            }

                            // 弹出提示框后继续监控
                            ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                                    antiResponseReturnData.getMsg(), "确定", true,
                                    new ConfirmDialog.ActionListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Polling starts only after the player presses the
                                            // dialog's button.
                                            PlayTimeMonitor.getInstance().startPolling(1);
                                        }
                                    }, false);
                            confirmDialog.show();
                        } else {
                            // 进行状态监控
                            PlayTimeMonitor.getInstance().startPolling(1);
                        }
                    }
                }
            }

            @Override
            public void onNegative(Bundle bundle) {
                // A failed time check is only logged, so this path never starts polling.
                Log.i("sdk-test", "checkCurrentUserGameLeftTimePlayable, onNegative: "
                        + bundle.toString());
            }
        });
    }
}
