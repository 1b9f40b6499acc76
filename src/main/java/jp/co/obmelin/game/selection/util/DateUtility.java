/*
 * Converts between Date and text, and supplies the current time from a delegate that can be
 * swapped. The date2LocalDateString and localString2Date methods fix the time zone to Asia/Tokyo.
 * The date2String and string2Date methods use the JVM default zone, so the same text can stand for
 * different instants. getCurrentDate, getCurrentDateString and the no-argument getTokyoCalendar
 * all read the shared currentDateDelegate. setCurrentDateDelegate replaces it and
 * resetCurrentDateDelegate puts the system clock back.
 */
package jp.co.obmelin.game.selection.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 *
 * 日付ユーティリティクラス<br>
 *
 */
public class DateUtility {

    /**
     * アプリ全体で共通の現在時刻を返す。
     */
    public interface CurrentDateDelegate {

        /**
         * 現在日時を取得する。
         * @return  現在日時
         */
        Date getCurrentDate();
    }

    /**
     * Date型フォーマット文字列：yyyy/MM/dd HH:mm:ss SSS
     * */
    public static final String DATE_FORMAT_STRING = "yyyy/MM/dd HH:mm:ss SSS";

    /**
     * Date型フォーマット文字列：yyyy/MM/dd
     * */
    public static final String DATE_FORMAT_STRING_YYYYMMDD = "yyyy/MM/dd";

    /**
     * システムの現在時刻をそのまま返す。
     */
    public static final CurrentDateDelegate SYSTEM_CURRENT_DATE_DELEGATE = new CurrentDateDelegate() {

        @Override
        public Date getCurrentDate() {
            // A new Date on each call gives the system clock's current instant.
            return new Date();
        }
    };

    /**
     * 現在日時を取得するCurrentDateDelegate。<br>
     */
    private static volatile CurrentDateDelegate currentDateDelegate;

    static {
        // 静的フィールドの初期化は、他の静的フィールドが初期済みでないと失敗
        currentDateDelegate = SYSTEM_CURRENT_DATE_DELEGATE;
    }

    /**
     * Java日付オブジェクトをローカル日付文字列に変換する。
     * @param date 変換対象となる日付。
     * @return 日付がnullの場合はnull。日付からフォーマットされた文字列を生成。
     */
    public static String date2LocalDateString(Date date) {

        String localDataString;
        if (date == null) {
            localDataString = null;
        } else {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_STRING);
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Tokyo");
            formatter.setTimeZone(timeZone);
            localDataString = formatter.format(date);
        }

