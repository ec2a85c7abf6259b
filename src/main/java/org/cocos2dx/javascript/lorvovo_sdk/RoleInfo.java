/*
 * Role fields that the SW_SDK role methods fill from JSON with Gson; keys absent from the JSON
 * stay null.
 */
package org.cocos2dx.javascript.lorvovo_sdk;

class RoleInfo {
    public String RoleId;
    public String RoleName;
    public String ServerId;
    public String ServerName;
    public String RoleLevel;
    public String VipLevel;
    public String UserId;
    public String Power;
    public String Currency;
    public String Balance;
    public String RoleCreateTime;
}
