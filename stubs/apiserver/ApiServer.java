// Stand-in for the app's API server (api.example): answers every request the app's models send,
// from the catalogue in seed.json and what requests add, kept in memory.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {
    static final String COOKIE = "XMSESSID";
    private final HttpServer http;
    private final Api api;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/seed.json")) {
            api = new Api(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in running at " + s.getBaseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's serviceUrl() should name, ending with "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to the mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return api.sentCodes.get(mobile);
    }

    /** What the back office and the payment gateway do to an order: pay it (2), send the beautician (2 gone, 3 serving), finish (3) or cancel (4). */
    public synchronized void setOrderStatus(long orderId, int payStatus, int beauticianStatus, int orderStatus) {
        api.setOrderStatus(orderId, payStatus, beauticianStatus, orderStatus);
    }

    /** What the back office does when a beautician joins: a copy of beautician likeUid under a new uid, name and place; returns the uid. */
    public synchronized int addBeautician(int likeUid, String nickname, String city, double jingdu, double weidu) {
        return api.addBeautician(likeUid, nickname, city, jingdu, weidu);
    }

    /** What the back office does in a campaign: gives the user of the mobile count coupons of a batch. */
    public synchronized void issueCoupons(String mobile, int batchId, int count) {
        api.issueCoupons(mobile, batchId, count);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
            byte[] out;
            String type = "application/json; charset=utf-8";
            int code = 200;
            synchronized (this) {
                if (r.path.startsWith("img/")) {
                    type = r.path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                    out = api.uploads.get(r.path);
                    if (out == null) out = placeholder(r.path, r.i("w"), r.i("h"));
                } else {
                    String route = api.route(r);
                    String page = api.page(r, route);
                    if (page != null) {
                        type = "text/html; charset=utf-8";
                        out = page.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                    } else {
                        JSONObject reply = api.reply(r, route);
                        if (reply.getIntValue("ret") == 404) code = 404;
                        out = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                                .replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + r.setCookie + "; Path=/");
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** A plain coloured PNG (colour from the path) for any image the data names. */
    private static byte[] placeholder(String path, int w, int h) throws IOException {
        w = w > 0 ? Math.min(w, 2048) : 200;
        h = h > 0 ? Math.min(h, 2048) : 200;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}
