/*
 * Exposes a single result of type T and a list whose elements are of type L.
 */
package com.common.api;

import java.util.ArrayList;

public interface IResult<T,L> {
    T getData();
    ArrayList<L> getDatas();
}
