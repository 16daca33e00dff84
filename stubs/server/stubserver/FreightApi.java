/*
 * Stand-in server (test support, not app code): the pd half's API, POST <freight.baseUrl>api/<name>
 * (com.belmero.xuefu.api.ApiService), form fields, the user in the "userid" header, multipart
 * api/postUploadFile. Answers the data part of {"returncode":"10000","message":...,"data":...};
 * errors throw ApiError. Dates are yyyy-MM-ddTHH:mm:ss, flags are JSON booleans.
 * Type codes: 1 cargo, 2 car, 3 transfer, 4 rescue, 5 job.
 */
package stubserver;

import static stubserver.StubServer.msg;
import static stubserver.StubServer.one;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.State.Message;
import stubserver.State.Order;
import stubserver.State.PayOrder;
import stubserver.State.Post;
import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Ctx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FreightApi implements StubServer.Api {

    static final String TIME = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String[] KINDS = {State.F_GOODS, State.F_CAR, State.F_TRANSFER, State.F_RESCUE, State.F_JOB};
    private static final String[] JOB_TYPES = {"招聘", "求职", "顶班"};
    private final State s;

    FreightApi(State s) {
        this.s = s;
    }

    @Override
    public Object call(String name, Ctx c) {
        switch (name) {
            // ---- account ----
            case "checkTel":
                return one("canRegister", s.byPhone(tel(c)) == null);
            case "getCode":
                return one("code", s.sendCode(tel(c)));
            case "register1": {
                String tel = tel(c);
                if (s.byPhone(tel) != null) throw new ApiError("手机号已被注册");
                if (c.get("password").isEmpty()) throw new ApiError("请输入密码");
                if (!s.useCode(tel, c.get("code"))) throw new ApiError("验证码错误");
                User u = s.addUser(tel, "");
                u.password = c.get("password");
                return msg(c, "注册成功", one("id", u.id));
            }
            case "login1": {
                User u = s.byPhone(tel(c));
                if (u == null || !u.password.equalsIgnoreCase(c.get("password"))) throw new ApiError("手机号或密码错误");
                return msg(c, "登录成功", one("id", String.valueOf(u.id)));
            }
            case "forget": {
                User u = s.byPhone(tel(c));
                if (u == null) throw new ApiError("手机号未注册");
                return one("data", String.valueOf(u.id));
            }
            case "forget1": {
                User u = s.user(c.get("id"));
                if (u == null) throw new ApiError("用户不存在");
                if (c.get("password").isEmpty()) throw new ApiError("请输入新密码");
                if (!s.useCode(u.phone, c.get("code"))) throw new ApiError("验证码错误");
                u.password = c.get("password");
                return msg(c, "密码已重置", null);
            }
            case "updPass": {
                User u = me(c);
                if (!u.password.equalsIgnoreCase(c.get("oldpass"))) throw new ApiError("旧密码错误");
                if (c.get("newpass").isEmpty()) throw new ApiError("请输入新密码");
                u.password = c.get("newpass");
                return msg(c, "密码修改成功", null);
            }
            case "getUserInfo": {
                User u = me(c);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Name", u.name);
                m.put("Head", c.abs(u.imgUrl));
                m.put("Tel", u.phone);
                m.put("RegTime", State.fmt(u.created, TIME));
                m.put("Sex", u.sex);
                return m;
            }
            case "upduser": {
                User u = me(c);
                if (!c.get("Id").isEmpty() && !c.get("Id").equals(String.valueOf(u.id))) throw new ApiError("用户不匹配");
                if (c.get("name").isEmpty()) throw new ApiError("姓名不能为空");
                u.name = c.get("name");
                u.sex = c.get("sex");
                if (!c.get("head").isEmpty()) u.imgUrl = c.get("head");
                return msg(c, "成功", null);
            }

            // ---- areas (State "areas": code -> name, from the app's region files) ----
            case "getCitys":
                return areas(code -> code.endsWith("00") && !code.endsWith("0000"));
            case "getcity": {
                String aid = c.get("aid");
                return areas(code -> !code.equals(aid) && parentOf(code).equals(aid));
            }
            case "getArea": {
                String city = c.get("data");
                JsonObject districts = s.data.getAsJsonObject("districts");
                return areas(code -> districts.has(code) && districts.get(code).getAsString().equals(city));
            }

            // ---- content (data.json) ----
            case "getNewsList": {
                int page = Math.max(1, c.getInt("data", 1));
                List<Object> rows = new ArrayList<>();
                int i = 0;
                for (JsonElement e : s.array("news")) {
                    if (i >= (page - 1) * 10 && i < page * 10) {
                        JsonObject n = e.getAsJsonObject();
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", n.get("id").getAsInt());
                        m.put("title", n.get("title").getAsString());
                        m.put("date", n.get("createTime").getAsString().replace(' ', 'T'));
                        m.put("imgUrl", c.abs(n.get("imgUrl").getAsString()));
                        m.put("link", c.base + "news/" + n.get("id").getAsString() + ".html");
                        rows.add(m);
                    }
                    i++;
                }
                return rows;
            }
            case "getBanners": {
                List<Object> l = new ArrayList<>();
                for (JsonElement e : s.array("banners")) l.add(one("url", c.abs(e.getAsString())));
                return one("list", l);
            }
            case "appupdate": {
                JsonObject v = s.data.getAsJsonObject("pdVersion");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Url", c.abs(v.get("Url").getAsString()));
                // A client that already runs this version (its appVersion header) has nothing to update.
                m.put("updateFlag", newer(v.get("version").getAsString(), c.header("appVersion")) ? v.get("updateFlag").getAsString() : "0");
                m.put("version", v.get("version").getAsString());
                return m;
            }

            // ---- public lists and details ----
            case "getCarList":
                return list(c, State.F_CAR);
            case "getGoodsList":
                return list(c, State.F_GOODS);
            case "getTransferList":
                return list(c, State.F_TRANSFER);
            case "getRescueList":
                return list(c, State.F_RESCUE);
            case "getJobList":
                return list(c, State.F_JOB);
            case "getCarInfo":
                return details(c, State.F_CAR);
            case "getGoodsInfo":
                return details(c, State.F_GOODS);
            case "getTransferInfo":
                return details(c, State.F_TRANSFER);
            case "getRescueInfo":
                return details(c, State.F_RESCUE);
            case "getJobInfo":
                return details(c, State.F_JOB);
            case "search": {
                String[] keys = {"Cars", "Goods", "Transfers", "Rescues", "Jobs"};
                String[] kinds = {State.F_CAR, State.F_GOODS, State.F_TRANSFER, State.F_RESCUE, State.F_JOB};
                int t = c.getInt("SearchType", 0);
                if (t < 1 || t > 5) throw new ApiError("请选择搜索类型");
                String word = c.get("SearchWord");
                if (word.isEmpty()) throw new ApiError("请输入搜索内容");
                List<Post> l = new ArrayList<>();
                for (Post p : s.posts.values()) {
                    if (p.kind.equals(kinds[t - 1]) && searchText(p).contains(word)) l.add(p);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : keys) m.put(k, new ArrayList<>());
                m.put(keys[t - 1], rows(page(sorted(l), c.getInt("PageNumber", 1)), c));
                return m;
            }

            // ---- publish and edit ----
            case "addCar":
                return add(c, State.F_CAR, "车源");
            case "addGoods":
                return add(c, State.F_GOODS, "货源");
            case "addTransfer":
                return add(c, State.F_TRANSFER, "转让");
            case "addRescue":
                return add(c, State.F_RESCUE, "道路救援");
            case "addJob":
                return add(c, State.F_JOB, "招聘");
            case "updCar":
                return update(c, State.F_CAR);
            case "updGoods":
                return update(c, State.F_GOODS);
            case "updTransfer":
                return update(c, State.F_TRANSFER);
            case "updRescue":
                return update(c, State.F_RESCUE);
            case "updJob":
                return update(c, State.F_JOB);
            case "postUploadFile": {
                if (c.uploads.isEmpty()) throw new ApiError("没有文件");
                List<String> abs = new ArrayList<>();
                for (String r : StubServer.storeUploads(s, c)) abs.add(c.abs(r));
                return msg(c, "上传成功", abs);
            }

            // ---- my posts ----
            case "my": {
                User u = me(c);
                String kind = kind(c.get("Type"));
                List<Post> l = new ArrayList<>();
                for (Post p : s.posts.values()) if (p.kind.equals(kind) && p.ownerId == u.id) l.add(p);
                return rows(page(sorted(l), c.getInt("PageNum", 1)), c);
            }
            case "del": {
                Post p = own(c);
                s.posts.remove(p.id);
                if (p.kind.equals(State.F_GOODS)) s.orders.values().removeIf(o -> o.cargoId == p.id);
                return msg(c, "删除成功", null);
            }
            case "repeat": {
                Post p = own(c);
                User u = me(c);
                int left = s.configInt("pdFreeRepeat") - s.used(u, "repeat", "");
                if (left <= 0) charge(u, s.configMoney("pdRepeatPrice"), "刷新");
                s.use(u, "repeat", "");
                p.updated = System.currentTimeMillis();
                return msg(c, "刷新成功", Math.max(0, left - 1));
            }
            case "setTop": {
                Post p = own(c);
                User u = me(c);
                int hours = c.getInt("hours", 0);
                if (hours <= 0) throw new ApiError("请选择置顶时长");
                int left = s.configInt("pdDailyTop") - s.used(u, "top", "");
                if (left <= 0) throw new ApiError("今日置顶次数已用完");
                charge(u, hours * s.configMoney("pdTopPricePerHour"), "置顶" + hours + "小时");
                s.use(u, "top", "");
                p.topUntil = Math.max(System.currentTimeMillis(), p.topUntil) + hours * 3600_000L;
                return msg(c, "置顶成功", left - 1);
            }

            // ---- orders ----
            case "addOrder": {
                User u = me(c);
                Post cargo = s.post(c.get("HuoyuanId"), State.F_GOODS);
                if (cargo == null) throw new ApiError("货源不存在或已删除");
                if (cargo.ownerId == u.id) throw new ApiError("不能给自己的货源下单");
                int count = c.getInt("SuplyCount", 0);
                if (count <= 0) throw new ApiError("请输入提供车辆数");
                if (count > need(cargo) - supplied(cargo)) throw new ApiError("超过需求车辆数了，请重新输入");
                for (Order o : s.orders.values()) {
                    if (o.cargoId == cargo.id && o.driverId == u.id) throw new ApiError("您已对该货源下过单");
                }
                Order o = new Order();
                o.id = s.nextId();
                o.cargoId = cargo.id;
                o.driverId = u.id;
                o.supplyCount = count;
                s.orders.put(o.id, o);
                return msg(c, "下单成功", null);
            }
            case "getGoodsOrders": {
                User u = me(c);
                Post cargo = s.post(c.get("data"), State.F_GOODS);
                if (cargo == null || cargo.ownerId != u.id) throw new ApiError("货源不存在");
                List<Object> rows = new ArrayList<>();
                for (Order o : s.orders.values()) {
                    if (o.cargoId != cargo.id) continue;
                    User d = s.users.get(o.driverId);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("Id", o.id);
                    m.put("Name", d == null ? "" : d.name.isEmpty() ? d.phone : d.name);
                    m.put("Tel", d == null ? "" : d.phone);
                    m.put("SupplyCount", o.supplyCount);
                    m.put("YajinStatu", yajinStatu(cargo));
                    m.put("Statu", o.status);
                    rows.add(m);
                }
                return rows;
            }
            case "getMyOrder": {
                User u = me(c);
                List<Order> mine = new ArrayList<>();
                for (Order o : s.orders.values()) if (o.driverId == u.id && s.posts.containsKey(o.cargoId)) mine.add(0, o);
                int page = Math.max(1, c.getInt("data", 1));
                List<Object> rows = new ArrayList<>();
                for (Order o : mine.subList(Math.min(mine.size(), (page - 1) * 10), Math.min(mine.size(), page * 10))) {
                    Post cargo = s.posts.get(o.cargoId);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("huoYuanId", cargo.id);
                    m.put("Title", title(cargo));
                    m.put("BeginArea", s.areaName(cargo.get("areaId")));
                    m.put("EndArea", s.areaName(cargo.get("endAreaId")));
                    m.put("NeedCount", need(cargo));
                    m.put("SupplyCount", o.supplyCount);
                    m.put("Yajin", cargo.get("yajin"));
                    m.put("YajinStatu", yajinStatu(cargo));
                    m.put("Statu", o.status);
                    m.put("ChufaTime", chufa(cargo));
                    rows.add(m);
                }
                return rows;
            }
            case "delOrder":
            case "zcOrder":
            case "endOrder": {
                Order o = order(c);
                if (!"等待中".equals(o.status)) throw new ApiError("订单当前状态不能操作");
                if (name.equals("delOrder")) {
                    s.orders.remove(o.id);
                    return msg(c, "删除成功", null);
                }
                o.status = name.equals("zcOrder") ? "仲裁中" : "已完成";
                return msg(c, name.equals("zcOrder") ? "已提交仲裁" : "订单已完成", null);
            }
            case "getMessage": {
                User u = me(c);
                List<Post> l = new ArrayList<>();
                List<Message> ms = new ArrayList<>(s.messages.values());
                for (int i = ms.size() - 1; i >= 0; i--) {
                    Message m = ms.get(i);
                    Post p = m.userId == u.id && m.type == 11 ? s.post(String.valueOf(m.joinId), State.F_GOODS) : null;
                    if (p != null && !l.contains(p)) l.add(p);
                }
                return rows(page(l, c.getInt("data", 1)), c);
            }

            // ---- money ----
            case "getMoney":
                return me(c).balance;
            case "payzfbapp":
            case "paywxapp": {
                User u = me(c);
                double amount = c.getMoney("amount");
                if (amount <= 0) throw new ApiError("请输入充值金额");
                boolean ali = name.equals("payzfbapp");
                PayOrder o = WuliuApi.newOrder(s, u, amount, ali ? "1" : "2", "recharge", c.p);
                return msg(c, "下单成功", ali ? WuliuApi.aliOrder(s, o) : WuliuApi.wxParams(s, o));
            }
            case "tixian": {
                User u = me(c);
                if (c.get("realname").isEmpty()) throw new ApiError("请输入真实姓名");
                if (c.get("alipayacc").isEmpty()) throw new ApiError("请输入支付宝账号");
                double amount = c.getMoney("amount");
                if (amount <= 0) throw new ApiError("请输入正确提现金额");
                if (amount > u.balance + 1e-9) throw new ApiError("余额不足");
                u.balance -= amount;
                s.addRecord(u.id, amount, "3", "提现 " + c.get("realname") + " " + c.get("alipayacc"));
                return msg(c, "提现申请发送成功，等待审核", null);
            }
            default:
                throw new ApiError("接口不存在: " + name);
        }
    }

    // ---- helpers ----

    private static String tel(Ctx c) {
        String t = c.get("tel");
        if (t.length() != 11) throw new ApiError("请输入正确手机号");
        return t;
    }

    /** Whether dotted version a is later than b ("1.10" after "1.9"); an unknown b counts as older. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static int num(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private User me(Ctx c) {
        User u = s.user(c.header("userid"));
        if (u == null) throw new ApiError("请先登录");
        return u;
    }

    private int viewerId(Ctx c) {
        User u = s.user(c.header("userid"));
        return u == null ? -1 : u.id;
    }

    private static String kind(String type) {
        String t = type.trim();
        if (t.startsWith("5")) t = "5"; // jobs: 51/52/53 on the client
        int i;
        try {
            i = Integer.parseInt(t);
        } catch (NumberFormatException e) {
            i = 0;
        }
        if (i < 1 || i > 5) throw new ApiError("类型不正确");
        return KINDS[i - 1];
    }

    private Post own(Ctx c) {
        User u = me(c);
        Post p = s.post(c.get("id"), kind(c.get("type")));
        if (p == null) throw new ApiError("信息不存在或已删除");
        if (p.ownerId != u.id) throw new ApiError("只能操作自己发布的信息");
        return p;
    }

    private void charge(User u, double money, String what) {
        if (money > u.balance + 1e-9) throw new ApiError("余额不足，请先充值");
        u.balance -= money;
        s.addRecord(u.id, money, "2", what);
    }

    /** type 0: the cargo owner names the order id; type 1: the driver names the cargo id. */
    private Order order(Ctx c) {
        User u = me(c);
        int id = c.getInt("id", -1);
        if (c.getInt("type", -1) == 0) {
            Order o = s.orders.get(id);
            Post cargo = o == null ? null : s.posts.get(o.cargoId);
            if (cargo == null || cargo.ownerId != u.id) throw new ApiError("订单不存在");
            return o;
        }
        for (Order o : s.orders.values()) if (o.cargoId == id && o.driverId == u.id) return o;
        throw new ApiError("订单不存在");
    }

    private Object add(Ctx c, String kind, String label) {
        User u = me(c);
        if (!c.get("userId").isEmpty() && !c.get("userId").equals(String.valueOf(u.id))) throw new ApiError("用户不匹配");
        if (c.get("areaId").isEmpty() || c.get("areaId").equals("0")) throw new ApiError("请选择所在地区");
        if (c.get("tel").isEmpty()) throw new ApiError("请填写正确手机号");
        if (c.get("name").isEmpty()) throw new ApiError("请填写联系人");
        int left = s.configInt("pdFreeLaunch") - s.used(u, "launch", kind);
        if (left <= 0) throw new ApiError("今日" + label + "发布次数已用完");
        s.use(u, "launch", kind);
        if (!c.uploads.isEmpty()) { // a multipart publish (photos as parts, e.g. image1..image4)
            List<String> abs = new ArrayList<>();
            for (String r : StubServer.storeUploads(s, c)) abs.add(c.abs(r));
            c.p.put("images", String.join(",", abs));
        }
        Post p = s.addPost(kind, u.id, c.p);
        if (kind.equals(State.F_GOODS)) {
            List<Integer> told = new ArrayList<>();
            for (Post car : new ArrayList<>(s.posts.values())) {
                if (car.kind.equals(State.F_CAR) && car.ownerId != u.id && !told.contains(car.ownerId)
                        && cityOf(car.get("areaId")).equals(cityOf(p.get("areaId")))) {
                    s.addMessage(car.ownerId, "新货源：" + title(p), 11, p.id);
                    told.add(car.ownerId);
                }
            }
        }
        return msg(c, "发布成功", left - 1);
    }

    private Object update(Ctx c, String kind) {
        User u = me(c);
        Post p = s.post(c.get("Id"), kind);
        if (p == null) throw new ApiError("信息不存在或已删除");
        if (p.ownerId != u.id) throw new ApiError("只能修改自己发布的信息");
        Map<String, String> f = new LinkedHashMap<>(c.p);
        f.remove("Id");
        p.fields.putAll(f);
        p.updated = System.currentTimeMillis();
        return msg(c, "修改成功", null);
    }

    private Object details(Ctx c, String kind) {
        Post p = s.post(c.get("data"), kind);
        if (p == null) throw new ApiError("信息不存在或已删除");
        p.readCount++;
        return row(p, c);
    }

    private Object list(Ctx c, String kind) {
        List<Post> l = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (!p.kind.equals(kind)) continue;
            if (!inArea(p.get("areaId"), c.get("cityid"), c.get("areaid"))) continue;
            if (kind.equals(State.F_GOODS) && !inArea(p.get("endAreaId"), c.get("cityid2"), c.get("areaid2"))) continue;
            if (!c.get("cartype").isEmpty() && !c.get("cartype").equals(p.get("type"))) continue;
            if (!c.get("cartype1").isEmpty() && !c.get("cartype1").equals(p.get("type1"))) continue;
            l.add(p);
        }
        return rows(page(sorted(l), c.getInt("pi", 1)), c);
    }

    private static boolean inArea(String code, String cityid, String areaid) {
        if (!areaid.isEmpty() && !areaid.equals("0")) return code.equals(areaid);
        if (!cityid.isEmpty() && !cityid.equals("0")) return cityOf(code).equals(cityid);
        return true;
    }

    static String cityOf(String code) {
        return code.length() == 6 ? code.substring(0, 4) + "00" : code;
    }

    private static String parentOf(String code) {
        if (code.length() != 6) return "";
        if (!code.endsWith("00")) return cityOf(code);
        return code.substring(0, 2) + "0000";
    }

    private Object areas(java.util.function.Predicate<String> keep) {
        List<Object> rows = new ArrayList<>();
        JsonObject a = s.data.getAsJsonObject("areas");
        for (Map.Entry<String, JsonElement> e : a.entrySet()) {
            if (!keep.test(e.getKey())) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.getKey());
            m.put("beginWord", "");
            m.put("name", e.getValue().getAsString());
            rows.add(m);
        }
        return rows;
    }

    private static List<Post> sorted(List<Post> l) {
        l.sort(Comparator.comparing((Post p) -> !p.isTop())
                .thenComparing(Comparator.comparingLong((Post p) -> p.updated).reversed())
                .thenComparing(Comparator.comparingInt((Post p) -> p.id).reversed()));
        return l;
    }

    private static List<Post> page(List<Post> l, int page) {
        int from = Math.min(l.size(), (Math.max(1, page) - 1) * 10);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + 10)));
    }

    private String searchText(Post p) {
        return String.join(" ", p.fields.values()) + " " + s.areaName(p.get("areaId")) + " " + s.areaName(p.get("endAreaId"))
                + " " + s.areaName(cityOf(p.get("areaId")));
    }

    private int need(Post cargo) {
        try {
            return Integer.parseInt(cargo.get("needCount").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int supplied(Post cargo) {
        int n = 0;
        for (Order o : s.orders.values()) if (o.cargoId == cargo.id) n += o.supplyCount;
        return n;
    }

    private static String yajinStatu(Post cargo) {
        String y = cargo.get("yajin").trim();
        return y.isEmpty() || y.equals("0") ? "无押金" : "未付押金";
    }

    private static String title(Post p) {
        String t = text(p, "title");
        return t.isEmpty() ? p.get("goodsName") : t;
    }

    /** A free-text slot; the app sends "-1" in one for which it has no value. */
    private static String text(Post p, String k) {
        String t = p.get(k);
        return t.equals("-1") ? "" : t;
    }

    private static String chufa(Post cargo) {
        String b = cargo.get("BeginTime").trim();
        return b.isEmpty() ? State.fmt(cargo.created, TIME) : b.replace(' ', 'T');
    }

    private List<Object> rows(List<Post> posts, Ctx c) {
        List<Object> rows = new ArrayList<>();
        for (Post p : posts) rows.add(row(p, c));
        return rows;
    }

    /** Every key that the list, search, message, "my" and details parsers of the post's kind read. */
    private Map<String, Object> row(Post p, Ctx c) {
        Map<String, Object> m = new LinkedHashMap<>();
        String area = s.areaName(p.get("areaId")), created = State.fmt(p.created, TIME);
        boolean self = p.ownerId == viewerId(c);
        m.put("id", p.id);
        m.put("Id", p.id);
        m.put("isSelf", self);
        m.put("IsSelf", self);
        m.put("isTop", p.isTop());
        m.put("createTime", created);
        m.put("CreateTime", created);
        m.put("ReadCount", p.readCount);
        m.put("area", area);
        m.put("Area", area);
        m.put("AreaId", p.get("areaId"));
        m.put("City", s.areaName(cityOf(p.get("areaId"))));
        m.put("title", text(p, "title"));
        m.put("Title", p.kind.equals(State.F_GOODS) ? title(p) : text(p, "title"));
        m.put("Content", text(p, "content"));
        m.put("ContactName", p.get("name"));
        m.put("Name", p.get("name"));
        m.put("ContentTel", p.get("tel"));
        m.put("Tel", p.get("tel"));
        m.put("phonenum", p.get("tel"));
        m.put("ContentAddress", text(p, "address"));
        List<String> imgs = WuliuApi.split(p.get("images"));
        m.put("imagesUrl", String.join(",", imgs));
        m.put("Images", String.join(",", imgs));
        m.put("type", p.get("type"));
        m.put("type1", p.get("type1"));
        m.put("type2", p.get("type2"));
        m.put("type3", p.get("type3"));
        m.put("Type", p.get("type"));
        m.put("Type1", p.get("type1"));
        m.put("Type2", p.get("type2"));
        m.put("Type3", p.get("type3"));
        m.put("EndArea", s.areaName(p.get("endAreaId")));
        m.put("EndAreaId", p.get("endAreaId"));
        switch (p.kind) {
            case State.F_CAR:
                m.put("IsFankong", "true".equalsIgnoreCase(p.get("isFankong")));
                break;
            case State.F_TRANSFER:
                m.put("Nianxian", p.get("nianxian"));
                m.put("Xinjiuchengdu", p.get("xinjiu"));
                break;
            case State.F_JOB: {
                int t;
                try {
                    t = Integer.parseInt(p.get("Type").trim());
                } catch (NumberFormatException e) {
                    t = 0;
                }
                m.put("Type", t >= 0 && t < 3 ? JOB_TYPES[t] : p.get("Type"));
                m.put("Jiazhao", p.get("Jiazhao"));
                break;
            }
            case State.F_GOODS:
                m.put("beginArea", area);
                m.put("BeginArea", area);
                m.put("BeginAreaId", p.get("areaId"));
                m.put("BeginCityName", s.areaName(cityOf(p.get("areaId"))));
                m.put("endArea", s.areaName(p.get("endAreaId")));
                m.put("EndCityName", s.areaName(cityOf(p.get("endAreaId"))));
                m.put("goodsName", p.get("goodsName"));
                m.put("GoodsName", p.get("goodsName"));
                m.put("goodsInfo", p.get("goodsInfo"));
                m.put("GoodsInfo", p.get("goodsInfo"));
                m.put("CarLong", p.get("carlong"));
                m.put("NeedCount", need(p));
                m.put("SupplyCount", supplied(p));
                m.put("count", String.valueOf(countOrders(p)));
                m.put("Yajin", p.get("yajin"));
                m.put("ChufaTime", chufa(p));
                break;
            default:
        }
        return m;
    }

    private int countOrders(Post cargo) {
        int n = 0;
        for (Order o : s.orders.values()) if (o.cargoId == cargo.id) n++;
        return n;
    }
}
