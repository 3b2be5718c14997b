/*
 * Sends HTTP requests through HttpURLConnection and wraps each reply in an HttpResponse. post adds
 * a value from DeviceInfoLock to the JSON body, computes a digest of that text, inserts the digest
 * before the final brace, gzips payloads longer than 256 chars and writes them, while get only
 * opens the connection and reads. Both read the reply through readBody, then fetch the status code
 * and message, and return null if any step throws. The request method, header names and values,
 * and log texts come from decodeString, which uses the static key and table fields.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class HttpHelper {

    /**
     * Returns null when any step throws, because response is assigned only after the whole
     * exchange succeeds.
     */
    public static HttpResponse post(JSONObject body, String url) {
        HttpURLConnection conn = null;
        HttpResponse response = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(decodeString('\u2cba', 4, 95).intern());
            conn.setRequestProperty(decodeString('\u3368', 12, 99).intern(), decodeString('\ue548', 31, 111).intern());
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Both limits are 60000 ms, which is 60 seconds for connecting and 60 seconds for
            // reading.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            // The stamp goes into the body before toString, so the digest covers the stamped text.
            long stamp = DeviceInfoLock.currentStamp();
            body.put(decodeString('\0', 2, 167).intern(), stamp);
            String bodyWithStamp = body.toString();
            String digest = DeviceInfoLock.digest(bodyWithStamp);
            // insert the digest before the closing brace of the json body
            String payload = bodyWithStamp.substring(0, bodyWithStamp.lastIndexOf('}'))
                    + decodeString('\ucdd4', 7, 169).intern() + digest + decodeString('\u01a6', 2, 176).intern();

            byte[] postData = payload.getBytes(decodeString('\0', 5, 70).intern());
            // The limit counts chars, not encoded bytes: a 300-char payload is gzipped, while one
            // of exactly 256 is sent as is.
            boolean canCompress = payload.length() > 256;
            if (canCompress) {
                // mark the body as compressed and gzip it
                conn.setRequestProperty(decodeString('\0', 16, 75).intern(), decodeString('\u1ed3', 4, 91).intern());
                postData = gzip(postData);
            }

            // Every header is set before connect, because HttpURLConnection rejects request
            // properties once connected.
            conn.connect();

            // send the post request
            DataOutputStream out = null;
            try {
                out = new DataOutputStream(conn.getOutputStream());
                out.write(postData);
                out.flush();
            } finally {
                // Errors on close are dropped, so a failed close does not undo a write that
                // already succeeded.
                try {
                    if (out != null) out.close();
                } catch (Exception e) {}
            }

            // read the response
            String responseStr = readBody(conn);
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();

            // Only error statuses close the connection here; for lower codes it is left as it is.
            if (responseCode >= 400) {
                conn.disconnect();
            }

            response = new HttpResponse(responseStr, responseCode, responseMessage);

        } catch (Exception e) {
            LogUtils.LogError(decodeString('\0', 15, 0).intern(), decodeString('\ued50', 28, 15)
                    .intern() + e.getLocalizedMessage(), e);
        }

        return response;
    }

    /**
     * No timeouts are set here, so the connection's defaults apply and no body is sent.
     */
    public static HttpResponse get(String url) {
        HttpURLConnection conn;
        HttpResponse response;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(decodeString('\0', 3, 142).intern());

            // read the response
            String responseStr = readBody(conn);
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();

            // For 4xx and 5xx statuses getInputStream throws inside readBody, so the body is null
            // while the code and message are still filled in.
            if (responseCode >= 400) {
                conn.disconnect();
            }

            response = new HttpResponse(responseStr, responseCode, responseMessage);

        } catch (Exception e) {
            LogUtils.LogError(decodeString('\0', 15, 0).intern(), decodeString('\0', 27, 43)
                    .intern() + e.getLocalizedMessage(), e);
            return null;
        }

        return response;
    }

    /**
     * Joins lines with a single carriage return and drops the final terminator, so "a\nb\n"
     * becomes "a\rb". It decodes with the platform default charset and returns null if reading
     * fails.
     */
    private static String readBody(HttpURLConnection conn) {
        InputStream in = null;
        BufferedReader rd = null;

        String responseBody = null;

        try {
            in = conn.getInputStream();
            rd = new BufferedReader(new InputStreamReader(in));

            String line;
            StringBuffer sb = new StringBuffer();

            while ((line = rd.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append((char)0x0D);
                }
                sb.append(line);
            }

            responseBody = sb.toString();
        } catch (Exception e) {
            LogUtils.LogError(decodeString('\0', 15, 0).intern(), decodeString('\u3ff0', 22, 145).intern(), e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {}

            try {
                if (rd != null) {
                    rd.close();
                }
            } catch (Exception e) {}
        }

        return responseBody;
    }

    /**
     * The stream is closed before toByteArray because close writes the gzip trailer. Setting it to
     * null stops the finally block from closing it a second time, and a failure is rethrown
     * unchecked so that post's catch logs it.
     */
    private static byte[] gzip(byte[] input) {
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream bytes = null;
        try {
            bytes = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bytes);
            gzip.write(input);
            gzip.flush();
            gzip.close();
            gzip = null;
            return bytes.toByteArray();
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (gzip != null) { try { gzip.close(); } catch(Exception ex) { } }
        }
    }

    /**
     * Gives null for a null response, so callers can pass the result of post or get without
     * checking it first.
     */
    public static String bodyOf(HttpResponse response) {
        return (response == null ? null : response.getBody());
    }

    private static long stringKey = -7093705567753875874L;
    private static char[] stringTable = {};

    // decodes an obfuscated string of the given length from the table at the given offset
    private static String decodeString(char key, int length, int offset) {
        char[] chars = new char[length];
        int cursor = 0;
        while(cursor < length) {
            // The long product cursor * stringKey is XORed with the table entry and the key, and
            // the char cast keeps its low 16 bits; at cursor 0 only the key changes the entry.
            chars[cursor] = (char)(stringTable[offset + cursor] ^ (cursor * stringKey) ^ key);
            cursor++;
        }

        return new String(chars);
    }
}
