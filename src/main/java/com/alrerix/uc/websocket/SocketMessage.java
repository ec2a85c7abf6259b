package com.alrerix.uc.websocket;

import com.alrerix.clogic.out.SWApplication;
import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.util2.MetaDataUtil;
import com.alrerix.uc.util2.SdkSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text frame of the report socket: its type ("report" or "heartbeat") with the logged-in user,
 * the game and the platform.
 */
public class SocketMessage {
    private final String type;

    public SocketMessage(String type) {
        this.type = type;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            SWUser user = SdkSession.getInstance().getUser();
            json.put("userid", user != null ? user.getUserId() : "");
            json.put("gameid", MetaDataUtil.getGameId(SWApplication.context));
            json.put("platform", MetaDataUtil.getPlatform(SWApplication.context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
