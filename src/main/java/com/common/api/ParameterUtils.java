/*
 * Collects request parameters as a name-sorted map of strings and renders them as a query string.
 * create builds one from alternating name and value arguments. BaseRequest keeps one for GET and
 * one for POST, and getParamsString turns the map into text for URLs, logging and error files.
 * Because the map is sorted, the same parameters always produce the same order regardless of
 * insertion order.
 */
package com.common.api;

import android.text.TextUtils;

import com.common.util.LogUtil;
import com.common.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class ParameterUtils {

    /**
     * params list
     */
    TreeMap<String, String> paramsMap = new TreeMap<String, String>(
            new Comparator<Object>() {

                // Compares keys by their string form. A null key compares equal to anything, but
                // addParam never stores one.
                @Override
                public int compare(Object key1, Object key2) {
                    int result = 0;
                    if (key1 != null && key2 != null) {
                        result = String.valueOf(key1).compareTo(String.valueOf(key2));
                    }
                    return result;
                }
            });


    public ParameterUtils() {
    }

    /**
     * Null names or values are dropped silently, and a repeated name keeps only the last value;
     * for example, adding a=1 then a=2 leaves a=2.
     */
    private void addParam(String name, String value) {
        if (name != null && value != null) {
            if (!TextUtils.isEmpty(paramsMap.get(name))){
            }
            paramsMap.put(name, value);
        }
    }

    public void addStringParam(String name, String value) {
        addParam(name, value);
    }

    public void addStringParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    public TreeMap<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(TreeMap<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    /**
     * Joins name=value pairs with &, skipping empty names and writing values as stored without
     * encoding. Returns null for an empty map, unlike the static overload, which returns an empty
     * string.
     */
    public String buildQuery(String charsetName) throws IOException {
        if (paramsMap != null && !paramsMap.isEmpty()) {
            StringBuilder encodedParams = new StringBuilder();
            boolean first = false;
            Iterator iterator = paramsMap.entrySet().iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    if (!StringUtil.isEmpty(key)) {
                        if (first) {
                            encodedParams.append("&");
                        } else {
                            first = true;
                        }
                        if (value == null){
                            value = "";
                        }
                        encodedParams.append(key).append("=");
                        encodedParams.append(value);

                    }
                }

                return encodedParams.toString();
            }
        } else {
            return null;
        }
    }

    /**
     * Resolves to the static Map overload, so values are URL-encoded. Example: a empty and b set
     * to "x y" give a=&b=x+y; an empty map yields an empty string.
     */
    public String getParamsString() {
        String query = "";
        try {
            query = buildQuery(getParamsMap());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Returns an empty string both for a missing key and for a null map.
     */
    public String get(String key) {
        String result = "";
        if (getParamsMap() == null) return "";
        Object o = getParamsMap().get(key);
        if (o != null) {
            result = (String) o;
        }
        return result;
    }

    /**
     * Arguments alternate name and value, both turned into strings, and a null value becomes an
     * empty string. An odd count adds nothing at all. Example: create("page", 2, "q", null) holds
     * page=2 and q=, while create("page") is empty. The extra i++ makes the loop step by two.
     */
    public static ParameterUtils create(Object... params) {
        ParameterUtils result = new ParameterUtils();
        if (params != null && params.length % 2 == 0) {
            int len = params.length;
            for (int i = 0; i < len; i++) {
                String key = "" + params[i];
                String value = params[i + 1] == null ? "" : "" + params[i + 1];
                result.addStringParam(key, value);
                i++;
            }
        }

        return result;
    }

    /**
     * Works like create but adds into the given object and returns it, so result must not be null.
     */
    public static ParameterUtils create(ParameterUtils result, Object... params) {

        if (params != null && params.length % 2 == 0) {
            int len = params.length;
            for (int i = 0; i < len; i++) {
                String key = "" + params[i];
                String value = params[i + 1] == null ? "" : "" + params[i + 1];
                result.addStringParam(key, value);
                i++;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return getParamsString();
    }


    /**
     * Only values are URL-encoded as UTF-8; names are written as given. Each pair is logged
     * through LogUtil.e, and the full list is logged in debug builds. The outer while(true) always
     * returns on its first pass.
     */
    public static String buildQuery(Map<String,String> params) throws IOException {
        if (params != null && !params.isEmpty()) {
            StringBuilder encodedParams = new StringBuilder();
            boolean first = false;
            Iterator iterator = params.entrySet().iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    String name = entry.getKey();
                    String value = entry.getValue();
                    if (!StringUtil.isEmpty(name)) {
                        if (first) {
                            encodedParams.append("&");
                        } else {
                            first = true;
                        }
                        if (value == null){
                            value = "";
                        }
                        LogUtil.e( "  --------------> params name : " + name + " value " + value);
                        encodedParams.append(name).append("=").append(URLEncoder.encode(value, "utf-8"));
                    }
                }

                if (LogUtil.isDebug()){
                    LogUtil.e( "  --------------> params list : " + encodedParams.toString());
                }
                return encodedParams.toString();
            }
        } else {
            return "";
        }
    }
}
