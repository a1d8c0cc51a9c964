// Stand-in for the LeanCloud SDK (not served): a storage object; its fields live in memory and save() keeps it in a process-wide list per class name.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVObject {
    private static final Map<String, List<AVObject>> STORE = new HashMap<>();
    private final Map<String, Object> data = Collections.synchronizedMap(new HashMap<String, Object>());

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<T>(className(clazz));
    }

    static String className(Class<?> clazz) {
        AVClassName name = clazz.getAnnotation(AVClassName.class);
        return name != null ? name.value() : clazz.getSimpleName();
    }

    static List<AVObject> saved(String className) {
        synchronized (STORE) {
            List<AVObject> list = STORE.get(className);
            return list == null ? new ArrayList<AVObject>() : new ArrayList<>(list);
        }
    }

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

    public void save() throws AVException {
        String className = className(getClass());
        synchronized (STORE) {
            List<AVObject> list = STORE.get(className);
            if (list == null) {
                list = new ArrayList<>();
                STORE.put(className, list);
            }
            if (!list.contains(this)) {
                list.add(this);
            }
        }
    }
}
