// Stand-in for the LeanCloud SDK (not served): a storage object; its fields live in memory.
package com.avos.avoscloud;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AVObject {
    private final Map<String, Object> data = Collections.synchronizedMap(new HashMap<String, Object>());

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public AVUser getAVUser(String key) {
        Object value = get(key);
        return value instanceof AVUser ? (AVUser) value : null;
    }
}
