/*
 * Builds the mini-game list request by adding two fields to the base parameters. "rid" holds the
 * session user's id, or the id stored in UserPrefs when no user is logged in, and "check" is "0"
 * when needOpenGame is set and "1" otherwise. The endpoint appends the ct and ac query to the base
 * URL.
 */
package com.alrerix.clogic.in.sdknet.opengame;

import android.app.Activity;

import com.alrerix.clogic.out.SWUser;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.SdkSession;
import com.alrerix.uc.util2.UserPrefs;

/**
 * 小游戏列表接口
 */
public class GameListRequest extends BaseRequest {

    private final boolean needOpenGame;

    public GameListRequest(Activity context, boolean needOpenGame) {
        super(context);
        this.needOpenGame = needOpenGame;
    }


    @Override
    protected RequestParams buildBaseParams() {
        RequestParams requestMap = super.buildBaseParams();
        SWUser loginUser = SdkSession.getInstance().getUser();
        String rid = UserPrefs.getUserId(context);
        if (loginUser != null) {
            rid = loginUser.getUserId();
        }
        requestMap.put("rid", rid);
        requestMap.put("check", needOpenGame ? "0" : "1");
        return requestMap;
    }

    public String getEndpoint() {
        return getUrl().concat("ct=info&ac=minigameList");
    }
}
