package com.alrerix.uc.websocket;

import android.text.TextUtils;
import android.util.Log;

import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.SdkSession;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

public class HeartbeatManager {

    private ReportSocketClient client;
    private Timer timer;
    private HeartbeatTask heartbeatTask;
    private String heartbeatMessage;

    public void connect() {
        String url = MetaDataUtil.getServerUrl("ws://203.0.113.10:2346");
        URI uri = URI.create(url);
        client = new ReportSocketClient(uri);
        client.connect();

        try {
            if (this.timer == null) {
                this.timer = new Timer();
            }
            if (this.heartbeatTask == null) {
                this.heartbeatTask = new HeartbeatTask();
            }
            timer.schedule(this.heartbeatTask, 10L * 1000, 10L * 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void disconnect() {
        this.heartbeatMessage = null;
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.heartbeatTask != null) {
            this.heartbeatTask.cancel();
            this.heartbeatTask = null;
        }
        if (this.client == null) {
            return;
        }
        this.client.close();
        this.client = null;
    }


    private final class HeartbeatTask extends TimerTask {

        @Override
        public void run() {
            sendHeartbeat();
        }
    }

    public void sendHeartbeat() {
        try {
            if (TextUtils.isEmpty(this.heartbeatMessage)) {
                this.heartbeatMessage = new SocketMessage("heartbeat").toJson();
            }


            Log.i("sdk-test", "send message ... ");

            if (this.client == null || !this.client.isOpen()) {
                Log.i("sdk-test", "client is null or client is close");
            } else {
                this.client.send(this.heartbeatMessage);
            }
        } catch (WebsocketNotConnectedException ex) {
            try {
                if (SdkSession.getInstance().getUserReturnData() != null) {
                    SdkSession.getInstance().getUserReturnData().disconnect();
                    SdkSession.getInstance().getUserReturnData().connect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
