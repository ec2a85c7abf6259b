/*
 * Looks up named configuration strings in the channel map embedded in the APK, one getter per key,
 * all delegating to readParam. getInstance keeps the first Context it receives and ignores later
 * ones; the constructor is also public, so separate instances may exist, though the map itself is
 * cached statically in ChannelUtil.
 */
package com.alrerix.uc.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class AppConfig {

    private Context context;

    private static AppConfig instance = null;

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public AppConfig(Context context) {
        this.context = context;
    }

    public String getAdid() {
        return readParam("adid");
    }

    public String getGameId() {
        return readParam("gameId");
    }

    public String getOkPlatform() {
        return readParam("okPlatform");
    }

    public String getOkShowCustomService() {
        return readParam("okShowCustomService");
    }

    public String getShowUnBindPhone() {
        return readParam("showUnBindPhone");
    }

    public String getOkAdSdkName(){
        return readParam("okAdSdkName");
    }

    public String getGdtUserActionSetId() {
        return readParam("gdtUserActionSetID");
    }

    public  String getGdtAppSecretKey() {
        return readParam("gdtAppSecretKey");
    }

    public  String getGdtPayWeights() {
        return readParam("gdtPayWeights");
    }

    public  String getUcAppId() {
        return readParam("ucAppId");
    }

    public  String getUcAppName() {
        return readParam("ucAppName");
    }

    public  String getKsAppId() {
        return readParam("ksAppId");
    }

    public  String getKsAppName() {
        return readParam("ksAppName");
    }

    /**
     * Keys are case-sensitive and used exactly as written, e.g. this getter reads "tTAppId" and
     * getGdtUserActionSetId reads "gdtUserActionSetID".
     */
    public  String getTtAppId() {
        return readParam("tTAppId");
    }

    public  String getDebug() {
        return readParam("debug");
    }

    // ---------------------------------------- private

    private String readParam(String specificKey) {
        // Returns an empty string for a blank key, a null context, or a missing or empty map, but
        // null when a non-empty map simply lacks the key.
        if (TextUtils.isEmpty(specificKey)) {
            return "";
        }
        if (null == context) {
            return "";
        }

        Map<String, String> channelInfoMap = ChannelUtil.getChannelMap(context);
        if (null == channelInfoMap) {
            return "";
        }

        if (channelInfoMap.size() == 0) {
            return "";
        }

        String specificValue = channelInfoMap.get(specificKey);

        // Every lookup is logged, printing noValue for a null or empty result.
        Log.i("xqx-test", String.format("param %s=%s", specificKey, (!TextUtils.isEmpty(specificValue)) ? specificValue : "noValue"));

        return specificValue;
    }


}
