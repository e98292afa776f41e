/*
 * Answers account, config and payment calls from the shared Store and settings, without contacting
 * any SMS, login or payment service; jg/verifyToken always fails, so login works only with a
 * printed code or the demo phone and code.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.UUID;

import static stubserver.StubServer.*;

/**
 * Accounts (AccountApi), app-wide endpoints (CommonApi) and payments (PayApi).
 */
class AccountRoutes {

    private static final SecureRandom random = new SecureRandom();
    private static final long CODE_VALID_MS = 5 * 60 * 1000L;

    static void register() {
        route("POST", "send/{phone}", AccountRoutes::sendCode);
        route("POST", "login", AccountRoutes::login);
        route("GET", "info", r -> ok(view(r.member())));
        route("GET", "refreshUser", r -> ok(view(r.member())));
        route("POST", "logout", AccountRoutes::logout);
        route("DELETE", "common/deleteAccount/{memberId}", AccountRoutes::deleteAccount);
        route("GET", "common/init", AccountRoutes::config);
        route("GET", "common/recharge/list", r -> rows(settings.get("rechargePlans"), settings.getAsJsonArray("rechargePlans").size()));
        route("GET", "common/getUpdateInfo", AccountRoutes::updateInfo);
        route("POST", "jg/verifyToken", r -> envelope(ERROR, "一键登录服务不可用，请使用验证码登录"));
        route("GET", "alipay/getOrderStr", AccountRoutes::alipayOrder);
        route("GET", "wechat/createOrder", r -> wechatOrder(r, "wechat"));
        route("GET", "wechat/createOrderLkl", r -> wechatOrder(r, "lkl"));
        route("GET", "alipay/alipaySuccessRefresh", r -> ok(view(r.member())));
    }

