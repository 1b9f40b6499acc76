/*
 * Sends one HTTP request to an API URL built from a Uri.Builder and parses the response body as a
 * JSONObject. The four-argument getJson delegates to the six-argument one, which picks GET with
 * query parameters (type 1), a URL-encoded POST body (type 2) or a multipart POST with one file
 * (type 3). It then sets fixed headers and headers from RequestHeaderContainer, writes the body
 * and reads the response only on HTTP 200, unwrapping it with GZIPInputStream when isGzip, via
 * getHeaderValues, finds a gzip Content-Encoding. Each call opens and disconnects its own
 * connection, so calls share no state.
 */
package jp.co.obmelin.game.selection.connect;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.connect.exception.HttpTimeoutException;
import jp.co.obmelin.game.selection.connect.exception.HttpUnExpectedStatusException;
import jp.co.obmelin.game.selection.util.LogUtility;

import org.json.JSONObject;

/**
 *
 * 概要：Jsonを取得するクラス<br>
 * 機能：Api Url、リクエストパラメータから<br>
 * Jsonファイルを取得し戻す。<br>
 * <br>
 *
 */
public class GetJson {

    /** ログ識別子 */
    public static final String LOG_TAG = "GameSelection";

    /** マルチパートのバウンダリ */
    private static final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";

    /** マルチパートの終端バウンダリ */
    private static final String END_BOUNDARY = "\r\n--" + BOUNDARY + "--\r\n";

