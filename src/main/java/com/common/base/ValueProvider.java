/*
 * Contract for objects that report an integer code through getCode().
 */
package com.common.base;

public interface ValueProvider {
    int getCode();
}
