/*
 * Process-wide mutable statics shared by the SDK code and the tests.
 */
package com.gtdev5.geetolsdk.mylibrary.contants;

import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;

/** Server address and the last data fetched from it. */
public class Contants {
    /**
     * Read by HttpUtils on every request, and paths are appended to it directly, so it must end
     * with a slash.
     */
    public static String BASE_URL = System.getProperty("sdk.server", "http://localhost:8765/");
    public static UpdateBean mUpdateBean;
    public static UpdateBean.Vip mVip;
}
