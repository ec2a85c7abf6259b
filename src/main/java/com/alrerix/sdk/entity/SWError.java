/*
 * Mutable error value pairing an integer code with a message, which can be set through either
 * constructor or setters.
 */
package com.alrerix.sdk.entity;

public class SWError {
    /**
     * 错误码
     */
    private int mErrCode;
    /**
     * 错误信息
     */
    private String mErrMsg;

    public SWError() {

    }

    public SWError(int errCode, String errMsg) {
        this.mErrCode = errCode;
        this.mErrMsg = errMsg;
    }

    public void setCode(int errCode){
        this.mErrCode = errCode;
    }
    public void setMsg(String errMsg){
        mErrMsg = errMsg;
    }

    public int getCode() {
        return mErrCode;
    }

    public String getMsg() {
        return mErrMsg;
    }

    @Override
    public String toString() {
        // Renders both fields even when unset, e.g. new SWError(1001, null) prints OkError[code :
        // 1001, msg : null].
        return "OkError[code : " + mErrCode + ", msg : " + mErrMsg + "]";
    }
}
