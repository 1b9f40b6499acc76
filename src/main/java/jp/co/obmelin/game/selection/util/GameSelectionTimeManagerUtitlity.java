/*
 * Keeps the schedule for BootNotify, error-HTML and loading-HTML calls in the "GSPreference"
 * SharedPreferences. The set... methods store today's day as "yyyy/MM/dd". The is... checks read
 * that text back, parse it with toFormatDate, add one calendar day through add1Day and compare the
 * result with the current time. The app boot time and the image-load time are stored as long
 * values, and getUnixTimeAdd1Day and getUnixTimeAddMinits build future epoch-second values from
 * the clock. A check only advances after the matching set... call has stored a new day, so callers
 * pair each successful action with its setter.
 */
package jp.co.obmelin.game.selection.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 時間管理ユーティリティ<br>
 *
 */
public class GameSelectionTimeManagerUtitlity {

    /**
     * Opened in the constructor with the same file name and mode as in GameSelectionUtility.
     */
    private SharedPreferences mPref;



    /**
     * Constructeur
     * */
    public GameSelectionTimeManagerUtitlity (Context context) {

        mPref = context.getSharedPreferences("GSPreference",	Context.MODE_PRIVATE);
    }

    /**
     * 日付に1日を足す。
     * */
    private Date add1Day(Date apiTime) {

        Date returnTime = null;

        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(apiTime);
            // Adds one day in the default time zone. Midnight of day D becomes midnight of D+1. A
            // null input makes setTime throw, and the catch then returns null.
            cal.add(Calendar.DATE, 1);
            returnTime =cal.getTime();
        } catch (Exception e) {
        }