    /** 生成验证码并打印在控制台（代替短信网关） */
    private static JsonObject sendCode(StubServer.Request r) {
        String phone = r.path.get("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(ERROR, "手机号码格式错误");
        }
        Store.Code code = new Store.Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expiresAt = new Date().getTime() + CODE_VALID_MS;
        Store.codes.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": 您的验证码是 " + code.code + "，5分钟内有效。");
        return ok("验证码已发送");
    }

    /** 验证码（或演示手机号的测试验证码）登录，首次登录即注册，返回 token */
    private static JsonObject login(StubServer.Request r) {
        JsonObject body = r.json(JsonObject.class);
        String phone = text(body, "phonenumber");
        String code = text(body, "code");
        if (isBlank(phone) || isBlank(code)) {
            throw new Fail(ERROR, "手机号码和验证码不能为空");
        }
        Store.Code sent = Store.codes.get(phone);
        boolean demo = phone.equals(settings.get("demoPhone").getAsString()) && code.equals(settings.get("demoCode").getAsString());
        boolean valid = sent != null && sent.code.equals(code) && sent.expiresAt > new Date().getTime();
        if (!demo && !valid) {
            throw new Fail(ERROR, "验证码错误或已过期");
        }
        Store.codes.remove(phone);
        Store.Member member = Store.memberByPhone(phone);
        if (member == null) {
            member = new Store.Member();
            member.memberId = Store.nextId();
            member.phonenumber = phone;
            member.memberName = phone;
            member.nickName = "用户" + phone.substring(phone.length() - 4);
            member.createTime = new Date();
            Store.members.add(member);
        }
        member.loginIp = r.ip;
        member.loginDate = new Date();
        String token = UUID.randomUUID().toString().replace("-", "");
        Store.tokens.put(token, member.memberId);
        return ok(token);
    }

    private static JsonObject logout(StubServer.Request r) {
        if (r.token != null) {
            Store.tokens.remove(r.token);
        }
        return ok("退出成功");
    }

    /** 删除会员和属于他的一切 */
    private static JsonObject deleteAccount(StubServer.Request r) {
        Long id = r.member().memberId;
        if (!id.equals(r.pathLong("memberId"))) {
            throw new Fail(FORBIDDEN, "只能注销自己的账号");
        }
        Store.members.removeIf(m -> m.memberId.equals(id));
        Store.tokens.values().removeIf(id::equals);
        Store.friends.removeIf(f -> f.ownerId.equals(id) || f.friendId.equals(id));
        Store.applies.removeIf(a -> a.applyMemberId.equals(id) || a.targetMemberId.equals(id));
        Store.messages.removeIf(m -> m.memberId.equals(id));
        Store.points.removeIf(p -> p.memberId.equals(id));
        Store.contacts.removeIf(c -> c.memberId.equals(id));
        Store.emeRecords.removeIf(e -> e.memberId.equals(id));
        Store.objections.removeIf(o -> o.memberId.equals(id));
        Store.orders.removeIf(o -> o.memberId.equals(id));
        return ok(true);
    }

    private static JsonObject config(StubServer.Request r) {
        JsonObject config = settings.getAsJsonObject("config").deepCopy();
        config.add("demoPhone", settings.get("demoPhone"));
        return ok(config);
    }

    /** 最新安装包，只有比当前版本新时才返回 */
    private static JsonObject updateInfo(StubServer.Request r) {
        Long current = r.queryLong("curVersionNum");
        JsonObject pack = settings.getAsJsonObject("appPackage");
        boolean newer = current == null || pack.get("versionNum").getAsLong() > current;
        if ("Y".equals(pack.get("isPublished").getAsString()) && newer) {
            return ok(pack);
        }
        return ok(null);
    }

    /** 会员的当前状态：是否会员、是否有会员好友 */
    static Store.Member view(Store.Member member) {
        member.isMember = Store.isVip(member) ? "Y" : "N";
        member.haveFriendVip = false;
        for (Store.Friend f : Store.friends) {
            Store.Member friend = f.ownerId.equals(member.memberId) ? Store.memberById(f.friendId) : null;
            if (friend != null && Store.isVip(friend)) {
                member.haveFriendVip = true;
            }
        }
        return member;
    }

    /** 按充值项下单，不收钱 */
    private static Store.Order createOrder(StubServer.Request r, String payType) {
        Store.Member member = r.member();
        Long settingId = r.queryLong("rechargeId");
        JsonObject plan = null;
        for (JsonElement e : settings.getAsJsonArray("rechargePlans")) {
            if (settingId != null && e.getAsJsonObject().get("settingId").getAsLong() == settingId) {
                plan = e.getAsJsonObject();
            }
        }
        if (plan == null) {
            throw new Fail(NOT_FOUND, "充值项不存在");
        }
        BigDecimal price = plan.get("actualPrice").getAsBigDecimal();
        String amount = r.query("amount");
        if (amount == null || new BigDecimal(amount).compareTo(price) != 0) {
            throw new Fail(ERROR, "充值金额不符");
        }
        Store.Order order = new Store.Order();
        order.orderNo = "T" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Store.nextId();
        order.memberId = member.memberId;
        order.settingId = settingId;
        order.amount = price.setScale(2).toPlainString();
        order.payType = payType;
        order.status = "0";
        order.createTime = new Date();
        Store.orders.add(order);
        return order;
    }

    private static JsonObject alipayOrder(StubServer.Request r) {
        Store.Order order = createOrder(r, "alipay");
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", order.orderNo);
        biz.addProperty("total_amount", order.amount);
        biz.addProperty("subject", "会员充值");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // The string carries no sign or sign_type, which Alipay's app payment requires of an order
        // string a real server builds, so the Alipay client would not accept it as a payable
        // order.
        String orderStr = "app_id=" + settings.getAsJsonObject("pay").get("alipayAppId").getAsString()
                + "&biz_content=" + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&timestamp=" + URLEncoder.encode(format(order.createTime), StandardCharsets.UTF_8)
                + "&version=1.0";
        return ok(orderStr);
    }

    /** 微信 APP 支付的调起参数，按微信的 MD5 规则签名 */
    private static JsonObject wechatOrder(StubServer.Request r, String payType) {
        Store.Order order = createOrder(r, payType);
        JsonObject pay = settings.getAsJsonObject("pay");
        String appId = settings.getAsJsonObject("config").get("wxPayAppid").getAsString();
        String partnerId = pay.get("wxPartnerId").getAsString();
        // Made from the order number; a real prepay id comes from WeChat Pay's order API, which
        // nothing here calls.
        String prepayId = "wx" + order.orderNo;
        String nonceStr = UUID.randomUUID().toString().replace("-", "");
        String timeStamp = String.valueOf(order.createTime.getTime() / 1000);
        String signText = "appid=" + appId + "&noncestr=" + nonceStr + "&package=Sign=WXPay&partnerid=" + partnerId
                + "&prepayid=" + prepayId + "&timestamp=" + timeStamp + "&key=" + pay.get("wxKey").getAsString();
        JsonObject req = new JsonObject();
        req.addProperty("appId", appId);
        req.addProperty("partnerId", partnerId);
        req.addProperty("prepayId", prepayId);
        req.addProperty("packageValue", "Sign=WXPay");
        req.addProperty("nonceStr", nonceStr);
        req.addProperty("timeStamp", timeStamp);
        req.addProperty("sign", md5(signText).toUpperCase());
        return ok(req.toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
