/*
 * Static helpers that turn epoch milliseconds, doubles, numeric strings, JSON and collections into
 * display text. Each date helper builds a Calendar in the default time zone. It either prints
 * absolute fields or compares them with the current time to produce relative labels, and several
 * helpers share private formatters for hour:minute and AM/PM text. Number helpers go through
 * BigDecimal or DecimalFormat, and two static fields are reassigned by the calls that use them.
 * Two label strings are read from app resources when the class is first initialized, so the
 * application instance must exist before any method here is used.
 */
package com.torrerel.enterprise.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrerel.commonbase.util.gson.GsonUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description:格式化工具
 */
public class FormatUtils {
    /**
     * state is 1-based: state 1 picks the first entry of the array. A state of 0, a negative state
     * or one past the end throws inside the try and yields the "其他" fallback.
     */
    public static String getRejectReason(Context context, int state) {
        try {
            List<String> reasons = Arrays.asList(context.getResources().getStringArray(R.array.live_reject_reason));
            return "拒绝原因：" + reasons.get(state - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "拒绝原因：其他";
    }

    public static String formatDate(long millis) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(millis));
        // Month and day are not zero-padded: month 3, day 5 prints as "-3-5".
        return String.format("%s-%s-%s", instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatDateTimeShort(long millis) {
        // Non-positive timestamps give an empty string rather than an epoch-based date.
        if (millis <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());

        String hh = calendar.get(Calendar.HOUR_OF_DAY) < 10 ? ("0" + calendar.get(Calendar.HOUR_OF_DAY)) : (calendar.get(
                Calendar.HOUR_OF_DAY) + "");
        String mm =
                calendar.get(Calendar.MINUTE) < 10 ? ("0" + calendar.get(Calendar.MINUTE)) : (calendar.get(Calendar.MINUTE) + "");
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthString = month >= 10 ? String.valueOf(month) : String.format("0%d", month);
        String dayString = day >= 10 ? String.valueOf(day) : String.format("0%d", day);

        // The year is dropped when it matches the current year. The same year gives "MM-dd HH:mm",
        // and any other year gives "yyyy-MM-dd HH:mm", all zero-padded.
        return calendar.get(Calendar.YEAR) == instance.get(Calendar.YEAR) ? String.format("%s-%s %s:%s", monthString
                , dayString, hh, mm) : String.format("%s-%s-%s %s:%s", calendar.get(Calendar.YEAR),
                monthString, dayString, hh, mm);
    }

    public static String formatActiveTime(long millis) {
        // The elapsed time l is tested from the largest threshold down, so the first exceeded
        // threshold wins; months count as 30 days and years as 365. For example, 10 days ago
        // exceeds 7 days but not 30, giving "1周前活跃". A future timestamp makes l negative and lands
        // on "今天活跃". Only a difference of exactly one day reaches formatDate.
        long l = System.currentTimeMillis() - millis;
        String timeStr = "";

        if (l > 86400000L * 365 * 2) {
            timeStr = "2年前活跃";
        } else if (l > 86400000L * 365) {
            timeStr = "1年前活跃";
        } else if (l > 86400000L * 30 * 6) {
            timeStr = "6个月前活跃";
        } else if (l > 86400000L * 30 * 3) {
            timeStr = "3个月前活跃";
        } else if (l > 86400000L * 30) {
            timeStr = "1个月前活跃";
        } else if (l > 86400000 * 7) {
            timeStr = "1周前活跃";
        } else if (l > 86400000 * 3) {
            timeStr = "3天前活跃";
        } else if (l > 86400000 * 2) {
            timeStr = "前天活跃";
        } else if (l > 86400000) {
            timeStr = "昨天活跃";
        } else if (l < 86400000) {
            timeStr = "今天活跃";
        } else {
            timeStr = formatDate(millis);
        }
        return timeStr;
    }

    public static String formatFriendlyTime(long millis) {
        // 日期格式化
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());

        // Long division truncates before Math.round, so 119 seconds counts as 1 minute. Negative
        // differences from future times also fall under the "now" label.
        long minutes = Math.round((System.currentTimeMillis() - millis) / 60000); // 相差分钟数

        if (minutes < 1) { // 一分钟以内
            return timeNowText;
        }
        // Checks run in order: same calendar day, then the previous day of the same year, then
        // under six days of elapsed minutes, then a full date. The yesterday check compares
        // DAY_OF_YEAR only within one year, so a time on the last day of the previous year, seen
        // on the first day of a new year, falls through to the weekday branch.
        if (nowTime.get(Calendar.YEAR) == targetTime.get(Calendar.YEAR) && nowTime.get(Calendar.DAY_OF_YEAR) == targetTime.get(Calendar.DAY_OF_YEAR)) {
            // 在一天以内
            return formatHourMinute(targetTime);
        } else if (nowTime.get(Calendar.YEAR) == targetTime.get(Calendar.YEAR) && nowTime.get(Calendar.DAY_OF_YEAR) - targetTime.get(Calendar.DAY_OF_YEAR) == 1) {
            // 超过一天 在两天以内
            return String.format("%s %s", "昨天", formatHourMinute(targetTime));
        } else if (minutes < (60 * 24 * 6)) { // 相差分钟数在6天内
            // 星期几
            String weekName = getWeekdayName(targetTime.get(Calendar.DAY_OF_WEEK) - 1);
            // 小时：分钟
            String sHours = formatHourMinute(targetTime);
            // weekName used DAY_OF_WEEK minus 1: Calendar numbers Sunday as 1, which matches index
            // 0 of getWeekdayName's Sunday-first array.
            return String.format("%s %s", weekName, sHours);
        } else {
            // Times six or more days old show the year, an unpadded month and day, and H:mm.
            return String.format("%s年%s月%s日 %s", targetTime.get(Calendar.YEAR), targetTime.get(Calendar.MONTH) +
                    1, targetTime.get(Calendar.DAY_OF_MONTH), formatHourMinute(targetTime));
        }
    }

    public static String formatDateTime(long millis) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());

