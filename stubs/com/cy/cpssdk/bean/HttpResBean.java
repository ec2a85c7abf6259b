package com.cy.cpssdk.bean;

/**
 * Stand-in for the CY CPS SDK's answer: 0 accepted, else refused with a message.
 */
public class HttpResBean {
    private final int code;
    private final String msg;

    public HttpResBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
