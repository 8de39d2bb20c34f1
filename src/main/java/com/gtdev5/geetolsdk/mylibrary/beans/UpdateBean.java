/*
 * Gson target of the app/update answer, kept by callers in Contants.mUpdateBean. The nested Vip,
 * Swt and Contract classes mirror the JSON objects under the same field names. Every getter
 * returns exactly what was parsed, so a field missing from the JSON comes back null for objects
 * and lists, and zero or false for primitives.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

/** Answer of app/update: VIP state, switches, contact number and goods. */
public class UpdateBean {
    private Vip vip;
    private List<Swt> swt;
    private Contract contract;
    private List<Gds> gds;

    public Vip getVip() {
        return vip;
    }

    public List<Swt> getSwt() {
        return swt;
    }

    public Contract getContract() {
        return contract;
    }

    public List<Gds> getGds() {
        return gds;
    }

    @Override
    public String toString() {
        return "UpdateBean{vip=" + vip + ", swt=" + swt + ", contract=" + contract + ", gds=" + gds + "}";
    }

    /**
     * VIP state as the server reports it. GetDataTest expects time to be copied into AppConfig's
     * VIP_DATE entry and isout into VIP_IS_OUT.
     */
    public static class Vip {
        private String time;
        private boolean isout;
        private int count;

        public String getTime() {
            return time;
        }

        public boolean isIsout() {
            return isout;
        }

        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            return "Vip{time='" + time + "', isout=" + isout + ", count=" + count + "}";
        }
    }

    /**
     * One named switch with an integer value. The list keeps the order of the JSON array.
     */
    public static class Swt {
        private String name;
        private int val1;

        public String getName() {
            return name;
        }

        public int getVal1() {
            return val1;
        }

        @Override
        public String toString() {
            return "Swt{name='" + name + "', val1=" + val1 + "}";
        }
    }

    /**
     * The contact number is held as a String, so Gson reads it as text rather than as a number.
     */
    public static class Contract {
        private String num;

        public String getNum() {
            return num;
        }

        @Override
        public String toString() {
            return "Contract{num='" + num + "'}";
        }
    }
}