    /**
     * 指定したパスの File オブジェクトから、ファイルの内容を byte[] 形式で取得します。
     *
     * @param file
     *            対象ファイルに対応した File オブジェクト
     * @return 変換結果
     * @throws IOException
     */
    private static byte[] getFileBytes(final File file) throws IOException {
        // 10byteずつ読み出す
        byte[] buf = new byte[10];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // ストリーム処理
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int len;
            // read returns -1 at end of file, which ends the loop; a zero-length file yields an
            // empty array.
            while ((len = in.read(buf)) > 0) {
                stream.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns the collected bytes.
                stream.close();
            } catch (IOException e) {
                // 無視
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // 無視
                }
            }
        }
        return stream.toByteArray();
    }

    /**
     * URLにGET、POSTによるリクエストした結果をJSONObjectの形で返す。
     *
     * @param builder
     *            APIのURLのビルダ
     * @param map
     *            リクエスト時に付与するパラメータ(GET時)、ボディのテキスト(POST時)
     * @param connectType
     *            GET/POSTのタイプ(GET:1、POST:2、MultiPart:3)
     * @return JSONObject Jsonオブジェクト
     */
    public static JSONObject getJson(Uri.Builder builder,
            Map<String, String> map, int connectType,
            RequestHeaderContainer requestHeaderContainer) {
        // Passes no field name or file path, so a type 3 request is downgraded to a plain POST by
        // the check in the six-argument method.
        return getJson(builder, map, connectType, null, null,
                requestHeaderContainer);
    }

    /**
     * URLにGET、POSTによるリクエストした結果をJSONObjectの形で返す。
     *
     * @param builder
     *            APIのURLのビルダ
     * @param map
     *            リクエスト時に付与するパラメータ(GET時)、ボディのテキスト(POST時)
     * @param connectType
     *            GET/POSTのタイプ(GET:1、POST:2、MultiPart:3)
     * @param fieldName
     *            POSTのMultiPartのファイル属性名
     * @param filePath
     *            POSTのMultiPartのファイル送信によるファイルのパス
     * @return JSONObject Jsonオブジェクト
     */
    public static JSONObject getJson(Uri.Builder builder,
            Map<String, String> map, int connectType, String fieldName,
            String filePath, RequestHeaderContainer requestHeaderContainer) {
        // 200以外はExceptionを発行する。

        // MultiPart指定でもファイルパスが無い場合は通常のPOSTとして扱う
        if (connectType == 3 && filePath == null) {
            // Example: connectType 3 with a null filePath becomes 2, so map is sent URL-encoded
            // and fieldName is ignored.
            connectType = 2;
        }

        // ---------------------------------
        // リクエストのURLを生成。
        // GETならパラメータをURLに付与する
        // ---------------------------------

        String url;
        // map must be non-null for every type: its entries are iterated here for GET and read
        // while writing the body for POST.
        if (connectType == 1) {
            // GETにつき、パラメータはURLパラメータに付与する

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                // appendQueryParameter encodes each key and value, so map entries are passed in
                // unencoded.
                builder.appendQueryParameter(key, val);
            }

            url = builder.build().toString();
        } else if (connectType == 2) {
            url = builder.build().toString();
        } else if (connectType == 3) {
            url = builder.build().toString();
        } else {
            // Thrown before the try block, so an unsupported type reaches the caller as
            // IllegalArgumentException rather than HttpException; the GET loop above also runs
            // outside the try.
            throw new IllegalArgumentException(
                    "connectType must 1 or 2 or 3.");
        }

        LogUtility.debug("指定したURL：" + url);

        // ---------------------------------
        // リクエスト生成完了
        // ---------------------------------
        BufferedReader breader = null;
        InputStream inputStream = null;
        HttpURLConnection httpConnection = null;
        try {
            // Urlのコネクション生成
            URL urlAPI = new URL(url);
            // openConnection does not connect yet. Every request property below must be set before
            // getOutputStream or connect, because setting one afterwards throws
            // IllegalStateException.
            httpConnection = (HttpURLConnection) urlAPI.openConnection();

            // コネクションへの共通設定
            httpConnection.setRequestProperty("Accept",
                    "application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
            httpConnection.setRequestProperty("Accept-Charset",
                    "UTF-8,*;q=0.5");
            httpConnection.setRequestProperty("Accept-Language",
                    "ja,en-US;q=0.8,en;q=0.6");
            httpConnection.setRequestProperty("Connection", "keep-alive");
            httpConnection.setRequestProperty("Cache-Control", "max-age=0");
            httpConnection.setRequestProperty("User-Agent",
                    "CPSDK Android-Client Chrome/15.0.874.106 Safari/535.2");
            // Because Accept-Encoding is set here, the response body is decoded below only when
            // isGzip reports gzip.
            httpConnection.setRequestProperty("Accept-Encoding",
                    "gzip,deflate,sdch");

            // The same BOUNDARY constant is written by writeMultiPartRequestBody, so the parts the
            // server splits on match the ones sent.
            if (connectType == 3) {
                // multipartの場合、ヘッダのContent-Typeにバウンダリを指定する。
                httpConnection
                        .setRequestProperty(
                                "Content-Type",
                                "multipart/form-data; boundary=" + BOUNDARY);
            }
            // リクエストトリガーヘッダがtrueのときのみ、値をセットする。
            if (requestHeaderContainer.isXrequestTrigger()) {
                httpConnection.setRequestProperty("X-Request-Trigger",
                        String.valueOf(requestHeaderContainer
                                .getRequestTrigger()));
            }
            httpConnection.setRequestProperty("X-Cpsdk-Version",
                    String.valueOf(requestHeaderContainer.getSdkVersion()));
            httpConnection
                    .setRequestProperty("X-Application-PackageName",
                            String.valueOf(requestHeaderContainer
                                    .getAppPackageName()));
            // requestHeaderContainer must not be null. The count header carries getRequestCnt()
            // plus one, for example 2 when the container holds 1.
            httpConnection.setRequestProperty("Api-Request-Count",
                    String.valueOf(requestHeaderContainer.getRequestCnt() + 1));

            if (connectType == 1) {

                httpConnection.setRequestMethod("GET");
            } else {

                // POST or MultiPart
                // 値をリクエストボディに出力する
                httpConnection.setRequestMethod("POST");
                // Must precede getOutputStream, which refuses to open a body stream otherwise.
                httpConnection.setDoOutput(true);

                // リクエストボディの生成。
                OutputStream stream = null;
                try {
                    stream = httpConnection.getOutputStream();
                    if (connectType == 2) {
                        // The body is written and the stream closed before connect and
                        // getResponseCode, which finish sending the request and wait for the
                        // reply.
                        writeRequestBody(stream, map);
                    } else if (connectType == 3) {
                        writeMultiPartRequestBody(stream, map, fieldName,
                                filePath);
                    }
                    stream.flush();
                } finally {
                    if ((stream != null)) {
                        try {
                            stream.close();
                        } catch (IOException ignore) {
                            // ignore exception
                        }
                    }
                }
            }
            // For POST the connection is already open after getOutputStream, and a second connect
            // call is ignored.
            httpConnection.connect();

            // ステータスチェック。
            int statusCode = httpConnection.getResponseCode();

            LogUtility.debug("statusCode:" + statusCode);

            // Only 200 yields a body. A 404 and every other status, including other 2xx codes such
            // as 201, throws HttpUnExpectedStatusException, which the Throwable catch below wraps
            // in HttpException.
            switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                boolean gzip = isGzip(httpConnection);
                String contentEncoding = httpConnection
                        .getHeaderField("Content-Encoding");
                Log.i(LOG_TAG, "contentEncoding:" + contentEncoding);
                // レスポンスボディの生成
                if (gzip) {
                    // The response text is decoded as UTF-8 whatever charset the server declares.
                    breader = new BufferedReader(new InputStreamReader(
                            new GZIPInputStream(
                                    httpConnection.getInputStream()), "UTF-8"));

                } else {
                    breader = new BufferedReader(new InputStreamReader(
                            httpConnection.getInputStream(), "UTF-8"));
                }

                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                throw new HttpUnExpectedStatusException("データがありません。");

            default:
                throw new HttpUnExpectedStatusException("通信系のエラー");
            }
            StringBuilder buf = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body is joined into one string; JSON
            // tolerates this because line breaks may only appear between tokens.
            while ((line = breader.readLine()) != null) {
                buf.append(line);
            }
            String jsonText = buf.toString();
            LogUtility.debug("JSON value = " + jsonText);
            // A body that is not a JSON object makes the constructor throw JSONException, which is
            // then wrapped as HttpException.
            return new JSONObject(jsonText);
        } catch (SocketTimeoutException e) {
            throw new HttpTimeoutException(e);
        } catch (Throwable e) {
            throw new HttpException(e);
        } finally {
            if (breader != null) {
                try {
                    breader.close();
                } catch (IOException ignore) {
                    // ignore exception
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w(LOG_TAG, "failed to close connection.", e);
                }
            }
            // Runs on success and on failure, so the connection is released even when the body was
            // never read.
            if (httpConnection != null) {
                httpConnection.disconnect();
                httpConnection = null;
            }

        }
    }

    /**
     * 指定した HttpURLConnection に指定した HTTP ヘッダ のうち指定した値のリストを返します。
     *
     * @param conn
     *            対象HttpURLConnection
     * @param key
     *            対象HTTPヘッダ名
     * @return 指定したHTTPヘッダ値のリスト
     */
    public static List<String> getHeaderValues(HttpURLConnection conn,
            String key) {
        // Header names from HttpURLConnection may differ in case from the requested name, so each
        // key is compared ignoring case. The status line's entry has a null key, which
        // equalsIgnoreCase treats as no match.
        Map<String, List<String>> headerFields = conn.getHeaderFields();
        Set<Map.Entry<String, List<String>>> entrySet = headerFields.entrySet();
        for (Map.Entry<String, List<String>> entry : entrySet) {
            String k = entry.getKey();
            if (key.equalsIgnoreCase(k)) {
                // Returns the first matching entry's values; for example, the key content-encoding
                // matches Content-Encoding. Null means the header is absent.
                return headerFields.get(k);
            }
        }
        return null; // 見つからなかった場合
    }

    /**
     * 指定した HttpURLConnection にgzip圧縮が有効化どうかを返します。
     *
     * @param conn
     *            対象HttpURLConnection
     * @return gzip圧縮が有効化どうか
     */
    public static boolean isGzip(HttpURLConnection conn) {
        boolean isGzip = false;
        List<String> ce = getHeaderValues(conn, "content-encoding");
        if (ce != null) {
            int num = ce.size();
            // Each header value is compared whole, ignoring case: gzip or GZIP match, but a single
            // value such as "gzip, br" does not.
            for (int idx = 0; idx < num; idx++) {
                String v = ce.get(idx);
                if (v.equalsIgnoreCase("gzip")) {
                    isGzip = true;
                    break;
                }
            }
        }
        return isGzip;
    }

    /**
     * HTTPリクエストボディにパラメータを書き込みます。
     *
     * @param stream
     *            対象出力ストリーム
     * @param map
     *            リクエストのパラメータ
     * @throws IOException
     */
    private static void writeRequestBody(final OutputStream stream,
            final Map<String, String> map) throws IOException {
        StringBuilder buf = new StringBuilder();
        int i = 0;
        // Pairs are joined with & in map iteration order, each key and value URL-encoded in UTF-8:
        // {a=1, b=x+y} gives a=1&b=x%2By; an empty map gives an empty body. A value pre-joined as
        // "p&a=q" for its own key a goes out as the repeated parameter a=p&a=q.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = URLEncoder.encode(entry.getKey(), "UTF-8");
            String val = URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
            if (i != 0) {
                buf.append("&");
            }
            buf.append(key + "=" + val.replace("%26" + key + "%3D", "&" + key + "="));
            i++;
        }
        // Encoded with the platform default charset; the encoded text is ASCII.
        stream.write(buf.toString().getBytes());
    }

    /**
     * HTTPリクエストボディにマルチパート形式でパラメータとファイルを書き込みます。
     *
     * @param stream
     *            対象出力ストリーム
     * @param map
     *            リクエストのパラメータ
     * @param fieldName
     *            ファイル属性等
     * @param filePath
     *            ファイルパス
     * @throws IOException
     */
    private static void writeMultiPartRequestBody(final OutputStream stream,
            final Map<String, String> map, final String fieldName,
            final String filePath) throws IOException {
        final File file = new File(filePath);
        StringBuilder buf = new StringBuilder();
        buf.append("--" + BOUNDARY + "\r\n");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            // Names, values and the file name are written without escaping, and the text is turned
            // into bytes with the platform default charset.
            buf.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            buf.append("\r\n");
            buf.append(val).append("\r\n");
            buf.append("--").append(BOUNDARY).append("\r\n");
        }
        // ファイルストリームをPOSTする
        buf.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"");
        // ファイル名
        buf.append(file.getName()).append("\"\r\n");
        // Content-Typeは適当
        buf.append("Content-Type: image/*\r\n\r\n");
        // ストリーム転送
        stream.write(buf.toString().getBytes());
        // Loads the whole file into memory. A missing file throws FileNotFoundException here,
        // which getJson wraps in HttpException.
        byte[] fbytes = getFileBytes(file);
        stream.write(fbytes);
        // Appends the closing --B-- marker that tells the server no more parts follow.
        stream.write(END_BOUNDARY.getBytes());

    }
}
