/*
 * Sorts two Gson-built lists with the comparators under test. SortComparator must order DataBean
 * entries by day_count ascending and keep equal keys. VIPSortComparator must order Gds entries by
 * value descending.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.BaiduKeyBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class ComparatorsTest {
    @Test
    @SuppressWarnings("unchecked")
    public void sortsDayCountUpAndVipValueDown() {
        Gson g = new Gson();
        // The JSON uses unquoted keys, which Gson's fromJson(String) accepts because it reads
        // leniently. The two entries with day_count 3 check that equal keys survive the sort.
        List<BaiduKeyBean.DataBean> days = new ArrayList<>(Arrays.asList(
                g.fromJson("[{day_count:7},{day_count:3},{day_count:30},{day_count:3}]", BaiduKeyBean.DataBean[].class)));
        days.sort(new SortComparator());
        List<Integer> d = new ArrayList<>();
        days.forEach(b -> d.add(b.getDay_count()));
        // Traced: [7, 3, 30, 3] sorts to [3, 3, 7, 30].
        assertEquals(asList(3, 3, 7, 30), d);
        List<Gds> gds = new ArrayList<>(Arrays.asList(
                g.fromJson("[{gid:1,value:10},{gid:2,value:30},{gid:3,value:20}]", Gds[].class)));
        gds.sort(new VIPSortComparator());
        List<Integer> v = new ArrayList<>();
        gds.forEach(b -> v.add(b.getValue()));
        // Traced: values [10, 30, 20] sort to [30, 20, 10], so the larger value comes first.
        assertEquals(asList(30, 20, 10), v);
    }
}
