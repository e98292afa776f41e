package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.*;

/**
 * Track points (TrackPointApi), emergency contacts and help (EmeApi) and feedback (ObjectionApi).
 */
class RecordRoutes {

    static void register() {
        route("POST", "trackPoint", RecordRoutes::uploadPoint);
        route("GET", "trackPoint/list", RecordRoutes::listPoints);
        route("POST", "eme", RecordRoutes::addContact);
        route("GET", "eme/list", RecordRoutes::listContacts);
        route("DELETE", "eme/{emeId}", RecordRoutes::deleteContact);
        route("POST", "eme/sendEmeMsg", RecordRoutes::sendHelp);
        route("POST", "objection", RecordRoutes::objection);
    }

    /** 保存请求会员的一个轨迹点 */
    private static JsonObject uploadPoint(StubServer.Request r) {
        Store.Member me = r.member();
        Store.Point point = r.json(Store.Point.class);
        if (isBlank(point.lat) || isBlank(point.lng)) {
            throw new Fail(ERROR, "经纬度不能为空");
        }
        point.trackPointId = Store.nextId();
        point.memberId = me.memberId;
        point.phonenumber = me.phonenumber;
        point.createTime = format(point.createTime == null ? new Date() : parseDate(point.createTime));
        Store.points.add(point);
        return ok(String.valueOf(point.trackPointId));
    }

    /** 一个会员在两个时间之间的轨迹点，旧的在前；只有本人和允许其查看的好友能查 */
    private static JsonObject listPoints(StubServer.Request r) {
        Store.Member me = r.member();
        Long memberId = r.queryLong("memberId");
        String phone = r.query("phonenumber");
        Store.Member member = memberId != null ? Store.memberById(memberId) : phone != null ? Store.memberByPhone(phone) : me;
        if (member == null) {
            throw new Fail(NOT_FOUND, "用户不存在");
        }
        Store.Friend back = Store.friendRow(member.memberId, me.memberId);
        if (member != me && (back == null || "0".equals(back.allowVisibility))) {
            throw new Fail(FORBIDDEN, "无权查看TA的轨迹");
        }
        Date start = parseDate(r.query("createStartTime"));
        Date end = parseDate(r.query("createEndTime"));
        List<Store.Point> rows = new ArrayList<>();
        for (Store.Point p : Store.points) {
            Date time = parseDate(p.createTime);
            if (p.memberId.equals(member.memberId) && (start == null || !time.before(start)) && (end == null || !time.after(end))) {
                rows.add(p);
            }
        }
        rows.sort(Comparator.comparing((Store.Point p) -> p.createTime).thenComparing(p -> p.trackPointId));
        return rows(rows, rows.size());
    }

    private static JsonObject addContact(StubServer.Request r) {
        Store.Member me = r.member();
        Store.Contact contact = r.json(Store.Contact.class);
        if (isBlank(contact.contanctName) || isBlank(contact.contanctPhonenumber)) {
            throw new Fail(ERROR, "请输入联系人名称和联系人电话号码");
        }
        Store.Member registered = Store.memberByPhone(contact.contanctPhonenumber.trim());
        contact.emeId = Store.nextId();
        contact.contanctId = registered == null ? null : registered.memberId;
        contact.memberId = me.memberId;
        contact.memberPhonenumber = me.phonenumber;
        contact.createTime = new Date();
        Store.contacts.add(contact);
        return ok(contact);
    }

    private static JsonObject listContacts(StubServer.Request r) {
        Long memberId = r.queryLong("memberId");
        Store.Member me = FriendRoutes.own(r, memberId == null ? r.member().memberId : memberId);
        List<Store.Contact> rows = contactsOf(me);
        return rows(rows, rows.size());
    }

    private static JsonObject deleteContact(StubServer.Request r) {
        Store.Member me = r.member();
        Long emeId = r.pathLong("emeId");
        if (!Store.contacts.removeIf(c -> c.emeId.equals(emeId) && c.memberId.equals(me.memberId))) {
            throw new Fail(NOT_FOUND, "紧急联系人不存在");
        }
        return ok(true);
    }

    /** 给会员的每个紧急联系人记一条求助，并打印要发出的短信 */
    private static JsonObject sendHelp(StubServer.Request r) {
        Store.Member me = r.member();
        Store.EmeRecord body = r.json(Store.EmeRecord.class);
        List<Store.Contact> contacts = contactsOf(me);
        if (contacts.isEmpty()) {
            throw new Fail(ERROR, "您还没有添加紧急联系人，请添加！");
        }
        for (Store.Contact c : contacts) {
            Store.EmeRecord record = new Store.EmeRecord();
            record.emeRecordId = Store.nextId();
            record.memberId = me.memberId;
            record.emePosition = body.emePosition;
            record.lat = body.lat;
            record.lng = body.lng;
            record.emeRemark = body.emeRemark;
            record.contanctId = c.emeId;
            record.contanctPhonenumber = c.contanctPhonenumber;
            record.isSendSms = "Y";
            record.isReadMsg = "N";
            record.createTime = new Date();
            Store.emeRecords.add(record);
            // No SMS is sent here: the message text is only printed to standard output, though
            // each record still has isSendSms set to "Y".
            System.out.println("[stub-server] SMS to " + c.contanctPhonenumber + ": 【紧急求助】" + c.contanctName + "，您的联系人"
                    + me.phonenumber + "在" + body.emePosition + "（" + body.lat + "," + body.lng + "）发出紧急求助，请尽快联系TA。");
        }
        return ok("已发送给" + contacts.size() + "位紧急联系人");
    }

    private static List<Store.Contact> contactsOf(Store.Member member) {
        List<Store.Contact> rows = new ArrayList<>();
        for (Store.Contact c : Store.contacts) {
            if (c.memberId.equals(member.memberId)) rows.add(c);
        }
        return rows;
    }

    private static JsonObject objection(StubServer.Request r) {
        Store.Member me = r.member();
        Store.Objection objection = r.json(Store.Objection.class);
        if (isBlank(objection.objectionContent)) {
            throw new Fail(ERROR, "反馈内容不能为空");
        }
        objection.objectionId = Store.nextId();
        objection.memberId = me.memberId;
        objection.memberPhone = me.phonenumber;
        objection.isRely = "N";
        objection.createTime = new Date();
        Store.objections.add(objection);
        return ok("反馈成功");
    }
}
