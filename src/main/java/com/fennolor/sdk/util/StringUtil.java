package com.fennolor.sdk.util;

import java.util.Hashtable;

public class StringUtil {

    /**
     * A table from key/value pairs: ofTable("a", 1, "b", null) is {a=1, b=}. Keys and values are
     * taken as String.valueOf; a null value (or a missing last value) becomes "".
     */
    public static Hashtable<String, String> ofTable(Object... keyValuePairs) {
        Hashtable<String, String> table = new Hashtable<>();
        if (keyValuePairs == null) {
            return table;
        }
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            Object value = i + 1 < keyValuePairs.length ? keyValuePairs[i + 1] : null;
            table.put(String.valueOf(keyValuePairs[i]), value == null ? "" : String.valueOf(value));
        }
        return table;
    }

    /** The string, or "" for null. */
    public static String formatString(String s) {
        return s == null ? "" : s;
    }
}
