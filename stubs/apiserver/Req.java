// Stand-in for the app's API server: one parsed request (query, form or multipart params, files, session cookie).
package apiserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    String sid, id, setCookie;
    int uid;
    JSONObject top;

    Req(HttpExchange ex) throws IOException {
        path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1));
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        Matcher c = Pattern.compile("(?:^|;\\s*)" + ApiServer.COOKIE + "=([^;]+)").matcher(cookies == null ? "" : cookies);
        if (c.find()) sid = c.group(1);
    }

    private void form(String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void multipart(byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = find(b, d, 0);
        while (i >= 0 && i + d.length + 2 <= b.length && b[i + d.length] != '-') {
            int s = i + d.length + 2, he = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
            int next = he < 0 ? -1 : find(b, d, he + 4);
            if (next < 0) return;
            String h = new String(b, s, he - s, StandardCharsets.UTF_8);
            byte[] v = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
            String name = attr(h, "name"), file = attr(h, "filename");
            if (name != null && file != null) {
                files.put(name, v);
                params.put(name, file);
            } else if (name != null) params.put(name, new String(v, StandardCharsets.UTF_8));
            i = next;
        }
    }

    private static String attr(String h, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(h);
        return m.find() ? m.group(1) : null;
    }

    private static int find(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The param as text; absent, empty and the client's "null" all give "". */
    String s(String k) {
        String v = params.get(k);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    long l(String k) {
        try {
            return (long) Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int i(String k) {
        return (int) l(k);
    }

    double d(String k) {
        try {
            return Double.parseDouble(s(k));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
