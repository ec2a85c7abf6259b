package com.alrerix.clogic.in.helper.room;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "SWUserTable")
public class UserEntity {
    /**
     * A new entity starts with 0 here; the DAO's insert turns 0 into NULL so SQLite picks the key.
     */
    @PrimaryKey(autoGenerate = true)
    private int userId;
    /**
     * 自动登录标志 1=标记为自动登陆的用户
     */
    private int autoLogin;
    /**
     * 密码
     */
    private String password;
    /**
     * 登陆用户名
     */
    private String userName;

    /**
     * 登陆用户token
     */
    private String token;

    /**
     * 上次登陆方式
     */
    private int loginType;

    /**
     * 更新时间
     */
    private int updateTime;

    /**
     * Read by every DAO write that matches rows by key.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    /**
     * Stored as an int, and the list queries sort by it, newest first.
     */
    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Labels the key as id, the column name the DAO's SQL uses, rather than the field name.
     */
    @Override
    public String toString() {
        return "SWUserEntity{" +
                "id=" + userId +
                ", autoLogin=" + autoLogin +
                ", password='" + password + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", loginType=" + loginType +
                ", updateTime=" + updateTime +
                '}';
    }
}
