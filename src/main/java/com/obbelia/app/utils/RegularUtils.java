/*
 * Checks strings against fixed regular expressions for simple mobile numbers, 15- and 18-digit
 * identity card numbers and URLs; each public check is a one-line call to isMatch with its
 * pattern.
 */
package com.obbelia.app.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 *
 */
public class RegularUtils {

    /** 简单手机号：1 开头的 11 位数字 */
    private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";
    /** 15 位身份证号：全部为数字 */
    private static final String REGEX_IDCARD15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0-2]\\d)|(3[0-1]))\\d{3}$";
    /** 18 位身份证号：17 位数字加一位数字或 X */
    private static final String REGEX_IDCARD18 = "^[1-9]\\d{5}(19|20)\\d{2}((0\\d)|(1[0-2]))(([0-2]\\d)|(3[0-1]))\\d{3}([0-9Xx])$";
    /** 网址：http / https 开头，或以域名开头 */
    private static final String REGEX_URL = "^((https?)://)?[\\w-]+(\\.[\\w-]+)+([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?$";

    public static boolean isMobileSimple(String string) {
        return isMatch(REGEX_MOBILE_SIMPLE, string);
    }

    public static boolean isIDCard15(String string) {
        return isMatch(REGEX_IDCARD15, string);
    }

    public static boolean isIDCard18(String string) {
        return isMatch(REGEX_IDCARD18, string);
    }

    public static boolean isUrl(String string) {
        return isMatch(REGEX_URL, string);
    }

    private static boolean isMatch(String regex, String string) {
        // Null or empty input returns false before any matching, and Pattern.matches requires the
        // whole string to match, so leading or trailing spaces make a check fail; the pattern is
        // compiled again on every call.
        return !TextUtils.isEmpty(string) && Pattern.matches(regex, string);
    }
}
