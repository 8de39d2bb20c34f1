/*
 * Orders Gds items by value, highest first: 5 against 9 gives 9 minus 5, so 4.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;

import java.util.Comparator;

public class VIPSortComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Gds dataBean1 = (Gds) lhs;
        Gds dataBean2 = (Gds) rhs;
        return  dataBean2.getValue()-dataBean1.getValue();
    }
}
