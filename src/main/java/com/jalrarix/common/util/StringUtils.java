/*
 * Small string checks: a lenient emptiness test and a regex format check that returns a message
 * instead of a boolean.
 */
package com.jalrarix.common.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null、空白串或 "null" 都算空 */
    public static boolean isEmpty(String str) {
        // Trimmed before comparing, so "  NULL " also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 按正则校验账号/姓名。
     *
     * @return 合法时为空串，不合法时为错误提示
     */
    public static String isAccount(String value, String regex) {
        if (value == null) {
            value = "";
        }
        // Pattern.matches needs the whole string to match, so a null value passes only if the
        // regex accepts the empty string.
        if (Pattern.matches(regex, value)) {
            return "";
        }
        return "格式不正确";
    }
}
