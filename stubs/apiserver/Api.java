// Stand-in for the app's API server: the request handlers and the in-memory data they read and change.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {
    static class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private static final String[] PREFIXES = {"address/delete/", "comment/goods/", "comment/beautician/", "order/cancel/", "goods/desc/", "page/"};
    private static final double NaN = Double.NaN;
    private final JSONObject seed;
    final Map<String, String> sentCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> addresses = new ArrayList<>(), orders = new ArrayList<>(), orderGoods = new ArrayList<>(),
            paths = new ArrayList<>(), comments = new ArrayList<>(), favorites = new ArrayList<>(), coupons = new ArrayList<>(),
            presales = new ArrayList<>(), money = new ArrayList<>();
    private final Set<String> redeemed = new HashSet<>();
    private final Map<Long, Integer> pv = new HashMap<>();
    private final Random rnd = new Random();
    private int nextUid = 10001;
    private long seq = 100001;

    Api(JSONObject seed) {
        this.seed = seed;
        for (JSONObject c : list("comments")) {
            c.put("add_time", now() - c.getLongValue("days_ago") * 86400);
            c.remove("days_ago");
            comments.add(fillComment(c));
        }
    }

    JSONObject reply(Req r, String route) {
        r.uid = r.sid == null ? 0 : sessions.getOrDefault(r.sid, 0);
        try {
            Object data = call(route, r);
            JSONObject env = r.top != null ? copy(r.top) : new JSONObject(true);
            env.put("ret", 0);
            env.put("msg", "");
            env.put("data", data == null ? new JSONObject() : data);
            return env;
        } catch (Fail f) {
            return obj("ret", f.ret, "msg", f.getMessage(), "data", new JSONObject());
        }
    }

    /** The request's route; a path under an id prefix also sets r.id. */
    String route(Req r) {
        for (String p : PREFIXES)
            if (r.path.startsWith(p) && r.path.length() > p.length()) {
                r.id = r.path.substring(p.length());
                return p + "*";
            }
        return r.path.replaceAll("/+$", "");
    }

    /** The HTML pages the app opens in a WebView, or null for an API request. */
    String page(Req r, String route) {
        if (route.equals("goods/desc/*")) {
            JSONObject g = find("goods", "goods_id", parse(r.id));
            if (g == null) return html("项目不存在", "");
            StringBuilder b = new StringBuilder("<img src=\"" + g.getString("goods_img") + "\" width=\"100%\"><p>" + g.getString("goods_desc") + "</p>");
            if (!g.getString("notes").isEmpty()) b.append("<p>注意事项：").append(g.getString("notes")).append("</p>");
            for (JSONObject s : filter(list("goods_steps"), s -> s.getLongValue("goods_id") == g.getLongValue("goods_id")))
                b.append("<h4>").append(s.getString("step_title")).append("（").append(s.get("step_time")).append("分钟）</h4><p>").append(s.getString("step_desc")).append("</p>");
            return html(g.getString("goods_name"), b.toString());
        }
        if (route.equals("page/*")) {
            JSONObject p = seed.getJSONObject("pages").getJSONObject(r.id);
            return p == null ? html("页面不存在", "") : html(p.getString("title"), "<p>" + p.getString("body") + "</p>");
        }
        if (route.equals("share")) return html("邀请有礼", "<p>邀请码：" + r.s("code") + "，在「我的优惠券」中输入即可领取好友邀请券。</p>");
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private Object call(String route, Req r) {
        switch (route) {
            case "getcode": {
                String m = r.s("mobile");
                if (!m.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号码");
                int len = 4 + rnd.nextInt(3), low = (int) Math.pow(10, len - 1);
                String code = String.valueOf(low + rnd.nextInt(9 * low));
                sentCodes.put(m, code);
                pendingCodes.put(m, code);
                // The code is only printed to standard output and kept in sentCodes and
                // pendingCodes; unlike the real server, this stub sends no text message to the
                // phone.
                System.out.println("SMS code for " + m + ": " + code);
                return obj("mobile", m);
            }
            case "checkcode": return login(r);
            case "logout":
                if (r.sid != null) sessions.remove(r.sid);
                return null;
            case "me": return obj("user_info", userJson(me(r)));
            case "me/update": return updateUser(r);
            case "me/address": {
                int uid = uid(r);
                List<JSONObject> l = filter(addresses, a -> a.getIntValue("uid") == uid);
                l.sort(Comparator.comparingInt((JSONObject a) -> -a.getIntValue("is_default")).thenComparingLong(a -> -a.getLongValue("id")));
                return obj("address_list", page(l, r));
            }
            case "address/save": return saveAddress(r);
            case "address/delete/*":
                addresses.remove(address(r, parse(r.id)));
                return null;
            case "address/default": {
                int uid = uid(r);
                JSONObject a = defaultAddress(uid);
                if (a == null) throw new Fail(2, "还没有设置默认地址");
                return obj("address", a);
            }
            case "city": return obj("city_list", seed.get("cities"));
            case "appapi.php": return obj("banner", seed.get("banners"), "button", seed.get("buttons"));
            case "apiimg.php": {
                JSONArray a = new JSONArray();
                for (Object p : seed.getJSONArray("splash")) a.add(obj("img", "{base}" + p + "?w=" + r.i("w") + "&h=" + r.i("h")));
                return obj("images", a);
            }
            case "goods/cat": return obj("category", seed.get("categories"));
            case "goods": {
                int cat = r.i("cat_id");
                String city = r.s("city").replace("市", "");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject g : list("goods")) {
                    int id = g.getIntValue("goods_id");
                    boolean here = city.isEmpty() || !filter(list("beauticians"), b -> cityOf(b).equals(city) && offers(b, id)).isEmpty()
                            || !filter(list("stores"), s -> cityOf(s).equals(city) && offers(s, id)).isEmpty();
                    if ((cat == 0 || g.getIntValue("cat_id") == cat) && here) l.add(goodsJson(g, r.uid));
                }
                return obj("goods_list", l);
            }
            case "beauty/goods/detail": {
                JSONObject g = goods(r.i("goods_id"));
                long id = g.getLongValue("goods_id");
                return obj("goods", goodsJson(g, r.uid), "global_goods_discount_desc", seed.get("global_goods_discount_desc"),
                        "global_goods_discount_href", seed.get("global_goods_discount_href"),
                        "goods_step_list", filter(list("goods_steps"), s -> s.getLongValue("goods_id") == id),
                        "goods_key_list", filter(list("goods_keys"), s -> s.getLongValue("goods_id") == id), "favorite", fav(r.uid, 2, id));
            }
            case "beauty/find":
            case "search": {
                boolean search = route.equals("search");
                String city = r.s("city").replace("市", ""), name = r.s(search ? "keyword" : "nickname");
                int gid = r.i("goods_id");
                long at = r.l("begin_time");
                double lng = r.d("jingdu"), lat = r.d("weidu");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject b : list("beauticians"))
                    if ((city.isEmpty() || cityOf(b).equals(city)) && (gid <= 0 || offers(b, gid))
                            && (name.isEmpty() || b.getString("nickname").contains(name) || b.getString("realname").contains(name))
                            && (at <= 0 || !busy(b.getIntValue("uid"), at, at + minutes(gid) * 60)))
                        l.add(beauticianJson(b, r.uid, lng, lat));
                if (!Double.isNaN(lng + lat)) l.sort(Comparator.comparingDouble(b -> b.getDoubleValue("distance")));
                return obj(search ? "beautician" : "beautician_list", page(l, r));
            }
            case "beauty/detail": {
                JSONObject b = beautician(r.i("uid"));
                List<JSONObject> gl = new ArrayList<>();
                for (Object id : b.getJSONArray("goods")) gl.add(goodsJson(goods(((Number) id).intValue()), r.uid));
                return obj("beautician", beauticianJson(b, r.uid, NaN, NaN), "goods_list", gl, "favorite", fav(r.uid, 1, b.getLongValue("uid")));
            }
            case "comment/add": return addComment(r);
            case "comment/goods/*":
            case "comment/beautician/*": {
                String key = route.startsWith("comment/goods") ? "goods_id" : "tuid";
                long id = parse(r.id);
                return obj("comment_list", page(newest(filter(comments, c -> c.getLongValue(key) == id), "add_time"), r));
            }
            case "order/time": {
                int tuid = r.i("uid"), dur = minutes(r.i("goods_id")) * 60;
                JSONArray days = new JSONArray();
                for (int d = 0; d < 4; d++) {
                    LocalDate day = LocalDate.now().plusDays(d);
                    long start = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                    JSONArray slots = new JSONArray();
                    for (int h = 9; h <= 20; h++) {
                        long t = start + h * 3600L;
                        if (t > now() + 3600 && (tuid <= 0 || !busy(tuid, t, t + dur))) slots.add(t);
                    }
                    String label = d == 0 ? "今天" : d == 1 ? "明天" : d == 2 ? "后天" : "周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1);
                    days.add(obj("str_date", day + " " + label, "begin_time_list", slots));
                }
                return obj("begin_datetime_list", days);
            }
            case "order/create": return createOrder(r);
            case "me/order": {
                int uid = uid(r);
                return obj("order_list", page(newest(filter(orders, o -> o.getIntValue("uid") == uid), "order_id"), r));
            }
            case "order/detail": {
                JSONObject o = order(r, r.l("order_id")), st = find("stores", "store_id", o.getLongValue("store_id"));
                long id = o.getLongValue("order_id");
                JSONObject b = find("beauticians", "uid", o.getLongValue("tuid")), c = first(coupons, x -> x.getLongValue("order_id") == id);
                return obj("order", o, "store", st == null ? null : storeJson(st, o.getDoubleValue("longitude"), o.getDoubleValue("latitude")),
                        "beautician", b == null ? null : beauticianJson(b, r.uid, NaN, NaN), "coupon", c == null ? null : couponJson(c),
                        "order_goods", filter(orderGoods, g -> g.getLongValue("order_id") == id),
                        "order_path_list", filter(paths, p -> p.getLongValue("order_id") == id));
            }
            case "order/cancel/*": {
                JSONObject o = order(r, parse(r.id));
                if (o.getIntValue("pay_status") >= 2 || o.getIntValue("order_status") >= 3) throw new Fail(3, "该订单不能取消");
                setOrderStatus(o.getLongValue("order_id"), o.getIntValue("pay_status"), o.getIntValue("beautician_status"), 4);
                return obj("order", o);
            }
            case "order/presale": {
                JSONObject u = me(r), a = find("activities", "activity_id", r.l("activity_id"));
                if (a == null) throw new Fail(2, "活动不存在");
                JSONObject p = first(presales, x -> x.get("uid").equals(u.get("uid")) && x.get("activity_id").equals(a.get("activity_id")));
                if (p == null) {
                    p = obj("order_id", seq++, "add_time", now(), "pay_time", 0, "pay_amount", a.get("price"), "activity_id", a.get("activity_id"),
                            "uid", u.get("uid"), "mobile", u.get("mobile"), "pay_status", 0, "pay_tran_id", "", "title", a.get("title"));
                    presales.add(p);
                }
                return obj("presale", p);
            }
            case "pay/alipay/req":
            case "pay/alipay/pre/req":
            case "pay/weixin/req":
            case "pay/weixin/pre/req": {
                boolean pre = route.contains("/pre/");
                JSONObject o = order(pre ? presales : orders, r, r.l("order_id"));
                if (!pre && o.getIntValue("order_status") >= 3) throw new Fail(3, "订单已关闭");
                if (o.getIntValue("pay_status") == 2) throw new Fail(4, "订单已支付");
                String method = route.contains("alipay") ? "alipay" : "weixin";
                o.put("pay_method", method);
                return obj("info", payInfo(method, "XM" + o.get("order_id"), o.containsKey("title") ? o.getString("title") : o.getString("goods_name"), o.getDoubleValue("pay_amount")));
            }
            case "money/add": {
                me(r);
                double amount = r.d("amount");
                if (!(amount > 0)) throw new Fail(1, "请输入充值金额");
                String m = r.s("pay_method").matches("(?i).*(wx|weixin).*") ? "weixin" : "alipay";
                return obj("info", payInfo(m, "XMR" + seq++, "账户充值", amount), "pay_method", r.s("pay_method"));
            }
            case "me/money": {
                int uid = uid(r);
                return obj("money_list", page(newest(filter(money, x -> x.getIntValue("uid") == uid), "id"), r));
            }
            case "coupon/order": {
                JSONObject best = null;
                for (JSONObject c : usable(uid(r), goods(r.i("goods_id"))))
                    if (best == null || c.getDoubleValue("coupon_amount") > best.getDoubleValue("coupon_amount")) best = c;
                if (best == null) throw new Fail(2, "没有可用的优惠券");
                return obj("coupon", couponJson(best));
            }
            case "coupon/goods":
                return obj("coupon_list", usable(uid(r), goods(r.i("goods_id"))).stream().map(this::couponJson).collect(Collectors.toList()));
            case "coupon/me": {
                int uid = uid(r);
                boolean valid = r.i("is_valid") == 1;
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : newest(coupons, "coupon_id")) if (c.getIntValue("uid") == uid && valid(c) == valid) l.add(couponJson(c));
                return obj("coupon_list", page(l, r));
            }
            case "coupon/code": return redeem(r);
            case "invite/code": return obj("code", inviteCode(uid(r)));
            case "invite/marketing": {
                int uid = uid(r);
                long tid = r.l("invite_tid");
                JSONObject o = first(orders, x -> x.getLongValue("order_id") == tid && x.getIntValue("uid") == uid), sh = seed.getJSONObject("share");
                String code = inviteCode(uid);
                return obj("title", sh.get("title"), "detail", String.format(sh.getString("detail"), o == null ? "小美到家" : o.getString("goods_name"), code),
                        "pic", sh.get("pic"), "url", "{base}share", "code", code, "marketing_id", tid);
            }
            case "favorite/add":
            case "favorite/delete": {
                int uid = uid(r), type = r.i("fav_type") == 1 ? 1 : 2, tid = r.i("tid");
                if (type == 1) beautician(tid);
                else goods(tid);
                JSONObject f = fav(uid, type, tid);
                if (route.endsWith("add") && f == null) favorites.add(obj("id", seq++, "uid", uid, "fav_type", type, "tid", tid, "add_time", now()));
                if (route.endsWith("delete")) favorites.remove(f);
                return null;
            }
            case "favorite": {
                int uid = uid(r), type = r.i("fav_type") == 1 ? 1 : 2;
                // Beauticians' distances are measured from the user's default address.
                JSONObject a = defaultAddress(uid);
                double lng = a == null ? NaN : a.getDoubleValue("jingdu"), lat = a == null ? NaN : a.getDoubleValue("weidu");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject f : newest(favorites, "id"))
                    if (f.getIntValue("uid") == uid && f.getIntValue("fav_type") == type)
                        l.add(type == 1 ? beauticianJson(find("beauticians", "uid", f.getLongValue("tid")), uid, lng, lat)
                                : goodsJson(find("goods", "goods_id", f.getLongValue("tid")), uid));
                return obj("favorite_list", page(l, r));
            }
            case "store": {
                String city = r.s("city").replace("市", "");
                int gid = r.i("goods_id");
                double lng = r.d("jingdu"), lat = r.d("weidu");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : list("stores"))
                    if ((city.isEmpty() || cityOf(s).equals(city)) && (gid <= 0 || offers(s, gid))) l.add(storeJson(s, lng, lat));
                if (!Double.isNaN(lng + lat)) l.sort(Comparator.comparingDouble(s -> s.getDoubleValue("distance")));
                return obj("store_list", page(l, r));
            }
            case "store/pv": {
                long id = r.l("store_id");
                if (find("stores", "store_id", id) == null) throw new Fail(2, "体验店不存在");
                return obj("store_id", id, "goods_id", r.l("goods_id"), "pv", pv.merge(id, 1, Integer::sum));
            }
            default: throw new Fail(404, "没有这个接口：" + r.path);
        }
    }

    private Object login(Req r) {
        String m = r.s("mobile"), want = pendingCodes.get(m);
        if (want == null) throw new Fail(1, "请先获取验证码");
        if (!want.equals(r.s("code"))) throw new Fail(2, "验证码错误");
        pendingCodes.remove(m);
        JSONObject u = userByMobile(m);
        if (u == null) {
            int uid = nextUid++;
            u = obj("uid", uid, "gid", 1, "gender", 0, "regtime", now(), "mobile", m, "username", m, "nickname", "小美" + m.substring(7),
                    "avatar", "", "avatar_small", "", "avatar_big", "", "jingdu", 0.0, "weidu", 0.0, "signature", "", "city", "");
            users.put(uid, u);
            for (Object b : seed.getJSONArray("new_user_batches")) issue(uid, ((Number) b).intValue());
        }
        u.put("lastvisit", now());
        r.setCookie = new BigInteger(128, rnd).toString(36);
        sessions.put(r.setCookie, u.getIntValue("uid"));
        return obj("user_info", userJson(u));
    }

    private Object updateUser(Req r) {
        JSONObject u = me(r);
        for (String k : new String[]{"nickname", "pushtoken", "version", "vendor", "device", "os", "osver"})
            if (r.params.containsKey(k)) u.put(k, r.s(k));
        byte[] f = r.files.get("avatar");
        if (f != null) {
            String p = "img/avatar/" + u.get("uid") + "_" + seq++ + (f.length > 0 && f[0] == (byte) 0x89 ? ".png" : ".jpg");
            uploads.put(p, f);
            for (String k : new String[]{"avatar", "avatar_small", "avatar_big"}) u.put(k, "{base}" + p);
        }
        r.top = userJson(u);
        return obj("user_info", r.top);
    }

    private Object saveAddress(Req r) {
        int uid = uid(r);
        long id = r.l("id");
        JSONObject a = id > 0 ? address(r, id) : obj("id", seq++, "uid", uid);
        for (String k : new String[]{"name", "province", "city", "district", "address", "gate", "mobile"}) a.put(k, r.s(k));
        a.put("jingdu", r.d("jingdu"));
        a.put("weidu", r.d("weidu"));
        boolean def = r.i("is_default") == 1;
        if (def) for (JSONObject o : addresses) if (o.getIntValue("uid") == uid) o.put("is_default", 0);
        a.put("is_default", def ? 1 : 0);
        if (id <= 0) addresses.add(a);
        return obj("address", a);
    }

    private Object createOrder(Req r) {
        JSONObject u = me(r), g = goods(r.i("goods_id"));
        int tuid = r.i("beautician_uid");
        JSONObject b = tuid > 0 ? beautician(tuid) : null, st = find("stores", "store_id", r.l("store_id"));
        if (r.l("store_id") > 0 && st == null) throw new Fail(2, "体验店不存在");
        long begin = r.l("begin_time"), end = begin + g.getLongValue("service_time") * 60, now = now();
        if (begin <= now) throw new Fail(3, "请选择预约时间");
        if (b != null && busy(tuid, begin, end)) throw new Fail(4, "该时段美容师已有预约，请选择其他时间");
        double amount = g.getDoubleValue("goods_price"), pay = g.getString("price_tag").isEmpty() ? amount : g.getDoubleValue("prom_price");
        String desc = g.getString("price_tag");
        JSONObject c = null;
        if (r.i("is_coupon") == 1) {
            long cid = r.l("coupon_id");
            c = first(usable(u.getIntValue("uid"), g), x -> x.getLongValue("coupon_id") == cid);
            if (c == null) throw new Fail(5, "优惠券不可用");
            pay = Math.max(0, amount - c.getDoubleValue("coupon_amount"));
            desc = c.getString("coupon_name");
        }
        long id = seq++;
        if (c != null) {
            c.put("use_time", now);
            c.put("order_id", id);
        }
        JSONObject o = obj("order_id", id, "order_code", 10000000 + rnd.nextInt(90000000), "add_time", now, "update_time", now,
                "uid", u.get("uid"), "nickname", u.get("nickname"), "avatar", u.get("avatar"),
                "tuid", b == null ? 0 : tuid, "tnickname", b == null ? "" : b.get("nickname"), "tavatar", b == null ? "" : b.get("avatar"),
                "order_type", st == null ? 0 : 1, "order_status", 0, "order_desc", r.s("order_desc"),
                "order_amount", amount, "discount_amount", Math.round((amount - pay) * 100) / 100.0, "discount_desc", desc, "pay_amount", pay,
                "pay_tran_id", "", "pay_type", 0, "pay_status", 0, "pay_method", "", "paid_time", 0, "paid_amount", 0, "consume_time", 0,
                "begin_time", begin, "end_time", end, "goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_img", g.get("goods_img"),
                "goods_num", 1, "is_rating", 0, "contact_person", r.s("contact_person"), "contact_mobile", r.s("contact_mobile"),
                "other_contact_person", r.s("other_contact_person"), "other_contact_mobile", r.s("other_contact_mobile"),
                "contact_address", r.s("contact_address"), "contact_gate", r.s("contact_gate"), "longitude", r.d("longitude"), "latitude", r.d("latitude"),
                "beautician_status", 0, "beautician_begin_time", 0, "beautician_end_time", 0,
                "store_id", st == null ? 0 : st.get("store_id"), "store_name", st == null ? "" : st.get("store_name"), "store_logo", st == null ? "" : st.get("store_logo"));
        orders.add(o);
        orderGoods.add(obj("id", seq++, "order_id", id, "goods_name", g.get("goods_name"), "goods_img", g.get("goods_img"), "goods_price", amount, "goods_num", 1));
        path(o, "订单已提交，等待支付");
        return obj("order", o, "order_goods", filter(orderGoods, x -> x.getLongValue("order_id") == id),
                "order_path_list", filter(paths, x -> x.getLongValue("order_id") == id),
                "store", st == null ? new JSONObject() : storeJson(st, r.d("longitude"), r.d("latitude")));
    }

    int addBeautician(int likeUid, String nickname, String city, double lng, double lat) {
        JSONObject b = copy(beautician(likeUid));
        int uid = list("beauticians").stream().mapToInt(o -> o.getIntValue("uid")).max().getAsInt() + 1;
        b.putAll(obj("uid", uid, "nickname", nickname, "realname", nickname, "city", city, "jingdu", lng, "weidu", lat));
        seed.getJSONArray("beauticians").add(b);
        return uid;
    }

    private JSONObject userByMobile(String mobile) {
        return first(users.values(), x -> mobile.equals(x.getString("mobile")));
    }

    void issueCoupons(String mobile, int batchId, int count) {
        JSONObject u = userByMobile(mobile);
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        for (int i = 0; i < count; i++) issue(u.getIntValue("uid"), batchId);
    }

    void setOrderStatus(long id, int pay, int bs, int status) {
        JSONObject o = first(orders, x -> x.getLongValue("order_id") == id);
        if (o == null) throw new IllegalArgumentException("no order " + id);
        long now = now();
        if (pay == 2 && o.getIntValue("pay_status") != 2) {
            o.put("paid_time", now);
            o.put("paid_amount", o.get("pay_amount"));
            o.put("pay_tran_id", "T" + now + id);
        }
        if (bs == 3 && o.getLongValue("beautician_begin_time") == 0) o.put("beautician_begin_time", now);
        if (status == 3 && o.getLongValue("beautician_end_time") == 0) o.put("beautician_end_time", now);
        boolean cancelled = status >= 4 && status <= 7;
        if (cancelled) for (JSONObject c : filter(coupons, c -> c.getLongValue("order_id") == id)) {
            c.put("use_time", 0);
            c.put("order_id", 0);
        }
        o.put("pay_status", pay);
        o.put("beautician_status", bs);
        o.put("order_status", status);
        o.put("update_time", now);
        path(o, cancelled ? "订单已取消" : status == 3 ? "服务已完成" : bs == 3 ? "美容师正在服务" : bs == 2 ? "美容师已出发" : pay == 2 ? "订单已支付" : "订单状态已更新");
    }

    private Object addComment(Req r) {
        JSONObject u = me(r), o = order(r, r.l("order_id"));
        int rating = r.i("rating");
        if (rating < 1 || rating > 5) throw new Fail(1, "请选择评分");
        if (o.getIntValue("order_status") != 3) throw new Fail(2, "服务完成后才能评价");
        if (o.getIntValue("is_rating") == 1) throw new Fail(3, "该订单已评价");
        JSONObject c = fillComment(obj("id", seq++, "uid", u.get("uid"), "nickname", u.get("nickname"), "avatar", u.get("avatar"), "content", r.s("content"),
                "rating", String.valueOf(rating), "add_time", now(), "order_id", o.get("order_id"), "tuid", o.get("tuid"), "goods_id", o.get("goods_id")));
        comments.add(c);
        o.put("is_rating", 1);
        path(o, "用户已评价");
        return obj("comment", c);
    }

    private Object redeem(Req r) {
        int uid = uid(r);
        String code = r.s("code").toUpperCase(Locale.ROOT), key = code;
        Integer batch = seed.getJSONObject("codes").getInteger(code);
        JSONObject friend = first(users.values(), u -> inviteCode(u.getIntValue("uid")).equals(code));
        if (batch == null && friend != null) {
            if (friend.getIntValue("uid") == uid) throw new Fail(3, "不能使用自己的邀请码");
            batch = seed.getInteger("invite_batch");
            key = "invite";
        }
        if (batch == null) throw new Fail(1, "兑换码无效");
        if (!redeemed.add(uid + ":" + key)) throw new Fail(2, key.equals("invite") ? "已经使用过好友邀请码" : "该兑换码已兑换过");
        return obj("coupon", couponJson(issue(uid, batch)));
    }

    private JSONObject issue(int uid, int batchId) {
        JSONObject b = find("coupon_batches", "batch_id", batchId);
        long now = now(), end = now + b.getLongValue("days") * 86400;
        String limit = b.getString("limit_goods");
        List<String> names = new ArrayList<>();
        for (String g : limit.split(",")) {
            JSONObject goods = find("goods", "goods_id", parse(g));
            if (goods != null) names.add(goods.getString("goods_name"));
        }
        JSONObject c = obj("coupon_id", seq++, "batch_id", batchId, "uid", uid, "coupon_name", b.get("coupon_name"), "coupon_amount", b.getString("coupon_amount"),
                "limit_amount", b.getString("limit_amount"), "limit_goods", limit, "limit_goods_name", limit.equals("all") ? "全部项目" : String.join("、", names),
                "coupon_from", b.get("coupon_from"), "begin_time", end < now ? end - 30 * 86400 : now, "end_time", end, "add_time", now, "use_time", 0, "order_id", 0);
        coupons.add(c);
        return c;
    }

    private boolean valid(JSONObject c) {
        return c.getLongValue("use_time") == 0 && c.getLongValue("end_time") > now();
    }

    private JSONObject couponJson(JSONObject c) {
        JSONObject j = copy(c);
        j.put("is_valid", valid(c) ? 1 : 0);
        return j;
    }

    private List<JSONObject> usable(int uid, JSONObject g) {
        String id = g.getString("goods_id");
        return filter(coupons, c -> c.getIntValue("uid") == uid && valid(c) && g.getDoubleValue("goods_price") >= c.getDoubleValue("limit_amount")
                && (c.getString("limit_goods").equals("all") || Arrays.asList(c.getString("limit_goods").split(",")).contains(id)));
    }

    private static String inviteCode(int uid) {
        return "XM" + Integer.toString(uid, 36).toUpperCase(Locale.ROOT);
    }

    private String payInfo(String method, String no, String subject, double amount) {
        JSONObject pay = seed.getJSONObject("pay");
        if (method.equals("alipay")) {
            String s = "partner=\"" + pay.getString("alipay_partner") + "\"&seller_id=\"" + pay.getString("alipay_seller") + "\"&out_trade_no=\"" + no
                    + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + String.format(Locale.ROOT, "%.2f", amount)
                    + "\"&notify_url=\"{base}pay/alipay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            return s + "&sign=\"" + md5(s + pay.getString("key")) + "\"&sign_type=\"MD5\"";
        }
        Map<String, Object> w = new TreeMap<>();
        w.put("appid", pay.getString("weixin_appid"));
        w.put("mch_id", pay.getString("weixin_mch_id"));
        // The prepay_id is made up locally from an MD5 of the trade number and the current second;
        // in WeChat Pay a prepay_id is issued by WeChat's unified order API, and no such call is
        // made here.
        w.put("prepay_id", "wx" + md5(no + now()).substring(0, 28));
        w.put("nonce_str", md5(no + rnd.nextLong()).substring(0, 16));
        w.put("timestamp", String.valueOf(now()));
        w.put("package", "Sign=WXPay");
        w.put("out_trade_no", no);
        w.put("total_fee", Math.round(amount * 100));
        StringBuilder sb = new StringBuilder();
        w.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        w.put("sign", md5(sb + "key=" + pay.getString("key")).toUpperCase(Locale.ROOT));
        return JSON.toJSONString(w);
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject userJson(JSONObject u) {
        JSONObject j = copy(u);
        int uid = u.getIntValue("uid");
        j.put("fav_count", filter(favorites, f -> f.getIntValue("uid") == uid).size());
        j.put("order_count", filter(orders, o -> o.getIntValue("uid") == uid).size());
        return j;
    }

    private JSONObject goodsJson(JSONObject g, int uid) {
        JSONObject j = copy(g);
        long id = g.getLongValue("goods_id");
        j.put("sale_num", g.getIntValue("sale_num") + filter(orders, o -> o.getLongValue("goods_id") == id && o.getIntValue("order_status") < 4).size());
        j.put("rating_count", filter(comments, c -> c.getLongValue("goods_id") == id).size());
        j.put("is_fav", fav(uid, 2, id) == null ? 0 : 1);
        return j;
    }

    private JSONObject beauticianJson(JSONObject b, int uid, double lng, double lat) {
        JSONObject j = copy(b);
        j.remove("goods");
        long id = b.getLongValue("uid");
        List<JSONObject> cs = filter(comments, c -> c.getLongValue("tuid") == id);
        j.put("rating_count", cs.size());
        j.put("rating_num", String.format(Locale.ROOT, "%.1f", cs.stream().mapToDouble(c -> c.getDoubleValue("rating")).average().orElse(5)));
        j.put("order_count", b.getIntValue("order_count") + filter(orders, o -> o.getLongValue("tuid") == id && o.getIntValue("order_status") < 4).size());
        j.put("fav_count", b.getIntValue("fav_count") + filter(favorites, f -> f.getIntValue("fav_type") == 1 && f.getLongValue("tid") == id).size());
        j.put("is_fav", fav(uid, 1, id) == null ? 0 : 1);
        j.put("distance", Double.isNaN(lng + lat) ? Double.MAX_VALUE : km(lng, lat, b));
        return j;
    }

    private static JSONObject storeJson(JSONObject s, double lng, double lat) {
        JSONObject j = copy(s);
        j.remove("goods");
        if (!Double.isNaN(lng + lat)) j.put("distance", km(lng, lat, s));
        return j;
    }

    private JSONObject fillComment(JSONObject c) {
        JSONObject b = find("beauticians", "uid", c.getLongValue("tuid")), g = find("goods", "goods_id", c.getLongValue("goods_id"));
        c.put("tnickname", b == null ? "" : b.get("nickname"));
        c.put("tavatar", b == null ? "" : b.get("avatar"));
        c.put("goods_name", g == null ? "" : g.get("goods_name"));
        return c;
    }

    private void path(JSONObject o, String desc) {
        paths.add(obj("id", seq++, "order_id", o.get("order_id"), "add_time", now(), "path_desc", desc, "uid", o.get("uid"),
                "nickname", o.get("nickname"), "avatar", o.get("avatar")));
    }

    /** Great-circle distance in km, two decimals. */
    private static double km(double lng, double lat, JSONObject o) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(o.getDoubleValue("weidu")), dn = Math.toRadians(o.getDoubleValue("jingdu") - lng);
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dn / 2), 2);
        return Math.round(12742 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    private boolean busy(int tuid, long from, long to) {
        return first(orders, o -> o.getIntValue("tuid") == tuid && o.getIntValue("order_status") < 3
                && o.getLongValue("begin_time") < to && from < o.getLongValue("end_time")) != null;
    }

    private int minutes(int goodsId) {
        JSONObject g = find("goods", "goods_id", goodsId);
        return g == null ? 60 : g.getIntValue("service_time");
    }

    private JSONObject me(Req r) {
        JSONObject u = users.get(r.uid);
        if (u == null) throw new Fail(100, "请先登录");
        return u;
    }

    private int uid(Req r) {
        return me(r).getIntValue("uid");
    }

    private JSONObject order(Req r, long id) {
        return order(orders, r, id);
    }

    /** The user's order or presale of that id from the list. */
    private JSONObject order(List<JSONObject> list, Req r, long id) {
        int uid = uid(r);
        JSONObject o = first(list, x -> x.getLongValue("order_id") == id && x.getIntValue("uid") == uid);
        if (o == null) throw new Fail(2, "订单不存在");
        return o;
    }

    /** The user's default address, or null. */
    private JSONObject defaultAddress(int uid) {
        return first(addresses, x -> x.getIntValue("uid") == uid && x.getIntValue("is_default") == 1);
    }

    private JSONObject address(Req r, long id) {
        int uid = uid(r);
        JSONObject a = first(addresses, x -> x.getLongValue("id") == id && x.getIntValue("uid") == uid);
        if (a == null) throw new Fail(2, "地址不存在");
        return a;
    }

    private JSONObject goods(long id) {
        JSONObject g = find("goods", "goods_id", id);
        if (g == null) throw new Fail(2, "服务项目不存在");
        return g;
    }

    private JSONObject beautician(long uid) {
        JSONObject b = find("beauticians", "uid", uid);
        if (b == null) throw new Fail(2, "美容师不存在");
        return b;
    }

    private JSONObject fav(int uid, int type, long tid) {
        return first(favorites, f -> f.getIntValue("uid") == uid && f.getIntValue("fav_type") == type && f.getLongValue("tid") == tid);
    }

    private static String cityOf(JSONObject o) {
        return o.getString("city").replace("市", "");
    }

    private static boolean offers(JSONObject o, long goodsId) {
        return o.getJSONArray("goods").stream().anyMatch(x -> ((Number) x).longValue() == goodsId);
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : seed.getJSONArray(key)) l.add((JSONObject) o);
        return l;
    }

    private JSONObject find(String key, String idKey, long id) {
        return first(list(key), o -> o.getLongValue(idKey) == id);
    }

    private static JSONObject first(Collection<JSONObject> l, Predicate<JSONObject> p) {
        return l.stream().filter(p).findFirst().orElse(null);
    }

    private static List<JSONObject> filter(Collection<JSONObject> l, Predicate<JSONObject> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static List<JSONObject> newest(List<JSONObject> l, String key) {
        List<JSONObject> c = new ArrayList<>(l);
        c.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue(key)));
        return c;
    }

    private static <T> List<T> page(List<T> l, Req r) {
        long p = Math.max(1, r.l("p")), ps = r.l("ps") > 0 ? r.l("ps") : 20;
        return new ArrayList<>(l.subList((int) Math.min(l.size(), (p - 1) * ps), (int) Math.min(l.size(), p * ps)));
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }
}
