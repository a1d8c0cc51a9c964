/*
 * Static text helpers with no shared state: a null-or-empty test, lenient integer parsing, a
 * length counted in code points that both getWordCount and getTextLength return, coloured text
 * built as escaped HTML and turned into a Spanned by Html.fromHtml, and pretty-printing of JSON
 * for logs.
 */
package com.common.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * String helpers: empty check, number parsing, text length as the word limits count it, coloured text.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        // Null counts as empty, so callers need no separate null check.
        return s == null || s.length() == 0;
    }

    /**
     * @return the number, or 0 when the text is empty or not a number
     */
    public static int toInt(String s) {
        try {
            // trim lets " 42 " parse as 42; a null string throws inside the try and so also gives
            // 0, as does text beyond int range such as "3000000000".
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Characters as the user sees them: a character outside the basic plane (emoji) counts once.
     */
    public static int countChars(CharSequence s) {
        // Example: "a😀" has length 3 in UTF-16 because the emoji is a surrogate pair, but counts 2
        // here.
        return s == null ? 0 : Character.codePointCount(s, 0, s.length());
    }

    public static int getWordCount(CharSequence s) {
        return countChars(s);
    }

    public static int getTextLength(CharSequence s) {
        return countChars(s);
    }

    /**
     * texts[0] + coloured[0] + texts[1] + coloured[1] + ..., the coloured parts in the given colour.
     */
    public static Spanned buildColoredText(String[] texts, String[] coloredTexts, String color) {
        StringBuilder html = new StringBuilder();
        // Runs to the longer array, so unequal lengths work: texts {"a", "b"} with coloured {"X"}
        // gives a, X, b.
        for (int i = 0; i < Math.max(texts.length, coloredTexts.length); i++) {
            if (i < texts.length) {
                // Plain parts are escaped too, so a "<" in the text shows as itself instead of
                // being read as markup.
                html.append(TextUtils.htmlEncode(String.valueOf(texts[i])));
            }
            if (i < coloredTexts.length) {
                appendColored(html, coloredTexts[i], color);
            }
        }
        return Html.fromHtml(html.toString());
    }

    /**
     * text1 in color1 followed by text2 in color2.
     */
    public static Spanned buildColoredText(String text1, String text2, String color1, String color2) {
        StringBuilder html = new StringBuilder();
        appendColored(html, text1, color1);
        appendColored(html, text2, color2);
        return Html.fromHtml(html.toString());
    }

    private static void appendColored(StringBuilder html, String text, String color) {
        // The text is escaped but the colour goes in as given, so it must be a value the font tag
        // accepts, such as "#ff0000".
        html.append("<font color=\"").append(color).append("\">")
                .append(TextUtils.htmlEncode(String.valueOf(text))).append("</font>");
    }

    /**
     * Indents a JSON text for reading in the log; any other text comes back as it is.
     */
    public static String formatText(String text) {
        try {
            // JsonParser throws on text that is not JSON, which lands in the catch and returns the
            // input unchanged.
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(text));
        } catch (Exception e) {
            return text;
        }
    }
}
