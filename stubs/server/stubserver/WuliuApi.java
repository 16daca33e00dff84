/*
 * Stand-in server (test support, not app code): the Activity half's API, POST <wuliu.baseUrl>api/<name>
 * with form fields (token in the form and in the "token" header), multipart api/upload.
 * Answers the data part of {"code":200,"message":...,"data":...}; errors throw ApiError.
 * Post type codes: 1 goods, 2 car source, 3 car transfer, 4 job.
 */
package stubserver;

import static stubserver.StubServer.msg;
import static stubserver.StubServer.one;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.State.Contact;
import stubserver.State.Message;
import stubserver.State.PayOrder;
import stubserver.State.Post;
import stubserver.State.Record;
import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Ctx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WuliuApi implements StubServer.Api {

    static final String TIME = "yyyy-MM-dd HH:mm";
    private static final String[] KINDS = {State.W_GOODS, State.W_CAR, State.W_TRANSFER, State.W_JOB};
    private final State s;

    WuliuApi(State s) {
        this.s = s;
    }

    @Override
    public Object call(String name, Ctx c) {
        switch (name) {
            // ---- account ----
            case "getRegisteredCode":
                if (s.byPhone(phone(c)) != null) throw new ApiError("该手机号已注册");
                s.sendCode(phone(c));
                return msg(c, "验证码已发送", null);
            case "getLoginCode":
            case "getResetPassCode":
                if (s.byPhone(phone(c)) == null) throw new ApiError("该手机号未注册");
                s.sendCode(phone(c));
                return msg(c, "验证码已发送", null);
            case "registered": {
                String phone = phone(c);
                if (s.byPhone(phone) != null) throw new ApiError("该手机号已注册");
                if (c.get("password").isEmpty()) throw new ApiError("请输入密码");
                User inviter = null;
                if (!c.get("inviteCode").isEmpty()) {
                    inviter = s.byInviteCode(c.get("inviteCode"));
                    if (inviter == null) throw new ApiError("邀请码不存在");
                }
                if (!s.useCode(phone, c.get("code"))) throw new ApiError("验证码错误");
                User u = s.addUser(phone, "");
                u.password = c.get("password");
                if (inviter != null) u.invitedBy = inviter.id;
                return msg(c, "注册成功", null);
            }
            case "passwordLogin": {
                User u = s.byPhone(phone(c));
                if (u == null || !u.password.equalsIgnoreCase(c.get("password"))) throw new ApiError("手机号或密码错误");
                return login(c, u);
            }
            case "phoneLogin": {
                User u = s.byPhone(phone(c));
                if (u == null) throw new ApiError("该手机号未注册");
                if (!s.useCode(u.phone, c.get("code"))) throw new ApiError("验证码错误");
                return login(c, u);
            }
            case "resetPassword": {
                User u = s.byPhone(phone(c));
                if (u == null) throw new ApiError("该手机号未注册");
                if (c.get("password").isEmpty()) throw new ApiError("请输入密码");
                if (!s.useCode(u.phone, c.get("code"))) throw new ApiError("验证码错误");
                u.password = c.get("password");
                u.token = "";
                return msg(c, "密码修改成功", null);
            }
            case "updatePassword": {
                User u = me(c);
                if (!u.password.equalsIgnoreCase(c.get("oldPassword"))) throw new ApiError("原密码错误");
                String np = c.get("newPassword").isEmpty() ? c.get("password") : c.get("newPassword");
                if (np.isEmpty()) throw new ApiError("请输入新密码");
                u.password = np;
                u.token = "";
                return msg(c, "密码修改成功，请重新登录", null);
            }

            // ---- home / content (data.json) ----
            case "appVersion": {
                JsonObject v = s.data.getAsJsonObject("version");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("version", v.get("version").getAsString());
                m.put("url", c.abs(v.get("url").getAsString()));
                m.put("flag", v.get("flag").getAsInt());
                return m;
            }
            case "slideShow": {
                List<String> urls = new ArrayList<>();
                for (JsonElement e : s.array("slides")) urls.add(c.abs(e.getAsString()));
                return urls;
            }
            case "homePageRoadNews":
                return news(c, 1, s.configInt("homeNewsCount"));
            case "roadNews":
                return news(c, c.getInt("page", 1), c.getInt("limit", 10));
            case "roadNewsDetails":
                for (JsonElement e : s.array("news")) {
                    JsonObject n = e.getAsJsonObject();
                    if (n.get("id").getAsString().equals(c.get("id"))) {
                        Map<String, Object> m = newsRow(n);
                        m.put("content", n.get("content").getAsString());
                        return m;
                    }
                }
                throw new ApiError("新闻不存在");
            case "carStands": {
                List<Object> l = new ArrayList<>();
                for (JsonElement e : s.array("carStands")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", e.getAsJsonObject().get("id").getAsInt());
                    m.put("content", e.getAsJsonObject().get("content").getAsString());
                    l.add(m);
                }
                return l;
            }
            case "getNeedPay":
                return s.config("needPay");
            case "releaseMoney":
            case "refreshMoney":
            case "setTopMoney":
            case "pairMoney":
            case "invitationMoney":
                return one("money", State.money(s.configMoney(name)));

            // ---- messages ----
            case "messageType": {
                User u = me(c);
                for (Message m : s.messages.values()) if (m.userId == u.id && !m.read) return "1";
                return "0";
            }
            case "messageDetails": {
                User u = me(c);
                List<Message> mine = new ArrayList<>();
                for (Message m : s.messages.values()) if (m.userId == u.id) mine.add(m);
                mine.sort(Comparator.comparingLong((Message m) -> m.created).thenComparingInt(m -> m.id).reversed());
                List<Object> rows = new ArrayList<>();
                for (Message m : page(mine, c)) {
                    m.read = true;
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("id", m.id);
                    r.put("content", m.content);
                    r.put("createTime", State.fmt(m.created, TIME));
                    r.put("type", m.type);
                    r.put("joinId", m.joinId);
                    rows.add(r);
                }
                return rows;
            }
            case "messageDelete": {
                User u = me(c);
                Message m = s.messages.get(c.getInt("id", -1));
                if (m == null || m.userId != u.id) throw new ApiError("消息不存在");
                s.messages.remove(m.id);
                return msg(c, "删除成功", null);
            }

            // ---- public listings ----
            case "carReleaseList":
                return list(c, State.W_CAR);
            case "carTransferList":
                return list(c, State.W_TRANSFER);
            case "goodsSourceList":
                return list(c, State.W_GOODS);
            case "jobsList":
                return list(c, State.W_JOB);
            case "carReleaseDetails":
            case "myCarReleaseDetails":
                return row(found(s.post(c.get("id"), State.W_CAR)), c);
            case "carTransferDetails":
            case "myCarTransferDetails":
                return row(found(s.post(c.get("id"), State.W_TRANSFER)), c);
            case "goodsSourceDetails":
            case "myGoodsSourceDetails":
                return row(found(s.post(c.get("id"), State.W_GOODS)), c);
            case "jobsDetails":
            case "myJobsDetails":
                return row(found(s.post(c.get("id"), State.W_JOB)), c);
            case "userCollection":
            case "userCancelCollection": {
                User u = me(c);
                Post p = found(s.post(c.get("collectionId"), kind(c.get("type"))));
                if (name.equals("userCollection")) {
                    if (!u.favourites.add(p.id)) throw new ApiError("已收藏");
                    return msg(c, "收藏成功", null);
                }
                if (!u.favourites.remove(p.id)) throw new ApiError("未收藏");
                return msg(c, "取消收藏成功", null);
            }
            case "myCollection": {
                User u = me(c);
                String kind = kind(c.get("type"));
                List<Post> l = new ArrayList<>();
                for (int id : u.favourites) {
                    Post p = s.posts.get(id);
                    if (p != null && p.kind.equals(kind)) l.add(0, p);
                }
                return rows(page(l, c), c);
            }

            // ---- publish ----
            case "carRelease":
                return publish(c, State.W_CAR);
            case "carTransfer":
                return publish(c, State.W_TRANSFER);
            case "goodsRelease":
                return publish(c, State.W_GOODS);
            case "jobsRelease":
                return publish(c, State.W_JOB);
            case "leftNumber": {
                User u = me(c);
                String op = c.get("operationType");
                int free = s.configInt("2".equals(op) ? "freeRefresh" : "freeRelease");
                return one("leftNumber", Math.max(0, free - s.used(u, op, kind(c.get("type")))));
            }
            case "personnelContactList": {
                User u = me(c);
                List<Contact> l = new ArrayList<>();
                for (Contact k : s.contacts.values()) if (k.ownerId == u.id) l.add(k);
                if (!c.get("page").isEmpty()) l = page(l, c);
                List<Object> rows = new ArrayList<>();
                for (Contact k : l) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("id", k.id);
                    r.put("name", k.name);
                    r.put("phone", k.phone);
                    r.put("type", k.type);
                    rows.add(r);
                }
                return rows;
            }

            // ---- my listings ----
            case "myCarReleaseList":
                return mine(c, State.W_CAR);
            case "myCarTransferList":
                return mine(c, State.W_TRANSFER);
            case "myGoodsSourceList":
                return mine(c, State.W_GOODS);
            case "myJobsList":
                return mine(c, State.W_JOB);
            case "deleteMyCarRelease":
                return delete(c, State.W_CAR);
            case "deleteCarTransfer":
                return delete(c, State.W_TRANSFER);
            case "deleteMyGoodsSource":
                return delete(c, State.W_GOODS);
            case "deleteMyJobs":
                return delete(c, State.W_JOB);
            case "refresh": {
                User u = me(c);
                Post p = own(u, c, kind(c.get("type")));
                spendQuota(u, "2", p.kind, c.getInt("refreshMethod", 0), "3", "免费刷新次数已用完", "请先支付刷新费用");
                p.updated = System.currentTimeMillis();
                if (!c.get("coordinates").isEmpty() && !c.get("coordinates").equals(",")) {
                    p.fields.put("coordinates", c.get("coordinates"));
                }
                if (!c.get("placeName").isEmpty()) p.fields.put("placeName", c.get("placeName"));
                return msg(c, "刷新成功", null);
            }
            case "leftTopHours": {
                Post p = found(s.post(c.get("id"), kind(c.get("type"))));
                return one("leftTopHours", leftTopHours(p));
            }
            case "setTop": {
                User u = me(c);
                Post p = own(u, c, kind(c.get("type")));
                int hours = c.getInt("topHours", 0);
                if (hours <= 0 || hours > leftTopHours(p)) throw new ApiError("当前置顶时间已满额");
                if ("1".equals(s.config("needPay")) && !s.takeCredit(u, "4")) throw new ApiError("请先支付置顶费用");
                p.topUntil = Math.max(System.currentTimeMillis(), p.topUntil) + hours * 3600_000L;
                return msg(c, "置顶成功", null);
            }

            // ---- money ----
            case "balancePayment": {
                User u = me(c);
                double money = c.getMoney("money");
                if (money <= 0) throw new ApiError("金额不正确");
                if (money > u.balance + 1e-9) throw new ApiError("余额不足");
                u.balance -= money;
                String type = c.get("type");
                s.addRecord(u.id, money, "2", "balancePayment type " + type);
                Integer n = u.credits.get(type);
                u.credits.put(type, n == null ? 1 : n + 1);
                return msg(c, "支付成功", null);
            }
            case "carReleasePayment":
            case "carTransferPayment":
            case "goodsReleasePayment":
            case "jobsReleasePayment":
            case "refreshPayment":
            case "setTopPayment":
            case "rechargePayment":
                return pay(c, name);
            case "balance":
                return one("balance", State.money(me(c).balance));
            case "balanceDetailsList": {
                User u = me(c);
                List<Record> l = new ArrayList<>();
                for (Record r : s.records.values()) if (r.userId == u.id) l.add(0, r);
                List<Object> rows = new ArrayList<>();
                for (Record r : page(l, c)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", r.id);
                    m.put("money", r.money);
                    m.put("type", r.type);
                    m.put("consumptionTime", State.fmt(r.time, TIME));
                    rows.add(m);
                }
                return rows;
            }
            case "myTeamList": {
                User u = me(c);
                List<User> l = new ArrayList<>();
                for (User t : s.users.values()) if (t.invitedBy == u.id) l.add(0, t);
                List<Object> rows = new ArrayList<>();
                for (User t : page(l, c)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("account", t.phone);
                    m.put("createTime", State.fmt(t.created, TIME));
                    m.put("imgUrl", c.abs(t.imgUrl));
                    m.put("money", State.money(s.configMoney("invitationMoney")));
                    rows.add(m);
                }
                return rows;
            }

            // ---- mine ----
            case "personnelHomePageInfo": {
                User u = me(c);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("imgUrl", c.abs(u.imgUrl));
                m.put("phone", u.phone);
                m.put("certificationType", u.certificationType);
                m.put("certificationStatus", u.certificationStatus);
                m.put("inviteCode", u.inviteCode);
                return m;
            }
            case "personnelInfo": {
                User u = me(c);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("absoluteImgUrl", c.abs(u.imgUrl));
                m.put("relativeImgUrl", u.imgUrl);
                m.put("account", u.account);
                m.put("name", u.name);
                m.put("phone", u.phone);
                return m;
            }
            case "savePersonnelInfo": {
                User u = me(c);
                String phone = c.get("phone");
                if (!phone.isEmpty() && !phone.equals(u.phone)) {
                    if (s.byPhone(phone) != null) throw new ApiError("该手机号已被使用");
                    u.phone = phone;
                }
                u.account = c.get("account");
                u.name = c.get("name");
                if (!c.get("imgUrl").isEmpty()) u.imgUrl = c.get("imgUrl");
                return msg(c, "保存成功", null);
            }
            case "personnelCertificationSave":
            case "companyCertificationSave": {
                User u = me(c);
                if (u.certificationStatus == 2) throw new ApiError("认证审核中");
                if (u.certificationStatus == 3) throw new ApiError("已认证");
                List<String> imgs = split(c.get("imgList"));
                if (imgs.isEmpty()) throw new ApiError("请上传图片");
                boolean personal = name.startsWith("personnel");
                u.certificationType = personal ? 1 : 2;
                u.certificationStatus = 2;
                u.certName = c.get("name");
                u.idCard = personal ? c.get("idCard") : "";
                u.companyName = personal ? "" : c.get("companyName");
                u.certImgs = imgs;
                return msg(c, "提交成功，等待审核", null);
            }
            case "personnelCertificationDetails":
            case "companyCertificationDetails": {
                User u = me(c);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", u.certName);
                if (name.startsWith("personnel")) m.put("idCard", u.idCard);
                else m.put("companyName", u.companyName);
                List<String> imgs = new ArrayList<>();
                for (String i : u.certImgs) imgs.add(c.abs(i));
                m.put("imgList", imgs);
                return m;
            }
            case "savePersonnelContact":
            case "addContact": {
                User u = me(c);
                checkContact(c);
                s.addContact(u.id, c.get("name"), c.get("phone"), c.getInt("type", 2));
                return msg(c, "添加成功", null);
            }
            case "editPersonnelContact": {
                User u = me(c);
                checkContact(c);
                Contact k = s.contacts.get(c.getInt("id", -1));
                if (k == null || k.ownerId != u.id) throw new ApiError("联系人不存在");
                k.name = c.get("name");
                k.phone = c.get("phone");
                int type = c.getInt("type", 0);
                if (type == 1 || type == 2) k.type = type; // "0": the default switch was not touched
                if (k.type == 1) {
                    for (Contact o : s.contacts.values()) if (o != k && o.ownerId == u.id && o.type == 1) o.type = 2;
                }
                return msg(c, "保存成功", null);
            }
            case "deletePersonnelContact": {
                User u = me(c);
                Contact k = s.contacts.get(c.getInt("id", -1));
                if (k == null || k.ownerId != u.id) throw new ApiError("联系人不存在");
                s.contacts.remove(k.id);
                return msg(c, "删除成功", null);
            }
            case "upload": {
                if (c.uploads.isEmpty()) throw new ApiError("没有文件");
                List<String> rel = StubServer.storeUploads(s, c);
                List<String> abs = new ArrayList<>();
                for (String r : rel) abs.add(c.abs(r));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("absoluteUrls", abs);
                m.put("relativeUrls", rel);
                return msg(c, "上传成功", m);
            }
            default:
                throw new ApiError("接口不存在: " + name);
        }
    }

    // ---- account helpers ----

    private static String phone(Ctx c) {
        String p = c.get("phone");
        if (p.isEmpty()) throw new ApiError("请输入手机号码");
        return p;
    }

    private Object login(Ctx c, User u) {
        u.token = s.newToken();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("personnelId", u.id);
        m.put("token", u.token);
        return msg(c, "登录成功", m);
    }

    /** The user of the token (header, else form); personnelId, when sent, must be that user. */
    private User me(Ctx c) {
        String token = c.header("token").isEmpty() ? c.get("token") : c.header("token");
        User u = s.byToken(token);
        if (u == null) throw new ApiError("请先登录");
        String pid = c.get("personnelId");
        if (!pid.isEmpty() && !pid.equals(String.valueOf(u.id))) throw new ApiError("登录已失效，请重新登录");
        return u;
    }

    private User viewer(Ctx c) {
        return s.byToken(c.header("token").isEmpty() ? c.get("token") : c.header("token"));
    }

    private static String kind(String type) {
        int t;
        try {
            t = Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            t = 0;
        }
        if (t < 1 || t > 4) throw new ApiError("类型不正确");
        return KINDS[t - 1];
    }

    private static Post found(Post p) {
        if (p == null) throw new ApiError("信息不存在或已删除");
        return p;
    }

    private Post own(User u, Ctx c, String kind) {
        Post p = found(s.post(c.get("id"), kind));
        if (p.ownerId != u.id) throw new ApiError("只能操作自己发布的信息");
        return p;
    }

    private static void checkContact(Ctx c) {
        if (c.get("name").isEmpty()) throw new ApiError("请填写姓名");
        if (c.get("phone").isEmpty()) throw new ApiError("请填写电话号码");
    }

    // ---- news ----

    private List<Object> news(Ctx c, int page, int limit) {
        List<Object> rows = new ArrayList<>();
        int from = (Math.max(page, 1) - 1) * limit, i = 0;
        for (JsonElement e : s.array("news")) {
            if (i >= from && i < from + limit) rows.add(newsRow(e.getAsJsonObject()));
            i++;
        }
        return rows;
    }

    private static Map<String, Object> newsRow(JsonObject n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.get("id").getAsInt());
        m.put("title", n.get("title").getAsString());
        m.put("createTime", n.get("createTime").getAsString().substring(0, 16));
        return m;
    }

    // ---- posts ----

    /** Free quota, or a balance payment made for it; with pay mode off, nothing is charged. */
    private void spendQuota(User u, String op, String kind, int method, String creditType, String noFree, String noPay) {
        boolean needPay = "1".equals(s.config("needPay"));
        int left = s.configInt("2".equals(op) ? "freeRefresh" : "freeRelease") - s.used(u, op, kind);
        if (needPay && method != 0) {
            if (!s.takeCredit(u, creditType)) throw new ApiError(noPay);
        } else if (left > 0) {
            s.use(u, op, kind);
        } else if (needPay) {
            throw new ApiError(noFree);
        }
    }

    private Object publish(Ctx c, String kind) {
        User u = me(c);
        String[] required;
        if (kind.equals(State.W_GOODS)) required = new String[]{"startPlaceName", "endPlaceName", "cargoName"};
        else if (kind.equals(State.W_JOB)) required = new String[]{"jobType", "carType", "placeName"};
        else required = new String[]{"carType", "placeName", "coordinates"};
        for (String r : required) if (c.get(r).isEmpty()) throw new ApiError("缺少参数: " + r);
        spendQuota(u, "1", kind, c.getInt("releaseMethod", 0), "1", "免费发布次数已用完", "请先支付发布费用");
        Map<String, String> f = new LinkedHashMap<>(c.p);
        f.remove("token");
        Post p = s.addPost(kind, u.id, f);
        if (kind.equals(State.W_GOODS)) matchGoods(p);
        return msg(c, "发布成功", null);
    }

    /** Matched-cargo messages: owners of car sources in the goods' matching city or province. */
    private void matchGoods(Post goods) {
        String method = goods.get("matchingMethod");
        String where = "0".equals(method) ? goods.get("matchingCity") : "1".equals(method) ? goods.get("matchingProvince") : "";
        if (where.isEmpty()) return;
        List<String> start = split(goods.get("startPlaceName")), end = split(goods.get("endPlaceName"));
        String text = "有新的货源匹配您的车源：" + String.join("", start) + " → " + String.join("", end) + " " + goods.get("cargoName");
        List<Integer> told = new ArrayList<>();
        for (Post car : new ArrayList<>(s.posts.values())) {
            if (!car.kind.equals(State.W_CAR) || car.ownerId == goods.ownerId || told.contains(car.ownerId)) continue;
            List<String> place = split(car.get("placeName"));
            int idx = "0".equals(method) ? 1 : 0;
            if (place.size() > idx && (place.get(idx).contains(where) || where.contains(place.get(idx)))) {
                s.addMessage(car.ownerId, text, 1, goods.id);
                told.add(car.ownerId);
            }
        }
    }

    private Object delete(Ctx c, String kind) {
        User u = me(c);
        Post p = own(u, c, kind);
        s.posts.remove(p.id);
        for (User o : s.users.values()) o.favourites.remove(p.id);
        return msg(c, "删除成功", null);
    }

    private int leftTopHours(Post p) {
        long active = Math.max(0, p.topUntil - System.currentTimeMillis());
        int activeHours = (int) ((active + 3600_000L - 1) / 3600_000L);
        return Math.max(0, s.configInt("maxTopHours") - activeHours);
    }

    private Object mine(Ctx c, String kind) {
        User u = me(c);
        List<Post> l = new ArrayList<>();
        for (Post p : s.posts.values()) if (p.kind.equals(kind) && p.ownerId == u.id) l.add(p);
        l.sort(Comparator.comparingLong((Post p) -> p.updated).thenComparingInt(p -> p.id).reversed());
        return rows(page(l, c), c);
    }

    private Object list(Ctx c, String kind) {
        String region = c.get("region"), carType = c.get("carType"), keyword = c.get("keyword");
        List<Post> l = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (!p.kind.equals(kind)) continue;
            if (!carType.isEmpty() && !carType.equals(p.get("carType"))) continue;
            if (!region.isEmpty() && !inRegion(split(p.get("placeName")), region)) continue;
            if (kind.equals(State.W_GOODS)) {
                if (!c.get("type").isEmpty() && !c.get("type").equals(p.get("type"))) continue;
                if (!c.get("startPlaceName").isEmpty() && !inRegion(split(p.get("startPlaceName")), c.get("startPlaceName"))) continue;
                if (!c.get("endPlaceName").isEmpty() && !inRegion(split(p.get("endPlaceName")), c.get("endPlaceName").replace(" ", ""))) continue;
            }
            if (kind.equals(State.W_JOB) && !c.get("jobType").isEmpty() && !c.get("jobType").equals(p.get("jobType"))) continue;
            if (!keyword.isEmpty() && !String.join(" ", p.fields.values()).contains(keyword)) continue;
            l.add(p);
        }
        String sort = c.get("distance");
        double[] here = coords(c.get("coordinates"));
        Comparator<Post> order = Comparator.comparing((Post p) -> !p.isTop())
                .thenComparing(Comparator.comparingLong((Post p) -> p.updated).reversed())
                .thenComparing(Comparator.comparingInt((Post p) -> p.id).reversed());
        if (here != null && ("0".equals(sort) || "1".equals(sort))) {
            Comparator<Post> byDistance = Comparator.comparingDouble(p -> {
                Double d = distance(here, p);
                return d == null ? Double.MAX_VALUE : d;
            });
            order = "0".equals(sort) ? byDistance : byDistance.reversed();
        }
        l.sort(order);
        return rows(page(l, c), c);
    }

    /** region is a city, or a city and district run together (either order); place is prov,city,district. */
    private static boolean inRegion(List<String> place, String region) {
        String joined = String.join("", place);
        if (joined.contains(region)) return true;
        String city = place.size() > 1 ? place.get(1) : "", dist = place.size() > 2 ? place.get(2) : "";
        if (city.isEmpty()) return false;
        String rest = region.replace(city, "");
        return region.contains(city) && (rest.isEmpty() || rest.equals(dist));
    }

    private List<Object> rows(List<Post> posts, Ctx c) {
        List<Object> rows = new ArrayList<>();
        for (Post p : posts) rows.add(row(p, c));
        return rows;
    }

    /** Every field any list, detail or "my" model of the post's kind reads. */
    private Map<String, Object> row(Post p, Ctx c) {
        User owner = s.users.get(p.ownerId);
        User viewer = viewer(c);
        Contact contact = s.contacts.get(parseInt(p.get("personnelContactId")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("updateTime", State.fmt(p.updated, TIME));
        m.put("isTop", p.isTop() ? "1" : "0");
        m.put("certificationStatus", owner == null ? 1 : owner.certificationStatus);
        m.put("name", contact != null ? contact.name : owner != null ? (owner.name.isEmpty() ? owner.phone : owner.name) : "");
        m.put("phone", contact != null ? contact.phone : owner != null ? owner.phone : "");
        m.put("userImgUrl", owner == null ? "" : c.abs(owner.imgUrl));
        m.put("imgUrl", owner == null ? "" : c.abs(owner.imgUrl));
        m.put("isCollection", viewer != null && viewer.favourites.contains(p.id));
        m.put("placeName", String.join("", split(p.get("placeName"))));
        Double d = distance(coords(c.get("coordinates")), p);
        m.put("distance", d == null ? "" : String.format("%.1fkm", d));
        String attributes = String.join(" ", split(p.get("typeDataOne") + "," + p.get("typeDataTwo") + "," + p.get("typeDataThree")));
        List<String> imgs = new ArrayList<>();
        for (String i : split(p.get("imgUrls"))) imgs.add(c.abs(i));
        if (p.kind.equals(State.W_CAR) || p.kind.equals(State.W_TRANSFER)) {
            m.put("imgUrls", imgs);
            if (!imgs.isEmpty()) m.put("imgUrl", imgs.get(0));
        }
        switch (p.kind) {
            case State.W_CAR: {
                m.put("carName", p.get("carType"));
                m.put("attributes", attributes);
                m.put("coordinates", p.get("coordinates"));
                List<String> ll = split(p.get("coordinates"));
                m.put("latitude", ll.size() == 2 ? ll.get(0) : "0");
                m.put("longitude", ll.size() == 2 ? ll.get(1) : "0");
                break;
            }
            case State.W_TRANSFER:
                m.put("carName", (p.get("brand") + " " + p.get("carType")).trim());
                m.put("attributes", attributes);
                m.put("productionTime", p.get("productionTime"));
                m.put("mileage", p.get("mileage"));
                m.put("emissionStandards", standard(p.get("emissionStandards")));
                m.put("price", p.get("price"));
                m.put("carIntroduce", p.get("carIntroduce"));
                break;
            case State.W_GOODS: {
                List<String> st = split(p.get("startPlaceName")), en = split(p.get("endPlaceName"));
                m.put("startPlaceName", st.size() > 1 ? String.join(" ", st.subList(1, st.size())) : String.join(" ", st));
                m.put("endPlaceName", en.size() > 1 ? String.join(" ", en.subList(1, en.size())) : String.join(" ", en));
                m.put("startProvince", part(st, 0));
                m.put("startCity", part(st, 1));
                m.put("startArea", part(st, 2));
                m.put("endProvince", part(en, 0));
                m.put("endCity", part(en, 1));
                m.put("endArea", part(en, 2));
                String cars = p.get("carType").isEmpty() ? "" : p.get("carType") + (p.get("carCount").isEmpty() ? "" : "×" + p.get("carCount"));
                m.put("attributes", String.join(" ", split(p.get("cargoName") + "," + p.get("weight") + "," + cars + "," + attributes.replace(" ", ","))));
                m.put("type", p.get("type"));
                m.put("departureTime", p.get("departureTime"));
                m.put("price", p.get("price"));
                if (!p.get("phone").isEmpty()) m.put("phone", p.get("phone"));
                break;
            }
            default: // job
                m.put("jobType", p.get("jobType"));
                m.put("carType", p.get("carType"));
                m.put("carName", p.get("carType"));
                m.put("workExperience", p.get("workExperience"));
        }
        return m;
    }

    private String standard(String id) {
        for (JsonElement e : s.array("carStands")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("content").getAsString();
        }
        return id;
    }

    private static String part(List<String> l, int i) {
        return l.size() > i ? l.get(i) : "";
    }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double[] coords(String s) {
        List<String> l = split(s);
        if (l.size() != 2) return null;
        try {
            return new double[]{Double.parseDouble(l.get(0)), Double.parseDouble(l.get(1))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km between "lat,lng" here and the post's coordinates. */
    private static Double distance(double[] here, Post p) {
        double[] there = coords(p.get("coordinates"));
        if (here == null || there == null) return null;
        double la1 = Math.toRadians(here[0]), la2 = Math.toRadians(there[0]);
        double dla = la2 - la1, dlo = Math.toRadians(there[1] - here[1]);
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static <T> List<T> page(List<T> all, Ctx c) {
        int page = Math.max(1, c.getInt("page", 1)), limit = Math.max(1, c.getInt("limit", 10));
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    // ---- Alipay / WeChat: an order is made and answered, nothing is credited ----

    private Object pay(Ctx c, String purpose) {
        User u = me(c);
        double money = c.getMoney("money");
        if (money <= 0) throw new ApiError("金额不正确");
        String payType = c.get("payType");
        if (!payType.equals("1") && !payType.equals("2")) throw new ApiError("请选择支付方式");
        PayOrder o = newOrder(s, u, money, payType, purpose, c.p);
        return msg(c, "下单成功", one("order", payType.equals("1") ? aliOrder(s, o)
                : StubServer.GSON.toJson(wxParams(s, o))));
    }

    static PayOrder newOrder(State s, User u, double money, String payType, String purpose, Map<String, String> params) {
        PayOrder o = new PayOrder();
        o.no = State.fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + s.nextId();
        o.userId = u.id;
        o.money = money;
        o.payType = payType;
        o.purpose = purpose;
        o.params.putAll(params);
        o.params.remove("token");
        s.payOrders.put(o.no, o);
        return o;
    }

    /** The order string that Alipay's PayTask.payV2 takes (signed here with a stand-in MD5). */
    static String aliOrder(State s, PayOrder o) {
        String biz = "{\"out_trade_no\":\"" + o.no + "\",\"total_amount\":\"" + State.money(o.money)
                + "\",\"subject\":\"" + o.purpose + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String q = "app_id=" + s.config("aliAppId") + "&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&out_trade_no=" + o.no + "&sign_type=RSA2&timestamp=" + enc(State.fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"))
                + "&total_amount=" + State.money(o.money) + "&version=1.0";
        // Alipay checks sign as a Base64 RSA2 (SHA256withRSA) signature, made with the merchant's
        // private key over the sorted parameters. Here it is the MD5 hex digest of the unencoded
        // query, while sign_type still says RSA2.
        return q + "&sign=" + State.md5(q);
    }

    /** The prepay parameters for WeChat's PayReq. */
    static Map<String, Object> wxParams(State s, PayOrder o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appid", s.config("wxAppId"));
        m.put("partnerid", s.config("wxPartnerId"));
        // WeChat Pay issues prepayid from its unified-order call. Here it is only "wx" plus the
        // local order number, and WeChat is never called.
        m.put("prepayid", "wx" + o.no);
        m.put("package", "Sign=WXPay");
        m.put("noncestr", State.md5(o.no).substring(0, 16));
        m.put("timestamp", (int) (System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : m.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // WeChat Pay's APP signature is an MD5 over the parameters sorted by name, with "&key="
        // and the merchant key appended. This stub hashes them in insertion order, ending with a
        // trailing "&" and no key.
        m.put("sign", State.md5(sb.toString()).toUpperCase());
        return m;
    }

    private static String enc(String v) {
        try {
            return java.net.URLEncoder.encode(v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
