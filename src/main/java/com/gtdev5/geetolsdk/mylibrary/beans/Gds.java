/*
 * A read-only goods record parsed from the gds list of the app/update answer. Only gid and value
 * have getters; name and price can be read only through toString.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/** A goods item the server sells: value is the VIP count it grants. */
public class Gds {
    private int gid;
    private String name;
    private int value;
    private float price;

    public int getGid() {
        return gid;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Gds{gid=" + gid + ", name='" + name + "', value=" + value + ", price=" + price + "}";
    }
}