        // A time from today gives only the AM/PM form. Any other day prints year-month-day
        // hour:minute with no padding, so minute 5 shows as ":5".
        if (nowTime.get(Calendar.YEAR) == targetTime.get(Calendar.YEAR) && nowTime.get(Calendar.DAY_OF_YEAR) == targetTime.get(Calendar.DAY_OF_YEAR)) {
            return formatAmPmTime(targetTime);
        }
        return String.format("%s-%s-%s %s:%s", targetTime.get(Calendar.YEAR), targetTime.get(Calendar.MONTH) + 1,
                targetTime.get(Calendar.DAY_OF_MONTH), targetTime.get(Calendar.HOUR_OF_DAY),
                targetTime.get(Calendar.MINUTE));
    }

    // 年月日时分
    public static String formatDateMinute(long millis) {
        // The year comes from this Calendar, while month, day, hour and minute come from helpers
        // that each build their own Calendar from the same millis, giving a zero-padded
        // "yyyy-MM-dd HH:mm".
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        return String.format("%s-%s-%s %s:%s", targetTime.get(Calendar.YEAR), formatMonth(millis),
                formatDay(millis), formatHour(millis), formatMinute(millis));
    }

    /**
     * Uses the same padded fields as formatDateMinute, with slashes in the date part.
     */
    public static String formatDateSlash(long millis) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        return String.format("%s/%s/%s %s:%s", targetTime.get(Calendar.YEAR), formatMonth(millis), formatDay(millis),
                formatHour(millis), formatMinute(millis));
    }

    // 年月日时分秒
    public static String formatDateSecond(long millis) {
        // Adds two-digit seconds to the formatDateMinute layout.
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        return String.format("%s-%s-%s %s:%s:%s", targetTime.get(Calendar.YEAR), formatMonth(millis),
                formatDay(millis), formatHour(millis), formatMinute(millis), formatSecond(millis));
    }

    // 取两位小时
    public static String formatHour(long millis) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        int hour = targetTime.get(Calendar.HOUR_OF_DAY);
        // Single digits are padded, so hour 7 gives "07"; the minute, second, day and month
        // helpers below follow the same pattern.
        return hour >= 10 ? String.format("%s", hour) : String.format("0%s", hour);
    }

    // 取两位分钟数
    public static String formatMinute(long millis) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        int minute = targetTime.get(Calendar.MINUTE);
        return minute >= 10 ? String.format("%s", minute) : String.format("0%s", minute);
    }

    // 取两位秒数
    public static String formatSecond(long millis) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        int second = targetTime.get(Calendar.SECOND);
        return second >= 10 ? String.format("%s", second) : String.format("0%s", second);
    }

    // 取两位天数
    public static String formatDay(long millis) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        int day = targetTime.get(Calendar.DAY_OF_MONTH);
        return day >= 10 ? String.format("%s", day) : String.format("0%s", day);
    }

    // 取两位月数
    public static String formatMonth(long millis) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        // Calendar.MONTH is 0-based, so adding 1 gives 1–12 before padding.
        int month = targetTime.get(Calendar.MONTH) + 1;
        return month >= 10 ? String.format("%s", month) : String.format("0%s", month);
    }

    public static String formatChineseDateTime(long millis) {
        if (millis <= 0) {
            return "";
        }
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTime(new Date(millis));
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());

        int hour = targetTime.get(Calendar.HOUR_OF_DAY);
        String hourString;
        // Only hours above 12 are shifted: 0 shows as 上午0点, 12 as 上午12点 and 13 as 下午1点.
        if (hour > 12) {
            hourString = String.format("下午%s点", hour - 12);
        } else {
            hourString = String.format("上午%s点", hour);
        }

        int monthInt = targetTime.get(Calendar.MONTH) + 1;
        int dayInt = targetTime.get(Calendar.DAY_OF_MONTH);
        String monthString = String.format("%s", monthInt);
        String dayString = String.format("%s", dayInt);

        // As in formatDateTimeShort, the year appears only when it differs from the current year.
        return targetTime.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) ? String.format("%s月%s日 %s", monthString,
                dayString, hourString) : String.format("%s年%s月%s日 %s", targetTime.get(Calendar.YEAR), monthString,
                dayString, hourString);
    }

    // 取小时  分钟
    private static String formatHourMinute(Calendar calendar) {
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Only minutes are padded, so 9:05 prints as "9:05" and 21:05 as "21:05".
        String dateStringBuilder =
                minute >= 10 ? String.format("%s:%s", hour, minute) : String.format("%s:0%s", hour, minute);
        return dateStringBuilder;
    }

    // 取上午 下午
    private static String formatAmPmTime(Calendar calendar) {
        String dateStringBuilder;
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        String minuteString = minute >= 10 ? String.valueOf(minute) : String.format("0%s", minute);

        String hourString;
        // Uses the same split as formatChineseDateTime: 12:30 gives 上午 12:30 and 14:05 gives 下午
        // 2:05.
        if (hour > 12) {
            hourString = String.format("下午 %s", String.valueOf(hour - 12));
        } else {
            hourString = String.format("上午 %s", hour);
        }

        dateStringBuilder = String.format("%s:%s", hourString, minuteString);
        return dateStringBuilder;
    }

    /**
     * timeNowText is the label formatFriendlyTime returns when the difference is under one minute.
     */
    private static final String timeNowText = ZcqApplication.instance().getResources().getString(R.string.bdreader_bookmark_at_now);
    private static final String timeMinutesText = ZcqApplication.instance().getResources().getString(R.string.bdreader_bookmark_at_minutes);


    // 取星期几
    private static String getWeekdayName(int day) {
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Out-of-range indexes fall back to 0 (星期日) instead of throwing.
        return weekdays[day < 0 || day > 6 ? 0 : day];
    }

    /**
     * 加法运算，提供精确的加法运算。解决double相加不精确的问题。
     *
     * @param v1 被加数
     * @param v2 加数
     */
    public static double add2(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so 0.1 + 0.2 adds as exact decimals and
        // returns 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double subtract2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Uses the same decimal-string conversion as add2, so 1.1 − 1.0 returns 0.1.
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的除法运算。
     * 当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divide2(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at scale digits: divide2(10, 3, 2) gives 3.33 and divide2(2, 3, 2) gives
        // 0.67. A zero divisor makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 如果超过length的长度则自动加省略号
     *
     * @param length 要截取的长度
     * @param mObj   文本内容
     */
    public static String ellipsize(int length, String mObj) {
        // The literal text "null" counts as empty here.
        if (TextUtils.isEmpty(mObj) || "null".equals(mObj)) {
            return "";
        }
        if (mObj.length() > length) {
            // length counts chars, and the suffix is added beyond it: ellipsize(3, "abcdef") gives
            // "abc...".
            return mObj.substring(0, length) + "...";
        }
        return mObj;
    }

    /**
     * 截取最后一个字符,并用**显示
     */
    public static String maskLastChar(String obj) {
        if (TextUtils.isEmpty(obj) || "null".equals(obj)) {
            return "";
        }
        // Both non-empty branches give "**" plus the last char: "abc" gives "**c" and "x" gives
        // "**x".
        int length = obj.length();
        if (length == 1) {
            return String.format("**%s", obj);
        } else if (length > 1) {
            return String.format("**%s", obj.substring(obj.length() - 1));
        }
        return "";
    }

    /**
     * 移除指定个数的从最后一个字符
     */
    public static String dropLastChars(String obj, int count) {
        if (TextUtils.isEmpty(obj) || "null".equals(obj)) {
            return "";
        }
        // When count exceeds the length, the string comes back unchanged rather than emptied;
        // dropLastChars("abcd", 2) gives "ab".
        if (count <= obj.length()) {
            return obj.substring(0, obj.length() - count);
        }
        return obj;
    }

    public static String optStringOrEmpty(JSONObject jsonObject, String name) {
        // isNull covers both a missing key and a JSON null value, so either one yields an empty
        // string.
        if (jsonObject.isNull(name)) {
            return "";
        } else {
            return jsonObject.optString(name, "");
        }
    }

    /**
     * 验证邮箱是否合法
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean containsSpecialChar(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // find() returns true on the first match anywhere. The class covers ASCII and full-width
        // punctuation, the space, the digits 0-9, two supplementary-plane symbol ranges and
        // U+2600–U+27FF, so any digit makes the result true.
        Pattern pattern = Pattern
                .compile("[`~!@#_$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）— +|{}【】‘；：”“’。，、？0-9\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * dou取两位小数，String用来转换为原始类型
     */
    public static double roundTwoDecimals(double x) {
        // Formats to two decimals and parses the text back. DecimalFormat rounds HALF_EVEN by
        // default, so 0.125 becomes 0.12, and 2.5 returns 2.5 because a double keeps no trailing
        // zero.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return Double.parseDouble(decimalFormat.format(x));
    }

    /**
     * double转String,保留一位小数
     */
    public static String formatOneDecimal(double d) {
        // Always keeps one decimal under HALF_EVEN: 3.0 gives "3.0" and 2.25 gives "2.2".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(d);
    }

    /**
     * Both fields are reassigned just before use in formatDouble and formatBigDecimalString, so no
     * value carries from one call to the next.
     */
    private static DecimalFormat decimalFormat;
    private static BigDecimal bigDecimal;

    /**
     * double转换成String类型；去除小数点后面的0
     */
    public static String formatDouble(double obj) {
        // Whole numbers are detected by casting to long and back, so 5.0 gives "5". Other values
        // go through "0.00#####", which keeps at least two and at most seven decimals: 2.5 gives
        // "2.50".
        long objLong = (long) obj;
        double objDouble = (double) objLong;
        try {
            if (obj == objDouble) {
                return String.valueOf(objLong);
            } else {
                //设置保留位数
                decimalFormat = new DecimalFormat("0.00#####");
                return decimalFormat.format(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(obj);
    }

    /**
     * 如果传入的String为小数,则小数点后面没有0的话会自动去掉; 如果非数字则返回非数字.
     */
    public static String formatBigDecimalString(String obj) {
        try {
            // Non-numeric input such as "abc" makes the constructor throw and is returned as
            // given. Numbers go through doubleValue and formatDouble, so "3.000" gives "3" and
            // "1.5" gives "1.50".
            bigDecimal = new BigDecimal(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return obj;
        }

        return formatDouble(bigDecimal.doubleValue());
    }

    /**
     * double转String, 保留2位小数
     */
    public static String formatTwoDecimals(double x) {
        // Always two decimals as text, so 3 gives "3.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(x);
    }

    /**
     * 将String数字取两位小数, 如果非数字或发生错误则直接返回
     */
    public static String roundTwoDecimalsString(String num) {
        String retStr = "";
        try {
            double t = Double.parseDouble(num);
            // The value passes through a double, so "3" becomes "3.0" and "2.456" becomes "2.46".
            // Unparseable input, null included, is returned unchanged.
            retStr += Double.parseDouble((new DecimalFormat("0.00")).format(t));

        } catch (Exception e) {
            retStr = num;
        }

        return retStr;
    }

    /**
     * 将一个 List 中的 Json元素的字段的值（不可以是多层的字段）
     * 转换为一个以分隔符隔开的String
     *
     * @param list      原始的List
     * @param key       Json元素中要提取的key
     * @param delimiter 分隔符
     */
    public static String joinJsonField(List list, String key, String delimiter) {
        // The list is serialized with the shared Gson and parsed back as a JsonArray, so each
        // element must serialize to a JSON object. Each element that has the key adds its value's
        // string form and then the delimiter.
        String json = GsonUtils.getGson().toJson(list);
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();

        StringBuilder sb = new StringBuilder();

        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JsonElement obj = array.get(i);
                JsonObject jsonObject = obj.getAsJsonObject();
                if (jsonObject.has(key)) {
                    JsonElement jsonElem = jsonObject.get(key);
                    sb.append(jsonElem.getAsString());
                    sb.append(delimiter);
                }

            }
        }
        // Strips the trailing delimiter: items "a" and "b" with "," leave "a,b," in the builder
        // and return "a,b". When no element has the key, the result is "".
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - delimiter.length());
        }

        return "";
    }

    /**
     * 将 List 中的内容转成以某个字符串连接起来的字符串
     *
     * @param list      原始List
     * @param delimiter 连接字符
     */
    public static String joinList(List<String> list, String delimiter) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String obj : list) {
            sb.append(obj).append(delimiter);
        }

        // Every element, null included, is appended with a delimiter, and the last delimiter is
        // then cut: ["x","y"] with ", " gives "x, y".
        return sb.toString().substring(0, sb.length() - delimiter.length());
    }

    /**
     * 将 Map 中的 Value转成以某个字符串连接起来的字符串
     *
     * @param map       原始Map
     * @param delimiter 连接字符
     */
    public static String joinValues(Map<String, String> map, String delimiter) {
        if (map == null || map.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        // Values follow the map's iteration order, so a HashMap gives no fixed order.
        for (String value : map.values()) {
            sb.append(value).append(delimiter);
        }

        return sb.toString().substring(0, sb.length() - delimiter.length());
    }

    /**
     * 将 Map 中的 key列表以某个字符串连接起来的字符串
     *
     * @param map       原始Map
     * @param delimiter 连接字符
     */
    public static String joinKeys(Map<String, String> map, String delimiter) {
        if (map == null || map.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        // Keys follow the map's iteration order and are joined like joinValues.
        for (String key : map.keySet()) {
            sb.append(key).append(delimiter);
        }

        return sb.toString().substring(0, sb.length() - delimiter.length());
    }

    /**
     * 取两天相差天数
     */
    public static int daysFromToday(Long milliSecond) {
        // A value of 0 is treated as no date and returns 0 before any Calendar work.
        if (milliSecond == 0) {
            return 0;
        }
        Calendar fromDate = Calendar.getInstance();
        fromDate.setTime(new Date());
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        fromDate.set(Calendar.MILLISECOND, 0);

        Calendar toDate = Calendar.getInstance();
        toDate.setTime(new Date(milliSecond));
        toDate.set(Calendar.HOUR_OF_DAY, 0);
        toDate.set(Calendar.MINUTE, 0);
        toDate.set(Calendar.SECOND, 0);
        toDate.set(Calendar.MILLISECOND, 0);

        // Both sides are set to local midnight, and rounding absorbs 23- or 25-hour days around
        // clock changes, so tomorrow at any hour gives 1. Past dates are clamped to 0.
        int days = (int) Math.round((toDate.getTime().getTime() - fromDate.getTime().getTime()) / (double) (1000 * 60 * 60 * 24));
        return days < 0 ? 0 : days;
    }

    /**
     * 1w以上显示1.5w的格式
     */
    public static String formatWan(long likeValue) {
        // 15000 gives "1.5万" and 9999 stays "9999". formatOneDecimal always keeps one decimal, so
        // 10000 gives "1.0万".
        if (likeValue >= 10000) {
            return formatOneDecimal(likeValue * 1.0 / 10000) + "万";
        } else {
            return likeValue + "";
        }
    }

    /**
     * Works like formatWan but ends with a "w" suffix instead.
     */
    public static String formatW(long likeValue) {
        if (likeValue >= 10000) {
            return formatOneDecimal(likeValue * 1.0 / 10000) + "w";
        } else {
            return likeValue + "";
        }
    }
}
