package com.alrerix.uc.channel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the channel that the packer writes into the APK Signing Block: one JSON object of string
 * values, the channel under "channel" and the build's other parameters beside it.
 */
public final class ChannelReader {

    /** The id of the channel pair in the signing block (inferred: the id channel packers use). */
    public static final int CHANNEL_BLOCK_ID = 0x71777777;
    public static final String CHANNEL_KEY = "channel";

    private ChannelReader() {
    }

    /**
     * The channel and the other parameters apart; null when there is none or it can't be read.
     */
    public static ChannelInfo readChannelInfo(File apkFile) {
        Map<String, String> map = readChannelMap(apkFile);
        if (null == map) {
            return null;
        }
        String channel = map.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, map);
    }

    /**
     * All parameters, the channel included; null when there are none or they can't be read.
     */
    public static Map<String, String> readChannelMap(File apkFile) {
        String raw = ApkSigningBlockReader.readValueAsString(apkFile, CHANNEL_BLOCK_ID);
        if (null == raw) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
