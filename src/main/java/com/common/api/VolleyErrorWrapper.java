/*
 * Extends Volley's error so a failed call can carry the server state and the parsed reply along
 * with the network response.
 */
package com.common.api;

import com.android.volley.VolleyError;

/**
 * A Volley error with the server's state code and reply, when the server sent one.
 */
public class VolleyErrorWrapper extends VolleyError {

    private int state;
    private Object tag;
    private BaseResponse response;

    public VolleyErrorWrapper() {
    }

    /**
     * Keeps the wrapped error's network response and records the error as the cause. initCause
     * works only once, so no later code may set another cause.
     */
    public VolleyErrorWrapper(VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public BaseResponse getResponse() {
        return response;
    }

    public void setResponse(BaseResponse response) {
        this.response = response;
    }
}
