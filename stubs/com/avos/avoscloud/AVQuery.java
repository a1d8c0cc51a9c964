// Stand-in for the LeanCloud SDK (not served): a query over the objects saved in memory under one class name.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equal = new HashMap<>();

    AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equal.put(key, value);
        return this;
    }

    public int count() throws AVException {
        int count = 0;
        for (AVObject object : AVObject.saved(className)) {
            boolean match = true;
            for (Map.Entry<String, Object> e : equal.entrySet()) {
                Object value = object.get(e.getKey());
                match &= value == null ? e.getValue() == null : value.equals(e.getValue());
            }
            if (match) {
                count++;
            }
        }
        return count;
    }
}
