/*
 * Null-safe collection helpers, plus grouping of elements by their runtime class.
 */
package com.ixronix.lucky.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ListUtils {

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    /**
     * 对集合中的元素按其类来分类
     */
    public static HashMap<Class, Collection> groupByClass(Collection list) {
        // Null or empty input yields null, not an empty map. Keys are exact runtime classes, so a
        // subclass gets its own group, and a null element throws on getClass. Each group keeps the
        // input order.
        if (isEmpty(list)) {
            return null;
        }
        HashMap<Class, Collection> hashMap = new HashMap<Class, Collection>();
        Class clazz;
        for (Object object : list) {
            clazz = object.getClass();
            if (hashMap.containsKey(clazz)) {
                hashMap.get(clazz).add(object);
            } else {
                Collection list1 = new ArrayList();
                list1.add(object);
                hashMap.put(clazz, list1);
            }
        }
        return hashMap;
    }

    /**
     * A null collection counts as size 0.
     */
    public static int sizeOf(Collection list) {
        return list == null ? 0 : list.size();
    }
}
