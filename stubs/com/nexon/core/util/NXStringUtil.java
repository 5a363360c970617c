// Stand-in for the game SDK's string helper (outside code that can't be had).
package com.nexon.core.util;

import java.util.regex.Pattern;

public class NXStringUtil {
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    public static boolean isNull(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }

    public static boolean isValidEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }
}
