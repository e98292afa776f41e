package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stub server's data, kept in memory. Field names are those of the app's entities, so Gson
 * writes them as the app reads them; transient fields stay on the server.
 */
class Store {

    static class Member {
        Long memberId;
        String memberName;
        String phonenumber;
        String nickName;
        String status = "0";
        String delFlag = "0";
        String loginIp;
        Date loginDate;
        String memberType;
        String memberTypeName;
        Date rechargeTime;
        Date expirationTime;
        boolean haveFriendVip;
        Integer locationInterval;
        String isMember;
        Date createTime;
        String remark;
    }

    static class Friend {
        Long id;
        Long friendId;
        String friendName;
        String friendPhonenumber;
        String status;
        String remark;
        String isMember;
        Date createTime;
        Date updateTime;
        String allowVisibility = "1";
        String visibleStatus;
        Point lastPoint;
        transient Long ownerId;
    }

    static class Apply {
        Long id;
        Long applyMemberId;
        String applyMemberPhonenumber;
        String applyRemark;
        String applyStatus;
        Long targetMemberId;
        String targetMemberName;
        String targetMemberPhonenumber;
        Date createTime;
    }

    static class Message {
        Long id;
        Long memberId;
        String memberPhone;
        Long businessId;
        String messageType;
        String messageCode;
        String jumpCode;
        String title;
        String content;
        String readFlag;
        String applyStatus;
        Date createTime;
    }

    static class Point {
        Long trackPointId;
        Long memberId;
        String phonenumber;
        String lat;
        String lng;
        String pointDetails;
        String createTime;
    }

    static class Contact {
        Long emeId;
        Long contanctId;
        Long memberId;
        String contanctName;
        String contanctPhonenumber;
        String memberPhonenumber;
        Date createTime;
    }

    static class EmeRecord {
        Long emeRecordId;
        Long memberId;
        String emePosition;
        String lng;
        String lat;
        String emeRemark;
        Long contanctId;
        String contanctPhonenumber;
        String isSendSms;
        String isReadMsg;
        Date createTime;
    }

    static class Objection {
        Long objectionId;
        Long memberId;
        String memberPhone;
        String objectionContent;
        String isRely;
        String remark;
        Date createTime;
    }

    static class Order {
        String orderNo;
        Long memberId;
        Long settingId;
        String amount;
        String payType;
        String status;
        Date createTime;
    }

    /** 发出的验证码 */
    static class Code {
        String code;
        long expiresAt;
    }

    static final List<Member> members = new ArrayList<>();
    static final Map<String, Long> tokens = new HashMap<>();
    static final Map<String, Code> codes = new ConcurrentHashMap<>();
    static final List<Friend> friends = new ArrayList<>();
    static final List<Apply> applies = new ArrayList<>();
    static final List<Message> messages = new ArrayList<>();
    static final List<Point> points = new ArrayList<>();
    static final List<Contact> contacts = new ArrayList<>();
    static final List<EmeRecord> emeRecords = new ArrayList<>();
    static final List<Objection> objections = new ArrayList<>();
    static final List<Order> orders = new ArrayList<>();

    private static long lastId = 0;

    static synchronized long nextId() {
        return ++lastId;
    }

    static Member memberById(Long id) {
        for (Member m : members) {
            if (m.memberId.equals(id)) return m;
        }
        return null;
    }

    static Member memberByPhone(String phone) {
        for (Member m : members) {
            if (m.phonenumber.equals(phone)) return m;
        }
        return null;
    }

    /** owner 的好友记录里指向 friendId 的那一条 */
    static Friend friendRow(Long ownerId, Long friendId) {
        for (Friend f : friends) {
            if (f.ownerId.equals(ownerId) && f.friendId.equals(friendId)) return f;
        }
        return null;
    }

    /** 会员是否在有效期内 */
    static boolean isVip(Member m) {
        return m.expirationTime != null && m.expirationTime.after(new Date());
    }

    /** 会员的最新轨迹点，没有时为 null */
    static Point lastPoint(Long memberId) {
        Point last = null;
        for (Point p : points) {
            if (p.memberId.equals(memberId) && (last == null || p.createTime.compareTo(last.createTime) >= 0)) last = p;
        }
        return last;
    }
}
