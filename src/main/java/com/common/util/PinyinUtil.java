/*
 * Converts text to lower-case, toneless pinyin and writes ü as v. Each character is handled on its
 * own, and readings are joined with no separator. Characters without a reading are copied
 * unchanged.
 */
package com.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Chinese characters to toneless pinyin (first reading of each); other characters stay as they are.
 */
public class PinyinUtil {

    /**
     * One shared format object, configured once in the static block before any call can use it.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static String toPinyin(String text) {
        if (text == null) {
            // Null input gives an empty string, never null.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Iterates UTF-16 units, so a character outside the Basic Multilingual Plane arrives as
        // two surrogate halves, and each half is copied as it is.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // The lookup gives null for characters it has no reading for, such as Latin
                // letters or digits, and those are copied as they are.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                // not a Chinese character the table knows: kept as is
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings takes the first one listed. For example, "李a"
                // becomes "lia".
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
