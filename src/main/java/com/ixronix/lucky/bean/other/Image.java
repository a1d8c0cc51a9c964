/*
 * Serializable set of three image URLs where missing sizes fall back to larger ones. getSmall uses
 * getLarge when small is null, and getLarge uses original when large is null.
 */
package com.ixronix.lucky.bean.other;

import java.io.Serializable;

public class Image implements Serializable {
    private String small;
    private String large;
    private String original;

    public Image(String url) {
        small = url;
        large = url;
        original = url;
    }

    public Image() {
    }

    public String getSmall() {
        // A null small chains through getLarge, so with only original set, getSmall returns
        // original.
        return small == null ? getLarge() : small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getLarge() {
        return large==null?original:large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    @Override
    public String toString() {
        return "Image{" +
                "small='" + small + '\'' +
                ", large='" + large + '\'' +
                ", original='" + original + '\'' +
                '}';
    }
}
