/*
 * Static helpers that turn timestamps, durations, sizes and numbers into display strings, parse
 * numbers with fallbacks, clean HTML and mask phone-number text views. Several formatters share
 * one static StringBuilder and Formatter, clearing the builder before each use. The date helpers
 * mix per-call SimpleDateFormat objects with two shared ones. The short methods near the end are
 * alternate names that forward to the main ones.
 */
package com.evvifen.student.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * The Formatter writes into this builder, so calling toString on the formatter returns
     * everything in the builder. The duration formatters clear it first so that only the new text
     * is returned.
     */
    private static StringBuilder builder = new StringBuilder();
    private static Formatter formatter = new Formatter(builder, Locale.getDefault());

    /**
     * 1024 cubed still fits in an int, so the product does not overflow before it is widened to
     * long.
     */
    private static final long ONE_GB = 1024 * 1024 * 1024;        //GB
    private static final long ONE_MB = 1024 * 1024;             //MB
    private static final int ONE_KB = 1024;                     //KB


    private static final String htmlTagRegex = "<[^>]+>";  //定义HTML标签的正则表达式
    private static final String styleTagRegex = "<style[^>]*?>[\\s\\S]*?<\\/style>";  //定义HTML style标签的正则表达式

    /**
     * Removes whole style blocks case-insensitively, then adds an inline max-width rule to each
     * "<img". This second replace is case-sensitive, so "<IMG" is left alone. A null content
     * throws.
     */
    public static String fixRichText(String content) {
        return Pattern.compile(styleTagRegex, Pattern.CASE_INSENSITIVE)
                .matcher(content)
                .replaceAll("")
                .replaceAll("<img", "<img style='max-width:100%;height:auto;'")
                .trim();
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static String formatDateTimeSeconds(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    public static String formatDateTimeChinese(long time) {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static String formatMillis(long millis) {
        try {
            // Example: 3725000 ms gives 1 h 2 min 5 s and "1:02:05", while 65000 ms gives "01:05".
            // Hours are not padded and are never wrapped into days.
            int seconds = (int) (millis / 1000 % 60);
            int minutes = (int) (millis / 1000 / 60 % 60);
            int hours = (int) (millis / 1000 / 3600);
            builder.setLength(0);
            if (hours > 0) {
                return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Despite the parameter name, the value is read as seconds: 3725 gives "1:02:05" and 65 gives
     * "01:05".
     */
    public static String formatSeconds(long millis) {
        try {
            int seconds = (int) (millis % 60);
            int minutes = (int) (millis / 60 % 60);
            int hours = (int) (millis / 3600);
            builder.setLength(0);
            if (hours > 0) {
                return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return formatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Also reads seconds. 3725 gives "1小时2分钟5秒", 120 gives "2分钟" and 45 gives "45秒". Zero or a
     * negative total gives null. Once hours are present, zero minutes and zero seconds are still
     * written.
     */
    public static String formatDurationCn(long millis) {
        try {
            int seconds = (int) (millis % 60);
            int minutes = (int) (millis / 60 % 60);
            int hours = (int) (millis / 3600);
            builder.setLength(0);
            if (hours > 0) {
                return formatter.format("%d小时%d分钟%d秒", hours, minutes, seconds).toString();
            } else if (minutes > 0) {
                if (seconds > 0) {
                    return formatter.format("%d分钟%d秒", minutes, seconds).toString();
                } else {
                    return formatter.format("%d分钟", minutes).toString();
                }
            } else if (seconds > 0) {
                return formatter.format("%d秒", seconds).toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatFileSize(long size) {
        // Picks the largest unit that reaches one whole: 1536 gives "1.50KB" and 1048576 gives
        // "1.00MB". Zero or a negative size gives "0KB".
        if (size <= 0) return "0KB";
        if (size / ONE_GB >= 1) {
            return String.format("%.2fGB", ((double) size / ONE_GB));
        } else if (size / ONE_MB >= 1) {
            return String.format("%.2fMB", ((double) size / ONE_MB));
        } else {
            return String.format("%.2fKB", ((double) size / ONE_KB));
        }
    }

     public static String floatToPlainString(float value) {
        try{
            // Going through String.valueOf keeps the float's short decimal text, so 2.50f gives
            // "2.5" and 3.0f gives "3".
            return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static double toRoundedGigabytes(long size) {
        if (size <= 0)
            return 0;
        // Rounds to whole gigabytes, half up: 1.5 GB gives 2.0 and 1.4 GB gives 1.0. Zero or a
        // negative size gives 0.
        return new BigDecimal(((double) size / ONE_GB)).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String formatDouble(double value) {
        // Uses the double's exact binary value; 2.5 gives "2.5" and 2.0 gives "2".
        return new BigDecimal(value).stripTrailingZeros().toPlainString();
    }

    public static String formatFloat(float value) {
        try{
            // Scales by ten and rounds to three decimals: 0.85 gives "8.5" and 0.8 gives "8".
            float f = (float)Math.round(value*10*1000)/1000;
            return new BigDecimal(String.valueOf(f)).stripTrailingZeros().toPlainString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static double toTwoDecimals(String string) {
        // Rounds half up to two places, so "3.456" gives 3.46. Non-numeric text throws
        // NumberFormatException, and null throws NullPointerException.
        return new BigDecimal(string).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static boolean hasNoEmptyItems(List<String> tips) {
        // False for a null list or for one holding "" or null; an empty list gives true.
        return tips != null && !tips.contains("") && !tips.contains(null);
    }

    public static String stripHtmlTags(String html) {
        // Removes every run from "<" to the next ">", so "<b>hi</b>" gives "hi".
        Pattern pattern = Pattern.compile(htmlTagRegex, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(html).replaceAll("");
    }

    public static int toInt(String string) {
        int n;
        try{
            // Null, blank or non-integer text, and values outside the int range, all fall back to
            // 0.
            n = Integer.parseInt(string);
        }catch(Exception e){
            e.printStackTrace();
            n = 0;
        }
        return n;
    }

    public static float toFloat(String string) {
        float n;
        try{
            // Null or unparseable text falls back to 0.0f and is logged rather than thrown.
            n = Float.parseFloat(string);
        }catch (Exception e) {
            Logger.log("String transform integer error <StringUtils ->integerOf > -- NumberFormatException");
            n = 0.0f;
        }
        return n;
    }

    public static boolean containsSpecialChars(String inputString) {
        String regEx = "[`%^*{}';'\\\\[\\\\]&<>|/%;*{}\"]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(inputString);
        // find matches anywhere, so a single character from the class is enough: "50%" gives true.
        return m.find();
    }

    public static void setPhoneText(TextView textView, String text, boolean phoneFlag){
        if (textView == null)
           return;

        if (phoneFlag) {
            // The mask filter runs before the 11-character length cap. TextView applies filters to
            // setText as well, so the text set below is masked and cut.
            InputFilter filters[] = {new PhoneTextInputFilter(), new InputFilter.LengthFilter(11)};
            textView.setFilters(filters);
            if (text != null) {
                textView.setText(text);
            } else {
                textView.setText("");
            }
        }else {
            InputFilter filters[] = {new InputFilter.LengthFilter(11)};
            textView.setFilters(filters);
            if (text != null) {
                textView.setText(text);
            } else {
                textView.setText("");
            }
        }
    }

    public static String formatDateRange(String beginTime, String endTime) {

        String beginStr = beginTime;
        String endStr = endTime;

        // Both inputs are brought to 13 digits, the length of a millisecond timestamp, so a
        // 10-digit seconds value is scaled to milliseconds.
        beginStr = padTimestamp(beginStr);
        endStr = padTimestamp(endStr);
        // Non-numeric input throws NumberFormatException, and null throws when padTimestamp builds
        // its StringBuilder.
        Date date = new Date(Long.parseLong(beginStr));
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.clear();
        calendar.setTime(date);
        int beginYear = calendar.get(Calendar.YEAR);
        int beginMonth = calendar.get(Calendar.MONTH) + 1;
        int beginDay = calendar.get(Calendar.DAY_OF_MONTH);
        String beginHour = timeFormat.format(date);
        date = new Date(Long.parseLong(endStr));
        calendar.clear();
        calendar.setTime(date);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        String endHour = timeFormat.format(date);

        String detailTime;
        // Only a range within the same calendar day gets the short form "MM月dd日 HH:mm~HH:mm".
        // Other ranges repeat the date on both sides, and a change of year adds the year to both.
        if (beginYear == endYear) {
            if (beginMonth == endMonth) {
                if (beginDay == endDay) {
                    // 如果是同月同日
                    detailTime = String.format("%02d月%02d日", beginMonth, beginDay) + " " + String.format("%s~%s", beginHour, endHour);
                } else {
                    // 如果是同月不同日
                    detailTime = String.format("%02d月%02d日", beginMonth, beginDay) + beginHour + "~" + String.format("%02d月%02d日", endMonth, endDay) + endHour;
                }
            } else {
                // 如果是同年不同月
                detailTime = String.format("%02d月%02d日", beginMonth, beginDay) + beginHour + "~" + String.format("%02d月%02d日", endMonth, endDay) + endHour;
            }
        } else {
            // 如果是不同年
            detailTime = String.format("%d年%02d月%02d日", beginYear, beginMonth, beginDay) + beginHour + "~" + String.format("%d年%02d月%02d日", endYear, endMonth, endDay) + endHour;
        }
        return detailTime;
    }

    private static String padTimestamp(String timestamp) {
        StringBuilder builder = new StringBuilder(timestamp);
        // Shorter input gets trailing zeros and longer input is cut to its first 13 characters, so
        // "1234567890" becomes "1234567890000".
        if (builder.length() < 13) {
            int left = 13 - builder.length();
            for (int i = 0; i < left; i++) {
                builder.append("0");
            }
        } else if (builder.length() > 13) {
            builder.delete(13, builder.length());
        }
        return builder.toString();
    }

    public static String currentTimeHourMinute() {
        return timeFormat.format(Calendar.getInstance().getTime());
    }

    public static String today() {
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public static String joinChars(char chars[], char chars1[]) {
        // Both arrays must hold exactly three chars, otherwise the result is null. The result is
        // the six chars joined in order.
        if (chars == null || chars.length != 3)
            return null;
        if (chars1 == null || chars1.length != 3)
            return null;

        char result[] = new char[chars.length + chars1.length];
        System.arraycopy(chars, 0, result, 0, chars.length);
        System.arraycopy(chars1, 0, result, chars.length, chars1.length);

        return new String(result);
    }

    public static class PhoneTextInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Masks only when a single change inserts exactly 11 characters, as a setText or paste
            // does: "abcdefghijk" becomes "abc****hijk". Returning null keeps any other change as
            // given.
            if (source.length() == 11) {
                StringBuilder builder = new StringBuilder(String.valueOf(source));
                return builder.replace(3, 7, "****").toString();
            }
            return null;
        }
    }

    public static String formatDurationFull(Long durationLong){

        Integer milsPerSecond = 1000;
        Integer seMilsPerMinute = 60 * milsPerSecond;
        Integer milsPerHour = 60 * seMilsPerMinute;
        Integer milsPerDay = 24 * milsPerHour;

        // Example: 90061000 ms splits into 1 day, 1 hour, 1 minute and 1 second, giving "01 天 01 时
        // 01 分 01 秒". A null argument throws on unboxing.
        Long day       = durationLong / milsPerDay;
        Long hour      = (durationLong - day * milsPerDay) / milsPerHour;
        Long minute    = (durationLong - day * milsPerDay - hour * milsPerHour) / seMilsPerMinute;
        Long second     = (durationLong - day * milsPerDay - hour * milsPerHour - minute * seMilsPerMinute) / milsPerSecond;

        StringBuffer sb = new StringBuffer();
        // Parts from 0 to 9 get a leading zero; parts of 10 or more, and negative parts, are
        // written as they are.
        if(day >= 0 && day < 10) {
            sb.append("0");
            sb.append(day);
        }else {
            sb.append(day);
        }
        sb.append(" 天 ");

        if(hour >= 0 && hour < 10) {
            sb.append("0");
            sb.append(hour);
        }else {
            sb.append(hour);
        }
        sb.append(" 时 ");

        if(minute >= 0 && minute < 10) {
            sb.append("0");
            sb.append(minute);
        }else {
            sb.append(minute);
        }
        sb.append(" 分 ");

        if(second >= 0 && second < 10) {
            sb.append("0");
            sb.append(second);
        }else {
            sb.append(second);
        }
        sb.append(" 秒");
        return sb.toString();
    }

    // Names the callers use.

    public static String concat(char[] chars, char[] chars1) {
        // concat, join, reF and the char-array formatDateRange overload all return
        // joinChars(chars, chars1) unchanged.
        return joinChars(chars, chars1);
    }

    public static String join(char[] chars, char[] chars1) {
        return joinChars(chars, chars1);
    }

    public static String reF(char[] chars, char[] chars1) {
        return joinChars(chars, chars1);
    }

    public static String formatDateRange(char[] chars, char[] chars1) {
        return joinChars(chars, chars1);
    }

    /**
     * Milliseconds left as "dd 天 hh 时 mm 分 ss 秒": four parts of five characters, each starting
     * with its two digits.
     */
    public static String formatCountdown(long millis) {
        // Negative input is clamped to zero. Days are not capped, so 100 days or more take three
        // or more digits.
        long total = Math.max(0, millis) / 1000;
        long days = total / 86400;
        long hours = total % 86400 / 3600;
        long minutes = total % 3600 / 60;
        long seconds = total % 60;
        return String.format(Locale.CHINA, "%02d 天 %02d 时 %02d 分 %02d 秒", days, hours, minutes, seconds);
    }

    public static String formatDateChinese(long time) {
        return formatDateTimeChinese(time);
    }

    public static String formatDiscount(float rate) {
        return formatFloat(rate);
    }

    public static String formatTime(long millis) {
        return formatMillis(millis);
    }

    public static String getCurrentDate() {
        return today();
    }

    @SuppressWarnings("unchecked")
    public static boolean hasContent(List items) {
        // The raw List is passed on unchecked; any non-String elements are only compared with ""
        // and null.
        return hasNoEmptyItems(items);
    }

    public static double parseAmount(String amount) {
        return toTwoDecimals(amount);
    }

    public static int parseInt(String string) {
        return toInt(string);
    }

    public static float parseFloat(String string) {
        return toFloat(string);
    }
}
