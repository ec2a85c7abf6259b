/*
 * Result of a login, carrying token, uid, signature, user profile and real-name verification data,
 * filled through the setters. Two flags are stored as strings and turned into booleans by
 * comparing against "1". Several verification fields can be written here, but the class has no
 * getters for them.
 */
package com.alrerix.sdk.entity.response;

public class ResponseLoginData {
    /**
     * Kept as a raw string; isRT interprets it.
     */
    private String mIsRT;
    private String mVsign;
    private String mToken;
    private String mUid;
    /**
     * 用户名
     */
    private String mUsername;
    /**
     * 0 老用户， 1新用户
     */
    private String mIsNew;
    /**
     * 用户类型
     */
    private String mUserType;
    /**
     *绑定手机号码
     */
    private String mPhone;
    /**
     * 是否实名，true：已实名;false:未实名
     */
    private boolean mHadVerify;
    /**
     * 实名姓名
     */
    private String mRealName;
    /**
     * 身份证
     */
    private String mIdentityCard;

    private  boolean mRealNameIsOpenState;
    /**
     * 年龄
     */
    private int mAge;

    /**
     * Stored verbatim as a string with no parsing or format check.
     */
    private String time;
    /**
     * Only the exact string "1" yields true; null, "0", "true" or " 1" all give false.
     */
    public boolean isRT(){
        return "1".equals(mIsRT);
    }
    public String getLoginToken(){
        return mToken;
    }
    public String getUid(){
        return mUid;
    }


    public String getUserName(){
        return mUsername;
    }

    public String getVsign(){
        return mVsign;
    }

    public String getUserType(){ return  mUserType;}

    /**
     * Same rule as isRT: "1" means new user, and any other value, including null, counts as an
     * existing user.
     */
    public boolean isNew(){
        return "1".equals(mIsNew);
    }

    public String getPhone(){
        return mPhone;
    }

    /**
     * Returns 0 when setmAge was never called, which cannot be told apart from a real age of 0.
     */
    public int getAge() {
        return mAge;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public void setmVsign(String mVsign) {
        this.mVsign = mVsign;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public void setmIsNew(String mIsNew) {
        this.mIsNew = mIsNew;
    }

    public void setmUserType(String mUserType) {
        this.mUserType = mUserType;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setmIsRT(String mIsRT) {
        this.mIsRT = mIsRT;
    }


    public void setmRealNameIsOpenState(boolean mRealNameIsOpenState) {
        this.mRealNameIsOpenState = mRealNameIsOpenState;
    }

    public void setmIdentityCard(String mIdentityCard) {
        this.mIdentityCard = mIdentityCard;
    }

    public void setmRealName(String mRealName) {
        this.mRealName = mRealName;
    }

    public void setmHadVerify(boolean mHadVerify) {
        this.mHadVerify = mHadVerify;
    }

    public void setmAge(int mAge) {
        this.mAge = mAge;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
