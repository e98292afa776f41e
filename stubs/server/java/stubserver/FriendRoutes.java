/*
 * Serves friend requests, replies, friend lists and messages from the Store collections shared
 * with AccountRoutes; nothing is pushed to the other member, who learns of a request or reply only
 * through the message list and unread counts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.*;

/**
 * Friends (FriendsApi) and messages (MessageApi).
 */
class FriendRoutes {

    /** 好友消息的类型；系统消息为 "1" */
    private static final String FRIEND_MESSAGE = "0";

    static void register() {
        route("POST", "friends/apply", FriendRoutes::apply);
        route("POST", "friends/reply/{applyId}", FriendRoutes::reply);
        route("GET", "friends/list/{id}", FriendRoutes::list);
        route("PUT", "friends", FriendRoutes::rename);
        route("PUT", "friends/settingIsVisible/{myId}/{friendId}", FriendRoutes::setVisible);
        route("DELETE", "friends/delFriend/{myId}/{friendId}", FriendRoutes::delete);
        route("GET", "message/list_and_read", FriendRoutes::listMessages);
        route("GET", "message/count/{memberId}", r -> ok(unread(own(r, r.pathLong("memberId")))));
        route("GET", "message/count/phone/{phoneNumber}", FriendRoutes::countByPhone);
    }

    /** 向已注册的手机号申请好友，双方各得一条消息 */
    private static JsonObject apply(StubServer.Request r) {
        Store.Member me = r.member();
        Store.Apply body = r.json(Store.Apply.class);
        Store.Member target = isBlank(body.targetMemberPhonenumber) ? null : Store.memberByPhone(body.targetMemberPhonenumber.trim());
        if (target == null) {
            throw new Fail(NOT_REGISTERED, "该手机号还没有注册，请邀请TA下载并登录后再添加");
        }
        if (target == me) {
            throw new Fail(ERROR, "不能添加自己为好友");
        }
        if (Store.friendRow(me.memberId, target.memberId) != null) {
            throw new Fail(ERROR, "TA已经是您的好友");
        }
        for (Store.Apply a : Store.applies) {
            if (a.applyMemberId.equals(me.memberId) && a.targetMemberId.equals(target.memberId) && "0".equals(a.applyStatus)) {
                throw new Fail(ERROR, "已向TA发出申请，请等待对方处理");
            }
        }
        Store.Apply apply = new Store.Apply();
        apply.id = Store.nextId();
        apply.applyMemberId = me.memberId;
        apply.applyMemberPhonenumber = me.phonenumber;
        apply.applyRemark = body.applyRemark;
        apply.applyStatus = "0";
        apply.targetMemberId = target.memberId;
        apply.targetMemberName = isBlank(body.targetMemberName) ? target.phonenumber : body.targetMemberName;
        apply.targetMemberPhonenumber = target.phonenumber;
        apply.createTime = new Date();
        Store.applies.add(apply);
        addMessage(me, apply, "01", "好友消息",
                "已向" + target.phonenumber + "提交好友申请，同意后TA将与您共享位置信息", "1");
        addMessage(target, apply, "02", "请求添加好友消息",
                "好友" + me.phonenumber + "向您发出好友申请，同意后您将与TA共享位置信息", "0");
        return ok(true);
    }

    private static void addMessage(Store.Member member, Store.Apply apply, String code, String title, String content, String readFlag) {
        Store.Message message = new Store.Message();
        message.id = Store.nextId();
        message.memberId = member.memberId;
        message.memberPhone = member.phonenumber;
        message.businessId = apply.id;
        message.messageType = FRIEND_MESSAGE;
        message.messageCode = code;
        message.jumpCode = code;
        message.title = title;
        message.content = content;
        message.readFlag = readFlag;
        message.applyStatus = apply.applyStatus;
        message.createTime = apply.createTime;
        Store.messages.add(message);
    }

