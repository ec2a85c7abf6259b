package com.alrerix.uc.websocket;

import android.text.TextUtils;
import android.util.Log;

import com.alrerix.uc.util2.SdkSession;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class ReportSocketClient extends WebSocketClient {

    /**
     * Shared by the clients: each reconnect builds a new one, and an open resets the count.
     */
    private static int reconnectCount = 0;
    private final List<Integer> reconnectCodes;
    private final AtomicBoolean failureHandled = new AtomicBoolean(false);

    public ReportSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
        reconnectCodes = new ArrayList<>();

        reconnectCodes.add(1006);
        reconnectCodes.add(1008);
        reconnectCodes.add(1009);
        reconnectCodes.add(1011);
        reconnectCodes.add(1012);
        reconnectCodes.add(1013);
        reconnectCodes.add(1015);

    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // 发送上报信息
        String webSocketParam = new SocketMessage("report").toJson();
        this.send(webSocketParam);
        this.reconnectCount = 0;
    }

    @Override
    public void onMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.i("sdk-test", "onMessage: " + message);
        } else {
            Log.i("sdk-test", "onMessage: message is empty ...");
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.i("sdk-test", "onClose: connect close, code = " + code + ", reason = " + reason + ", remote = " + remote);
        if (!this.failureHandled.compareAndSet(false, true)) {
            return;
        }
        this.notifyDisconnect();
        if (this.reconnectCodes.contains(code)) {
            // 连接异常，业务上需要重新连接
            this.scheduleReconnect();
        } else {
            // 连接关闭
            Log.i("sdk-test", "onClose: connect close normal ...");
        }
    }

    private void scheduleReconnect() {
        if (SdkSession.getInstance().getUser() != null) {
            if (this.reconnectCount <= 3) {
                if (SdkSession.getInstance().getUserReturnData() != null) {
                    this.reconnectCount++;
                    SdkSession.getInstance().getUserReturnData().connect();
                }
            }
        }
    }

    private void notifyDisconnect() {
        if (SdkSession.getInstance().getUserReturnData() != null) {
            SdkSession.getInstance().getUserReturnData().disconnect();
        }
    }

    @Override
    public void onError(Exception ex) {
        Log.e("sdk-test", "connect onError: " + ex.getLocalizedMessage());
        if (!this.failureHandled.compareAndSet(false, true)) {
            return;
        }
        this.notifyDisconnect();
        this.scheduleReconnect();
    }
}
