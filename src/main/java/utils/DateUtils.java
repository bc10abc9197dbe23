/*
 * Formats the current moment as text, using a pattern chosen from the DatePattern enum.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。
 */
public class DateUtils {

    public enum DatePattern {
        /** 完整日期时间，也是服务器时间的格式 */
        ALL_TIME("yyyy-MM-dd HH:mm:ss");

        private final String value;

        DatePattern(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static String getNowDate(DatePattern pattern) {
        // A new SimpleDateFormat is created on each call because instances are not thread-safe.
        // Locale.CHINA keeps the digits and symbols the same whatever the device locale.
        return new SimpleDateFormat(pattern.getValue(), Locale.CHINA).format(new Date());
    }
}
