/*
 * Holds either one item or a list of items of the same type, exposed through IResult with both
 * type parameters set to T.
 */
package com.common.api;

import java.util.ArrayList;

public class BaseResult<T> implements IResult<T, T> {

    ArrayList<T> datas;
    T data;


    public void setData(T data) {
        this.data = data;
    }

    public void setDatas(ArrayList<T> datas) {
        this.datas = datas;
    }


    @Override
    public T getData() {
        return data;
    }

    @Override
    public ArrayList<T> getDatas() {
        return datas;
    }
}
