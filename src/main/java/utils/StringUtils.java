/*
 * Tells whether text is null or holds only whitespace; for example, "  " counts as empty.
 */
package utils;

/**
 * 字符串工具。
 */
public class StringUtils {

    /**
     * null 或只有空白时为 true。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
