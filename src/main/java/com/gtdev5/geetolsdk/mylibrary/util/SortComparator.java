/*
 * Orders BaiduKeyBean.DataBean items by day count, lowest first, returning the first count minus
 * the second.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import com.gtdev5.geetolsdk.mylibrary.beans.BaiduKeyBean;

import java.util.Comparator;

public class SortComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        BaiduKeyBean.DataBean dataBean1 = (BaiduKeyBean.DataBean) lhs;
        BaiduKeyBean.DataBean dataBean2 = (BaiduKeyBean.DataBean) rhs;
        return  dataBean1.getDay_count() - dataBean2.getDay_count();
    }
}
