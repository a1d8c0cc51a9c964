/*
 * Int flag wrapper; isOk is true only when is_ok equals 1.
 */
package com.ixronix.lucky.bean.other;

public class IsOk {
    public int is_ok;

    public boolean isOk(){
        return is_ok == 1;
    }
}
