/*
 * Holds the server's answer to an order request: a success flag, a message and the order text.
 * There are no setters, so Gson fills the fields in HttpUtils.post.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** Answer of order/create; package_str is the order string handed to the payment SDK. */
public class ApliyBean {
    private boolean issucc;
    private String msg;
    private String package_str;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public String getPackage_str() {
        return package_str;
    }
}