    /** 被申请人回复："1" 同意，双方成为好友；"2" 拒绝 */
    private static JsonObject reply(StubServer.Request r) {
        Store.Member me = r.member();
        String status = r.form("status");
        Long applyId = r.pathLong("applyId");
        Store.Apply apply = null;
        for (Store.Apply a : Store.applies) {
            if (a.id.equals(applyId)) apply = a;
        }
        if (apply == null) {
            throw new Fail(NOT_FOUND, "好友申请不存在");
        }
        if (!apply.targetMemberId.equals(me.memberId)) {
            throw new Fail(FORBIDDEN, "只能回复发给自己的申请");
        }
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new Fail(ERROR, "回复状态错误");
        }
        if (!"0".equals(apply.applyStatus)) {
            throw new Fail(ERROR, "该申请已处理");
        }
        apply.applyStatus = status;
        for (Store.Message m : Store.messages) {
            if (FRIEND_MESSAGE.equals(m.messageType) && applyId.equals(m.businessId)) {
                m.applyStatus = status;
                if (!m.memberId.equals(me.memberId)) {
                    m.readFlag = "0";   // 申请人有新的结果
                }
            }
        }
        Store.Member applicant = Store.memberById(apply.applyMemberId);
        if ("1".equals(status) && applicant != null && Store.friendRow(me.memberId, applicant.memberId) == null) {
            addFriend(applicant, me, apply.targetMemberName);
            addFriend(me, applicant, applicant.phonenumber);
        }
        return ok(true);
    }

    private static void addFriend(Store.Member owner, Store.Member friend, String name) {
        Store.Friend row = new Store.Friend();
        row.id = Store.nextId();
        row.ownerId = owner.memberId;
        row.friendId = friend.memberId;
        row.friendName = name;
        row.friendPhonenumber = friend.phonenumber;
        row.createTime = new Date();
        Store.friends.add(row);
    }

    /** 好友列表：每个好友的会员状态、是否让我看见、看得见时的最新位置 */
    private static JsonObject list(StubServer.Request r) {
        Store.Member me = own(r, r.pathLong("id"));
        List<Store.Friend> rows = new ArrayList<>();
        for (Store.Friend f : Store.friends) {
            if (!f.ownerId.equals(me.memberId)) continue;
            Store.Member friend = Store.memberById(f.friendId);
            Store.Friend back = Store.friendRow(f.friendId, me.memberId);
            f.isMember = friend != null && Store.isVip(friend) ? "Y" : "N";
            f.visibleStatus = back == null ? "1" : back.allowVisibility;
            f.lastPoint = "0".equals(f.visibleStatus) ? null : Store.lastPoint(f.friendId);
            rows.add(f);
        }
        return rows(rows, rows.size());
    }

    /** 修改好友名称 */
    private static JsonObject rename(StubServer.Request r) {
        Store.Member me = r.member();
        Store.Friend body = r.json(Store.Friend.class);
        Store.Friend row = null;
        for (Store.Friend f : Store.friends) {
            if (f.id.equals(body.id) && f.ownerId.equals(me.memberId)) row = f;
        }
        if (row == null) {
            throw new Fail(NOT_FOUND, "好友不存在");
        }
        if (isBlank(body.friendName)) {
            throw new Fail(ERROR, "好友名称不能为空");
        }
        row.friendName = body.friendName;
        row.updateTime = new Date();
        return ok(true);
    }

    /** 设置好友能否看到我的位置："0" 不能，"1" 能 */
    private static JsonObject setVisible(StubServer.Request r) {
        Store.Member me = own(r, r.pathLong("myId"));
        String visible = r.form("visibleStatus");
        Store.Friend row = Store.friendRow(me.memberId, r.pathLong("friendId"));
        if (row == null) {
            throw new Fail(NOT_FOUND, "好友不存在");
        }
        if (!"0".equals(visible) && !"1".equals(visible)) {
            throw new Fail(ERROR, "可见状态错误");
        }
        row.allowVisibility = visible;
        row.updateTime = new Date();
        return ok(true);
    }

    /** 删除好友，双方的好友关系都结束 */
    private static JsonObject delete(StubServer.Request r) {
        Store.Member me = own(r, r.pathLong("myId"));
        Long friendId = r.pathLong("friendId");
        if (Store.friendRow(me.memberId, friendId) == null) {
            throw new Fail(NOT_FOUND, "好友不存在");
        }
        Store.friends.removeIf(f -> f.ownerId.equals(me.memberId) && f.friendId.equals(friendId)
                || f.ownerId.equals(friendId) && f.friendId.equals(me.memberId));
        return ok(true);
    }

    /** 分页查询某类消息（新的在前），并把这一页标为已读 */
    private static JsonObject listMessages(StubServer.Request r) {
        Store.Member me = r.member();
        String phone = r.query("memberPhone");
        if (phone != null && !phone.equals(me.phonenumber)) {
            throw new Fail(FORBIDDEN, "只能查看自己的消息");
        }
        String type = r.query("messageType");
        Long pageNum = r.queryLong("pageNum");
        Long pageSize = r.queryLong("pageSize");
        int size = pageSize == null || pageSize < 1 ? 10 : pageSize.intValue();
        int from = pageNum == null || pageNum < 1 ? 0 : (pageNum.intValue() - 1) * size;
        List<Store.Message> all = new ArrayList<>();
        for (Store.Message m : Store.messages) {
            if (m.memberId.equals(me.memberId) && (type == null || type.equals(m.messageType))) all.add(m);
        }
        all.sort(Comparator.comparing((Store.Message m) -> m.createTime).thenComparing(m -> m.id).reversed());
        List<Store.Message> page = all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
        JsonArray rows = GSON.toJsonTree(page).getAsJsonArray();
        for (Store.Message m : page) {
            m.readFlag = "1";
        }
        return rows(rows, all.size());
    }

    private static JsonObject countByPhone(StubServer.Request r) {
        Store.Member me = r.member();
        if (!me.phonenumber.equals(r.path.get("phoneNumber"))) {
            throw new Fail(FORBIDDEN, "只能查看自己的消息");
        }
        return ok(unread(me));
    }

    private static long unread(Store.Member member) {
        long count = 0;
        for (Store.Message m : Store.messages) {
            if (m.memberId.equals(member.memberId) && "0".equals(m.readFlag)) count++;
        }
        return count;
    }

    /** 请求的会员，且必须是路径里的那一位 */
    static Store.Member own(StubServer.Request r, Long memberId) {
        Store.Member me = r.member();
        if (!me.memberId.equals(memberId)) {
            throw new Fail(FORBIDDEN, "无权操作其他用户的数据");
        }
        return me;
    }
}
