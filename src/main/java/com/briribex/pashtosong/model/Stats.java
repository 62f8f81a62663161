/*
 * Read-only counts from getStats; with no setters, only deserialization sets them, and each
 * defaults to 0.
 */
package com.briribex.pashtosong.model;

public class Stats {
    private int videoCount;
    private int categoryCount;
    private int userCount;

    public int getVideoCount() {
        return videoCount;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public int getUserCount() {
        return userCount;
    }

}
