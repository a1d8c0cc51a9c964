// Stand-in for the com.android.pc IOC framework (not served): small string helpers.
package com.android.pc.util;

import java.util.List;

public class Handler_String {

    /** Gives the text an item contributes to appendString. */
    public interface IAppendString {
        String getAppendString();
    }

    /** Joins the items' getAppendString() values with the separator. */
    public static String appendString(List<? extends IAppendString> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) sb.append(separator);
            sb.append(items.get(i).getAppendString());
        }
        return sb.toString();
    }

    /** 5 gives "05", 12 gives "12". */
    public static String addPrefixZero(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
