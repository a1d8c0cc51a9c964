/*
 * Wraps one ParameterUtils that the setters fill with request keys. Subclasses add typed setters,
 * and getParams hands out that same instance so it can be passed to an API call. Numbers reach it
 * through the int overload or are converted to strings first.
 */
package com.ixronix.lucky.api.param;

import com.common.api.ParameterUtils;

public class BaseParams {

    /**
     * Page size used by setDefaultLimit.
     */
    public static final int DEFAULT_LIMIT = 20;

    private ParameterUtils params;

    public BaseParams() {
        params = new ParameterUtils();
    }

    public ParameterUtils getParams() {
        return params;
    }

    public void putString(String key, String value) {
        params.addStringParam(key, value);
    }

    /**
     * Converts by string concatenation, so 1.5f is sent as "1.5".
     */
    public void putFloat(String key, float value) {
        params.addStringParam(key, value+"");
    }

    public void putInt(String key, int value) {
        params.addStringParam(key, value);
    }

    public void setId(String id) {
        putString("id", id);
    }

    public void setLimit(int limit) {
        params.addStringParam("limit", limit);
    }

    public void setDefaultLimit() {
        setLimit(DEFAULT_LIMIT);
    }

    public void setPage(int page) {
        params.addStringParam("page", page);
    }

    public void setLastId(String id) {
        putString("last_id", id);
    }

    public void setLon(String lon) {
        putString("lon", lon);
    }

    public void setLat(String lat) {
        putString("lat", lat);
    }
}
