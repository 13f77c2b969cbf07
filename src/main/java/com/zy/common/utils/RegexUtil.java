package com.zy.common.utils;

import java.util.regex.Pattern;

/**
 * Input rules of the phone and password fields.
 */
public class RegexUtil {
    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6 to 16 letters and digits, with at least one of each. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}$");
    private static final Pattern LETTERS = Pattern.compile("^[A-Za-z]+$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    public static boolean isMobileExact(String text) {
        return matches(MOBILE, text);
    }

    public static boolean isPassword(String text) {
        return matches(PASSWORD, text);
    }

    public static boolean isAllLetters(String text) {
        return matches(LETTERS, text);
    }

    public static boolean isNumeric(String text) {
        return matches(DIGITS, text);
    }

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text).matches();
    }
}