        return returnTime;
    }

    /**
     * BootNotifyAPIを呼び出した時間を取り込む。<br>
     * Preferenceからデータを取得する。<br>
     */
    private String getBootNotifyAPICallTimeForPreference () {

        // Read under the same key that setBootNotifyCallTimeToPreference writes.
        String getAPiTime = PreferenceUtil.getStringPreferencesValue(mPref,"Call_BootNotify_Api");

        return getAPiTime;
    }

    /**
     * ErrorHTMLAPIを呼びだす時間を取得
     * */
    private Date getErrorHTMLTime () {

        String getAPiTime = getErrorHTMLGetTImeForPreference();
        Date storedTime = getConvertDateForString(getAPiTime);
        // A missing or unparseable stored value gives a null storedTime, so the result is null.
        Date returnTime = add1Day(storedTime);

        return returnTime;
    }

    /**
     * LoadingHTMLAPIを取得する日にちを取り出す。<br>
     * @return Date型
     */
    private Date getLoadingHTMLTime () {

        String getAPiTime = getLoadingHTMLGetTImeForPreference();
        Date storedTime = getConvertDateForString(getAPiTime);
        Date returnTime = add1Day(storedTime);

        return returnTime;
    }

    /**
     * 日付をフォーマットにする。<br>
     * @return フォーマットした文字列
     */
    private String getNowDateFormatToString (Date targetTime) {

        // Keeps only the day, so every time on one day stores the same text, and toFormatDate
        // parses it back as midnight in the default zone.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd");
        String formatTime = formater.format(targetTime);

        return formatTime;
    }

    /**
     * 日付を文字列に変換する。<br>
     * @return 変換した文字列
     */
    private String getNowDateToString (Date targetTime) {

        // The no-argument SimpleDateFormat uses the locale's default short pattern, so the stored
        // text depends on the device locale and is not in the "yyyy/MM/dd" form.
        SimpleDateFormat formater = new SimpleDateFormat();
        String formatTime = formater.format(targetTime);

        return formatTime;
    }

    /**
     * BootNotifyAPIをコールする日を取得する。<br>
     * @return Date型
     */
    private Date getSendConversionTime () {

        String getAPiTime = getBootNotifyAPICallTimeForPreference();
        // A value written as "yyyy/MM/dd" by setBootTimeFormatToPreference is read back with the
        // same pattern. Parse failure gives null.
        Date storedTime = getConvertDateForStringToFormat(getAPiTime);
        // If the stored day is D, the result is midnight at the start of D+1, so sending becomes
        // due on the day after the last call.
        Date returnTime = add1Day(storedTime);

        return returnTime;
    }

    /**
     * アプリの起動時間をSharedPreferenceに保存する。<br>
     * @return　なし
     */
    private void setBootAppTimeToPreference(String bootTime) {

        PreferenceUtil.setStringPreferenceValue(mPref, "App_Boot_Time", bootTime);
    }

    /**
     * BootNotifyAPI の呼び出し日にちを設定する。<br>
     * @return なし
     */
    private void setBootNotifyCallTimeToPreference(String apiTIme) {
        PreferenceUtil.setStringPreferenceValue(mPref, "Call_BootNotify_Api", apiTIme);
    }

    /**
     * エラーHTMLを取得する日にちを設定する。<br>
     * @return なし。
     */
    private void setErrorHTMLGetTImeToPreference(String callApiTime) {
        PreferenceUtil.setStringPreferenceValue(mPref, "Error_HTML_Get_Time", callApiTime);
    }

    /**
     * ローディングHTMLAPIのコールする日にちを設定する。<br>
     */
    private void setLoadingHTMLGetTImeToPreference(String loadingHtmlGetTIme) {
        PreferenceUtil.setStringPreferenceValue(mPref, "Loading_HTML_Get_Time", loadingHtmlGetTIme);
    }

    /**
     * Stringから日付型フォーマットに変換する。<br>
     * @return Date フォーマットされたDate型
     */
    public static Date toDate(String sourceStr)
            throws ParseException{

        // This pattern's parse result is not returned. A mismatch only writes a debug log line.
        SimpleDateFormat format = new SimpleDateFormat ("yyyy.MM.dd 'at' ''HH:mm:ss z''");

        try {
            format.parse(sourceStr);
        } catch (ParseException e) {
            LogUtility.debug("変換できないフォーマットです。");
        }

        DateFormat dateformat = DateFormat.getDateTimeInstance();
        // The returned Date comes from the default-locale date-time format, and text that does not
        // match it throws ParseException to the caller.
        return dateformat.parse(sourceStr);
    }

    /**
     * Stringから文字列型フォーマットに変換する。
     * @return Date フォーマットされたDate型
     */
    public static Date toFormatDate(String sourceStr)
            throws ParseException{

        DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
        // Parses the "yyyy/MM/dd" day the setters store, and any time part is ignored. Text in
        // another layout throws ParseException.
        return dateformat.parse(sourceStr);
    }

    /**
     *アプリが起動した時間をPreferenceから取り出す。
     *@return long Unixtime
     */
    public long getAppBootUnixTimeForPreference(){

        // Returns the value stored by setAppBootUnixTimeToPreference. What comes back when nothing
        // is stored depends on PreferenceUtil.
        return PreferenceUtil.getLongPreferencesValue(mPref,"app_boot_unix_time");
    }

    /**
     * アプリの最後に起動した時間を取得する。<br>
     * */
    public String getBootAppTimeForPreference () {
        String getAPiTime = PreferenceUtil.getStringPreferencesValue(mPref,"App_Boot_Time");

        return getAPiTime;
    }

    public Date getConvertDateForString (String time) {

        Date convertTime = null;

        try {
            // Any exception, including a null or non-"yyyy/MM/dd" string, is swallowed and leaves
            // the result null.
            convertTime = toFormatDate(time);
        } catch (Exception e) {
            // noop
        }

        return convertTime;
    }

    /**
     * Stringオブジェクトをフォーマットされた文字列の日付に変換する。
     * @param dateFommat
     * @return 引数がnullの場合はnull。解析された日付。
     */
    public Date getConvertDateForStringToFormat (String dateFommat) {

        Date convertTime = null;

        try {
            convertTime = toFormatDate(dateFommat);
        } catch (Exception e) {
            // noop
        }

        return convertTime;
    }

    /**
     * ErrorHTMLを取得した時間を取得する。<br>
     * @return String型
     */
    public String getErrorHTMLGetTImeForPreference () {

        String getAPiTime = PreferenceUtil.getStringPreferencesValue(mPref,"Error_HTML_Get_Time");

        return getAPiTime;
    }

    /**
     * 画像ロードを最後にした時間をUnixtimeを取得する。
     * @return long Unixtime
     */
    public long getImageGetUnixTimeForPreference(){


        // Returns the value stored by setImageGetUnixTimeToPreference.
        return PreferenceUtil.getLongPreferencesValue(mPref,"imageLoadUnixTime");
    }

    public String getLoadingHTMLGetTImeForPreference () {

        String getAPiTime = PreferenceUtil.getStringPreferencesValue(mPref,"Loading_HTML_Get_Time");

        return getAPiTime;
    }

    /**
     * 現在のUnixtimeに1日分の時間を足して返す
     * @return long 現在のUnixtime + 24H * 60Min* 60Sec
     */
    public long getUnixTimeAdd1Day(){

        // Current epoch seconds plus 86400, one day. This value is in seconds, not milliseconds.
        long time = (System.currentTimeMillis() / 1000) + (60 * 60 * 24);

        return time;
    }

    public long getUnixTimeAddMinits() {

        // Current epoch seconds plus 600, ten minutes.
        long time = (System.currentTimeMillis() / 1000) + (60 * 10);

        return time;
    }

    /**
     * エラーHTMLのロード判断<br>
     * 「getConvertDateForString」で変換済のデータを形成して、「getErrorHTMLTime」で1日加えた日にちと
     * 現在時刻を比較する。
     * @return 現在時刻が1日加えた日にちより後の場合、または日にちが取得できない場合はtrue
     */
    public boolean isGetErrorHTML () {

        Date nextCallTime = getErrorHTMLTime();
        Date nowCallTime = new Date();
        LogUtility.debug("次回Error取得時間 = " + nextCallTime);
        LogUtility.debug("取得した現在時刻 = " + nowCallTime);

        boolean isCall;
        try {
            // True once now is past the stored day plus one day.
            isCall = nowCallTime.after(nextCallTime);
        } catch (Exception e) {
            // If no day is stored or it cannot be parsed, nextCallTime is null and after(null)
            // throws NullPointerException. That lands here and makes the fetch due.
            isCall = true;
        }

        return isCall;
    }

    /**
     * ローディングHTMLのロード判断
     * @return 現在時刻が1日加えた日にちより後の場合、または日にちが取得できない場合はtrue
     */
    public boolean isGetLoadinHTML () {

        Date nextCallTime = getLoadingHTMLTime();
        Date nowCallTime = new Date();
        LogUtility.debug("次回LoadHTML取得時間 = " + nextCallTime);
        LogUtility.debug("取得した現在時刻 = " + nowCallTime);

        boolean isCall;
        try {
            // Same rule as isGetErrorHTML, using the Loading_HTML_Get_Time key. A missing or
            // unparseable day also leads to true.
            isCall = nowCallTime.after(nextCallTime);
        } catch (Exception e) {
            isCall = true;
        }

        return isCall;
    }

    /**
     * Error HTMLのロード時間を設定する
     * @return String
     */
    public String setErrorHTMLTimeToPreference () {
        String errorHTMLTime = null;

        Date currentTime = new Date();
        // Stored as "yyyy/MM/dd" and read back by getErrorHTMLTime.
        errorHTMLTime = getNowDateFormatToString(currentTime);
        setErrorHTMLGetTImeToPreference(errorHTMLTime);

        return errorHTMLTime;
    }

    /**
     * BootNotifyAPIの送信を行うか判断を行う。<br>
     * @return true = 送信する。false = 送信しない。
     */
    public boolean isSendBootNotify () {

        Date nextSendTime = getSendConversionTime();
        Date nowTime = new Date();
        LogUtility.debug("次回ブート時間 = " + nextSendTime);
        LogUtility.debug("取得した現在時刻 = " + nowTime);

        boolean isTime;

        try {
            // If the stored day is D, this is true from just after midnight at the start of D+1.
            isTime = nowTime.after(nextSendTime);
        } catch (Exception e) {
            // Unlike the HTML checks, a missing or unparseable day gives false, so BootNotify is
            // not sent until setBootTimeFormatToPreference has stored a day.
            isTime = false;
        }

        return isTime;
    }

    /**
     * アプリが起動した時間をPreferenceに保存する。<br>
     * @return 保存した時間文字列
     */
    public String setAppBootTimeToPreference () {
        String bootTime = null;

        Date bootTimeDate = new Date();
        // Stored in the locale's default pattern, not the "yyyy/MM/dd" form that the day checks
        // parse.
        bootTime =getNowDateToString(bootTimeDate);
        setBootAppTimeToPreference(bootTime);

        return bootTime;
    }

    /**
     * アプリが起動された時間をUnixTimeでPreferenceに保持する。
     */
    public void setAppBootUnixTimeToPreference(long bootUnixTime){

        // Stored as a long under "app_boot_unix_time". The unit is whatever the caller passes.
        PreferenceUtil.setLongPreferenceValue(mPref,"app_boot_unix_time", bootUnixTime);
    }

    /**
     * BootNotifyAPIを呼び出した日にちをフォーマットして、Preferenceに保持する。<br>
     * @return フォーマットした日にち
     */
    public String setBootTimeFormatToPreference () {

        String dateformat = null;
        Date nowTimeDate = new Date();
        // Today's "yyyy/MM/dd" is written under the key that getSendConversionTime reads, which
        // pushes the next BootNotify to the following day.
        dateformat = getNowDateFormatToString(nowTimeDate);
        setBootNotifyCallTimeToPreference(dateformat);

        return dateformat;
    }

    /**
     * ローディングHTMLを取得した日にちを保存する。<br>
     * @return 保存した時間文字列
     */
    public String setLoadHTMLTimeToPreference () {
        String loadHTMLTime = null;

        Date loadHTMLDAte = new Date();
        // Written under the key that getLoadingHTMLTime reads, so isGetLoadinHTML turns false
        // until the next day.
        loadHTMLTime = getNowDateFormatToString(loadHTMLDAte);
        setLoadingHTMLGetTImeToPreference(loadHTMLTime);

        return loadHTMLTime;
    }

    /**
     * 画像ロードをした時間をUnixtimeでPreferenceに保存する。
     * @return なし.
     */
    public void setImageGetUnixTimeToPreference(long unixTime){

        // Stored as a long under "imageLoadUnixTime". The unit is whatever the caller passes.
        PreferenceUtil.setLongPreferenceValue(mPref,"imageLoadUnixTime", unixTime);
    }
}
