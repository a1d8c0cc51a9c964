/*
 * Plain public fields with no accessors; both stay null until assigned.
 */
package com.ixronix.lucky.bean.upload;

/**
 * An upload token and the file key it allows.
 */
public class QiniuToken {
    public String key;
    public String token;
}
