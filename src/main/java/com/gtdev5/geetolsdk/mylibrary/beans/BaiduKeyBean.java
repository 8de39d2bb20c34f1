/*
 * The nested DataBean exposes one read-only day count, and the outer class has no fields of its
 * own.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** Holder of the day-count entries sorted by SortComparator. */
public class BaiduKeyBean {

    public static class DataBean {
        private int day_count;

        public int getDay_count() {
            return day_count;
        }
    }
}
