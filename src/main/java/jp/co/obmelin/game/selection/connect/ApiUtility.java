/*
 * Turns API failure statuses into exceptions and runs API work so that no exception reaches the
 * caller. checkApiStatus reads the status field of a parsed response. For the values 1 to 4 it
 * throws one of four exceptions carrying the response's messages, and for any other status it
 * returns normally. execute runs an ApiCallback and turns any throwable from it, including those
 * exceptions, into a null result. The class has only static methods and a private constructor, so
 * it holds no state.
 */
package jp.co.obmelin.game.selection.connect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.obmelin.game.selection.connect.exception.ApiBizException;
import jp.co.obmelin.game.selection.connect.exception.ApiInputException;
import jp.co.obmelin.game.selection.connect.exception.ApiMaintenanceException;
import jp.co.obmelin.game.selection.connect.exception.ApiSysException;
import jp.co.obmelin.game.selection.connect.exception.TwitterApiHttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 概要：APIユーティリティ<br>
 * 機能：	Api実行時に、例外ハンドリングを行う<br>
 * <br>
 *
 */
public class ApiUtility {

    /**
     * コンストラクタ
     *
     */
    private ApiUtility() {
        // Private so the class is never instantiated; every member is used statically.
        super();
    }

    /**
     * api叩いたときのstatus判定
     *
     * @param result
     * @throws ApiInputException
     * @throws ApiBizException
     * @throws ApiMaintenanceException
     * @throws ApiSysException
     * @throws JSONException
     */
    public static void checkApiStatus(JSONObject result) throws JSONException {

        // Declared once for all four branches, but only one branch ever fills it, because each
        // branch ends by throwing.
        List<MessageKeyValuePair> messageList = new ArrayList<MessageKeyValuePair>();
        // optString with a null default yields null when status is absent. With the empty check
        // below, a missing or empty status returns without throwing, and so does any value outside
        // 1 to 4, such as 0.
        String status = result.optString("status", null);

        if (status != null && !"".equals(status)) {
            // Status 1 maps to ApiInputException, 2 to ApiBizException, 3 to ApiSysException and 4
            // to ApiMaintenanceException; the four branches differ only in that exception type.
            if ("1".equals(status)) {
                // getJSONObject throws JSONException when the entry is missing or is not an
                // object, so a failure status without a message object surfaces as JSONException
                // instead of the status exception.
                JSONObject messages = result.getJSONObject("");
                // Each key becomes a message id, and its value, read with optString, becomes the
                // text; a non-string value is stored in its string form. Pairs are added in the
                // order keys() returns them, and an empty object gives an empty list.
                Iterator<?> keyItr = messages.keys();
                while (keyItr.hasNext()) {
                    String messageid = (String) keyItr.next();
                    MessageKeyValuePair messagekeyvaluepair = new MessageKeyValuePair();
                    messagekeyvaluepair.setMessageid(messageid);
                    messagekeyvaluepair.setMessage(messages.optString(messageid));
                    messageList.add(messagekeyvaluepair);
                }

                throw new ApiInputException(messageList);
            }
            if ("2".equals(status)) {

                JSONObject messages = result.getJSONObject("");
                Iterator<?> keyItr = messages.keys();
                while (keyItr.hasNext()) {
                    String messageid = (String) keyItr.next();
                    MessageKeyValuePair messagekeyvaluepair = new MessageKeyValuePair();
                    messagekeyvaluepair.setMessageid(messageid);
                    messagekeyvaluepair.setMessage(messages.optString(messageid));
                    messageList.add(messagekeyvaluepair);
                }

                throw new ApiBizException(messageList);
            }
            if ("3".equals(status)) {
                JSONObject messages = result.getJSONObject("");
                Iterator<?> keyItr = messages.keys();
                while (keyItr.hasNext()) {
                    String messageid = (String) keyItr.next();
                    MessageKeyValuePair messagekeyvaluepair = new MessageKeyValuePair();
                    messagekeyvaluepair.setMessageid(messageid);
                    messagekeyvaluepair.setMessage(messages.optString(messageid));
                    messageList.add(messagekeyvaluepair);

                }

                throw new ApiSysException(messageList);
            }
            if ("4".equals(status)) {

                JSONObject messages = result.getJSONObject("");
                Iterator<?> keyItr = messages.keys();
                while (keyItr.hasNext()) {
                    String messageid = (String) keyItr.next();
                    MessageKeyValuePair messagekeyvaluepair = new MessageKeyValuePair();
                    messagekeyvaluepair.setMessageid(messageid);
                    messagekeyvaluepair.setMessage(messages.optString(messageid));
                    messageList.add(messagekeyvaluepair);
                }

                throw new ApiMaintenanceException(messageList);
            }
        }
    }

    /**
     * 開発者が書き込んだロジックを実行する。
     *
     * @return コールバックロジックが戻り値を持っている場合は、その値を戻す。
     */
    public static Object execute(ApiCallback callback) {
        // Assigned only if callback.execute returns normally, so every catch below still sees null
        // here.
        Object rVal = null;
        try {
            // A null callback throws NullPointerException here, which the Throwable catch turns
            // into a null result.
            rVal = callback.execute();
        } catch (ApiInputException e) {
            List<MessageKeyValuePair> messages = e.getMessages();
            String errorMessage = null;
            for (int i = 0; i < messages.size(); i++) {
                String message = messages.get(i).getMessage();
                errorMessage = i >= 1 ? message + "／" + errorMessage : message
                        + errorMessage;
            }
            return null;

        } catch (ApiBizException e) {
            List<MessageKeyValuePair> messages = e.getMessages();
            String errorMessage = "";

            for (int i = 0; i < messages.size(); i++) {
                String message = messages.get(i).getMessage();
                errorMessage = i >= 1 ? message + "／" + errorMessage : message
                        + errorMessage;
            }

            // rVal is still null here because the assignment above never completed, so this branch
            // also returns null.
            return rVal;

        } catch (ApiSysException e) {

            List<MessageKeyValuePair> messages = e.getMessages();
            String errorMessage = "";

            for (int i = 0; i < messages.size(); i++) {
                String message = messages.get(i).getMessage();
                errorMessage = i >= 1 ? message + "／" + errorMessage : message
                        + errorMessage;
            }
            return null;

        } catch (ApiMaintenanceException e) {
            List<MessageKeyValuePair> messages = e.getMessages();
            String errorMessage = "";

            for (int i = 0; i < messages.size(); i++) {
                String message = messages.get(i).getMessage();
                errorMessage = i >= 1 ? message + "／" + errorMessage : message
                        + errorMessage;
            }
            return null;

        } catch (TwitterApiHttpException e) {

            List<MessageKeyValuePair> messages = e.getMessages();
            String errorMessage = "";

            for (int i = 0; i < messages.size(); i++) {
                String message = messages.get(i).getMessage();
                errorMessage = i >= 1 ? message + "／" + errorMessage : message
                        + errorMessage;
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
        // Reached only when the callback returned normally.
        return rVal;
    }
}
