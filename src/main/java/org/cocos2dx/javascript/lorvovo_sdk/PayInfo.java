/*
 * Holds the purchase fields that pay in SW_SDK fills from JSON with Gson; keys must match these
 * field names exactly, and absent keys leave fields null.
 */
package org.cocos2dx.javascript.lorvovo_sdk;

class PayInfo {
    public String ProductId;
    public String ProductName;
    public String ProductDesc;
    public String Uid;
    public String RoleId;
    public String RoleName;
    public String VipLevel;
    public String ServerId;
    public String ServerName;
    public String RoleLevel;
    public String Balance;
    public String Currency;
    public String ExtraData;
    public String Gamecno;
    public String Channel;
}
