package com.qiyukf.unicorn.api;

/**
 * Stand-in for the QiYu SDK's user info: the user's id and a JSON array of {key, value, label}
 * rows that the service staff see.
 */
public class YSFUserInfo {
    public String userId;
    public String data;
}
