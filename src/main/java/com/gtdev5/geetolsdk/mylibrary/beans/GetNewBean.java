/*
 * Answer to the version check: whether a newer build exists, its change log and its download
 * address. All fields are read-only and filled by Gson.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** Answer of app/news. */
public class GetNewBean {
    private boolean hasnew;
    private String log;
    private String downurl;

    public boolean isHasnew() {
        return hasnew;
    }

    public String getLog() {
        return log;
    }

    public String getDownurl() {
        return downurl;
    }
}
