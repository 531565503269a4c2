/*
 * Runs HTTP requests for BeeCallback objects and returns the replies to them. ajax starts a daemon
 * thread that calls request, parses the body as JSON and turns the outcome into an AjaxStatus. It
 * then posts the callback to the main looper. request builds the query or form body, sends the
 * stored cookies, saves any Set-Cookie values back into the same preferences and returns the body
 * as text. Every request shares that one cookie store.
 */
package com.belraria.framework.network.androidquery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.BeeQuery;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a request on a background thread (method 0: GET with the params in the query string,
 * 1: POST, multipart when a value is a File) with the session cookie kept in the "cookie"
 * preferences, and hands the parsed JSON reply to the callback on the main thread.
 */
public class AQuery {
    /**
     * Used only to open the "cookie" preferences.
     */
    private final Context context;

    public AQuery(Context context) {
        this.context = context;
    }

    public void ajax(final BeeCallback<JSONObject> callback) {
        String url = callback.getUrl();
        // A URL under DEFAULT_API is moved to the configured base, so DEFAULT_API + "user/info"
        // becomes serviceUrl() + "user/info". Any other URL is used unchanged.
        final String target = url.startsWith(BeeQuery.DEFAULT_API)
                ? BeeQuery.serviceUrl() + url.substring(BeeQuery.DEFAULT_API.length()) : url;
        Thread thread = new Thread(() -> {
            JSONObject jo = null;
            AjaxStatus status;
            // An exception from request (I/O or HTTP status) gives NETWORK_ERROR with a null
            // object. A body that is not a JSON object gives TRANSFORM_ERROR, also with null.
            try {
                String body = request(target, callback.getParams(), callback.getMethod());
                try {
                    jo = new JSONObject(body);
                    status = new AjaxStatus(200, "OK");
                } catch (Exception e) {
                    status = new AjaxStatus(AjaxStatus.TRANSFORM_ERROR, e.getMessage());
                }
            } catch (Exception e) {
                status = new AjaxStatus(AjaxStatus.NETWORK_ERROR, e.toString());
            }
            final JSONObject result = jo;
            final AjaxStatus done = status;
            // The callback runs on the main thread. An exception it throws is logged instead of
            // ending the app.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    callback.callback(target, result, done);
                } catch (Exception e) {
                    Log.e("AQuery", target + ": " + android.util.Log.getStackTraceString(e));
                }
            });
        });
        // A daemon thread does not keep the process alive while a request is still pending.
        thread.setDaemon(true);
        thread.start();
    }

    private String request(String url, Map<String, ?> params, int method) throws Exception {
        boolean multipart = false;
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // One File value switches the whole POST to multipart.
                multipart |= e.getValue() instanceof File;
                // Builds key=value pairs joined with "&", both URL-encoded. A null value is sent
                // as the text "null".
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        if (method == 0 && query.length() > 0) {
            // Joins with "&" when the URL already has a query, for example "a?x=1" plus "y=2"
            // gives "a?x=1&y=2".
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        SharedPreferences cookies = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
        StringBuilder cookie = new StringBuilder();
        // All stored cookies go out in one header, for example "sid=abc; lang=en".
        for (Map.Entry<String, ?> e : cookies.getAll().entrySet()) {
            cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
        }
        if (cookie.length() > 0) {
            conn.setRequestProperty("Cookie", cookie.toString());
        }
        if (method == 1) {
            conn.setDoOutput(true);
            // nanoTime makes the boundary differ from one request to the next.
            String boundary = "----xiaomei" + System.nanoTime();
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            if (multipart) {
                // Each part starts with the boundary line. A File is sent as raw bytes with its
                // file name, and any other value as UTF-8 text.
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    Object v = e.getValue();
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
                    if (v instanceof File) {
                        out.write((head + "; filename=\"" + ((File) v).getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        out.write(Files.readAllBytes(((File) v).toPath()));
                    } else {
                        out.write((head + "\r\n\r\n" + v).getBytes("UTF-8"));
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            } else {
                out.write(query.toString().getBytes("UTF-8"));
            }
            out.close();
        }
        // Sends the request and waits for the status line. The headers are read after this.
        int code = conn.getResponseCode();
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            SharedPreferences.Editor editor = cookies.edit();
            for (String c : header.getValue()) {
                // Keeps only the leading name=value and drops attributes such as path or expiry. A
                // pair with no name (eq <= 0) is skipped.
                String pair = c.split(";", 2)[0];
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    editor.putString(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            // commit writes synchronously, which is acceptable on this background thread.
            editor.commit();
        }
        // Cookies from an error reply are already saved. The exception then becomes NETWORK_ERROR
        // in ajax.
        if (code >= 400) {
            throw new java.io.IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        // The reply is read in full into memory and decoded as UTF-8.
        return body.toString("UTF-8");
    }
}