        return localDataString;
    }

    /**
     * Java日付オブジェクトをローカル日付文字列に変換する。
     * @param date 変換対象となる日付。
     * @param dateFormat ローカル日付文字列のフォーマット。
     * @return 日付がnullの場合はnull。日付からフォーマットされた文字列を生成。
     */
    public static String date2LocalDateString(Date date, String dateFormat) {

        String localDataString;
        if (date == null) {
            localDataString = null;
        } else {
            // An invalid pattern string makes the SimpleDateFormat constructor throw
            // IllegalArgumentException. A null pattern is not checked here.
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Tokyo");
            formatter.setTimeZone(timeZone);
            localDataString = formatter.format(date);
        }

        return localDataString;
    }

    /**
     * Java日付オブジェクトを文字列に変換する。<br>
     * 変換フォーマットは、以下となる。<br>
     * yyyy/MM/DD hh:mm:ss SSS<br>
     * @param date 変換対象となる日付。
     * @return 日付がnullの場合はnull。日付からフォーマットされた文字列を生成。
     */
    public static String date2String(Date date) {

        // This formats in the JVM default time zone, unlike date2LocalDateString, which formats in
        // Tokyo time.
        return date == null ? null : date2String(date, DATE_FORMAT_STRING);
    }

    /**
     * Java日付オブジェクトを文字列に変換する。<br>
     * @param date 変換対象となる日付。
     * @param dateFormat 文字列のフォーマット。
     * @return  日付がnullの場合はnull。日付からフォーマットされた文字列。
     */
    public static String date2String(Date date, String dateFormat) {

        return date == null || dateFormat == null ? null : new SimpleDateFormat(dateFormat)
                .format(date);
    }

    /**
     * 現在時刻と未来時刻までの差分時間を取得する。
     * 例）1/1 11:00:00 SSS の1/1 12:00:00 SSSと 分、秒を丸める1/1 11:00:00 SSSと1/1 12:00:00 SSSを時間差で比較する。
     * @param current 現在時刻
     * @param future 未来時刻
     * @return 差分時刻
     */
    public static long differenceHour(Date current, Date future) {

        // Both calendars use the default time zone. Minutes, seconds and milliseconds are cleared,
        // so only whole clock hours are compared. A null argument makes setTime throw.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(current);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(future);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);

        Date current2 = calendar1.getTime();
        Date future2 = calendar2.getTime();

        long hereTime = current2.getTime();
        long futureTime = future2.getTime();

        // This computes current minus future, so a later future gives a negative value. For
        // example, current 11:45 and future 13:10 become 11:00 and 13:00, which is -7200000 ms,
        // -7200 s and finally -2. Integer division truncates toward zero.
        long seconds = (hereTime - futureTime) / 1000;
        return seconds / 60 / 60;
    }

    /**
     * 現在日時を取得する。<br>
     * @return 現在日時
     */
    public static Date getCurrentDate() {

        // Returns whatever the current delegate supplies. After setCurrentDateDelegate(null), this
        // call throws NullPointerException.
        return currentDateDelegate.getCurrentDate();
    }

    /**
     * 現在日時文字列を取得する。<br>
     * @return 現在日時文字列
     */
    public static String getCurrentDateString() {

        // Uses the default-zone pattern DATE_FORMAT_STRING, not Tokyo time.
        return date2String(currentDateDelegate.getCurrentDate());
    }

    /**
     * 現在時刻を返す<br>
     * @return 解析されたカレンダー。
     */
    public static Calendar getTokyoCalendar() {

        return getTokyoCalendar(getCurrentDate());
    }

    /**
     * Date型からCalender型<br>
     * @return 解析されたカレンダー。
     */
    public static Calendar getTokyoCalendar(Date date) {

        // Calendar fields such as HOUR_OF_DAY read from this calendar are in Tokyo time, while
        // getTime still returns the same instant.
        Calendar ret = new GregorianCalendar(TimeZone.getTimeZone("Asia/Tokyo"));
        ret.setTime(date);
        return ret;
    }

    /**
     * ローカル日付文字列をJava日付オブジェクトに変換する。<br>
     * 変換フォーマットは、以下となる。<br>
     * yyyy/MM/DD hh:mm:ss SSS<br>
     * @param localDateString ローカル日付文字列。
     * @return 引数がnullの場合はnull。解析された日付。
     * @throws ParseException 引数が、想定するフォーマットになっていない
     */
    public static Date localString2Date(String localDateString) throws ParseException {

        return localString2Date(localDateString, DATE_FORMAT_STRING);
    }

    /**
     * ローカル日付文字列をJava日付オブジェクトに変換する。
     * @param localDateString ローカル日付文字列。
     * @param dateFormat 文字列のフォーマット。
     * @return 引数がnullの場合はnull。解析された日付。
     * @throws ParseException 引数が、想定するフォーマットになっていない
     */
    public static Date localString2Date(String localDateString, String dateFormat)
            throws ParseException {

        Date ret = null;
        // A null string or null pattern returns null without parsing. Parsing reads from the start
        // of the text and ignores any trailing text.
        if (localDateString != null && dateFormat != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Tokyo");
            formatter.setTimeZone(timeZone);
            ret = formatter.parse(localDateString);
        }
        return ret;
    }

    /**
     * CurrentDateDelegateをシステムデフォルトに戻す。<br>
     */
    public static void resetCurrentDateDelegate() {

        DateUtility.currentDateDelegate = SYSTEM_CURRENT_DATE_DELEGATE;
    }

    /**
     * テストなどに使用するCurrentDateDelegateを差し替える。<br>
     * @param delegate CurrentDateDelegate
     */
    public static void setCurrentDateDelegate(CurrentDateDelegate delegate) {

        DateUtility.currentDateDelegate = delegate;
    }

    /**
     * 文字列をJava日付オブジェクトに変換する。</br>
     * 変換フォーマットは、以下となる。
     * yyyy/MM/DD hh:mm:ss SSS
     * @param date 文字列
     * @return  引数がnullの場合はnull。解析された日付。
     * @throws ParseException 引数が、想定するフォーマットになっていない
     */
    public static Date string2Date(String date) throws ParseException {

        return string2Date(date, DATE_FORMAT_STRING);
    }

    /**
     * 文字列をJava日付オブジェクトに変換する。
     * @param date 文字列
     * @param dateFormat 文字列のフォーマット。
     * @return 引数がnullの場合はnull。解析された日付。
     * @throws ParseException 引数が、想定するフォーマットになっていない
     */
    public static Date string2Date(String date, String dateFormat) throws ParseException {

        // Parses in the default zone, so the same text can give an instant different from
        // localString2Date when the default zone is not Tokyo.
        return date == null || dateFormat == null ? null : new SimpleDateFormat(dateFormat)
                .parse(date);
    }

    /**
     * 文字列をJava日付オブジェクトに変換する。
     * 解析に失敗した場合は、org.apache.http.ParseExceptionを投げる。</br>
     * 変換フォーマットは、以下となる。<br>
     * yyyy/MM/DD hh:mm:ss SSS<br>
     * @param date 文字列
     * @return 引数がnullの場合はnull。解析された日付。
     */
    public static Date string2DateOrSysException(String date) {

        Date ret;
        try {
            ret = string2Date(date);
        } catch (ParseException e) {
            // Turns the checked ParseException into an unchecked one, so callers need no throws
            // clause. Null input still returns null.
            throw new org.apache.http.ParseException();
        }
        return ret;
    }
}
