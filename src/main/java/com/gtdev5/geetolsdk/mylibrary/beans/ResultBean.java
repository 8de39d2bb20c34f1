/*
 * A plain success flag and message, used as the answer type of HttpUtils.postRegister. Gson sets
 * the fields, and toString is for logging.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

public class ResultBean {
    private boolean issucc;
    private String msg;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResultBean{issucc=" + issucc + ", msg='" + msg + "'}";
    }
}
