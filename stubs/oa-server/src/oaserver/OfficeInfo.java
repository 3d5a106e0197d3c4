package oaserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: the data of mail, notices, news and the calendar, part of the
 * store ({@link OaStore#officeInfo}), seeded from the "officeInfo" key of {@code oa-seed.json}.
 * Times are "yyyy-MM-dd HH:mm" texts; people are login names (userId).
 */
public class OfficeInfo {

    public static final String TIME = "yyyy-MM-dd HH:mm";

    /** One code of a code list, e.g. a notice type. */
    public static class Code {
        public String codeNo;
        public String codeName;
    }

    /** A mail as its sender wrote it. */
    public static class MailBody {
        public int sid;
        public String fromId;
        /** Login names of the To and the Cc recipients. */
        public List<String> toIds = new ArrayList<>();
        public List<String> copyIds = new ArrayList<>();
        /** Outside addresses, ";" separated as posted. */
        public String externalInput;
        public String subject;
        public String content;
        public String sendTime;
        /** Ids of the mail's attachments in the store's attachments. */
        public List<String> attachmentIds = new ArrayList<>();
        /** The sender took it out of the outbox. */
        public boolean deleted;
    }

    /** A recipient's copy of a mail: what the inbox lists. */
    public static class MailBox {
        public int sid;
        public int bodySid;
        public String toId;
        /** 0 To, 1 Cc. */
        public int receiveType;
        /** 0 unread, 1 read. */
        public int readFlag;
        public boolean deleted;
    }

    /** What a notice and a news item share. */
    public abstract static class Post {
        public int sid;
        public String fromId;
        public String typeId;
        public String subject;
        public String content;
        /** "1" pinned. */
        public String top;
        /** Recipients as posted: sids of users, ids of departments and roles, "," separated. */
        public String toUserIds = "";
        public String toDeptIds = "";
        public String toRolesIds = "";
        public List<String> readBy = new ArrayList<>();

        /** When it was sent. */
        abstract String time();

        /** The publisher sees the post too. */
        boolean reaches(OaStore.User user) {
            return user.userId.equals(fromId) || OfficeInfo.reaches(toUserIds, toDeptIds, toRolesIds, user);
        }

        void markRead(OaStore.User user) {
            if (!readBy.contains(user.userId)) {
                readBy.add(user.userId);
            }
        }
    }

    public static class Notice extends Post {
        public String sendTime;
        public String beginDate;
        public String endDate;

        @Override
        String time() {
            return sendTime;
        }
    }

    public static class News extends Post {
        public String abstracts;
        /** "1" the body is content, "2" the body is url. */
        public String format;
        public String url;
        public String newsTime;
        public String anonymityYn;

        @Override
        String time() {
            return newsTime;
        }
    }

    /** One calendar entry of one user. */
    public static class Calendar {
        public int sid;
        public String userId;
        /** 0 work, 1 personal. */
        public int calType;
        /** "0" to "4". */
        public String calLevel;
        public String startTime;
        public String endTime;
        public String content;
    }

    /** Code lists by their code number ("NOTIFY_TYPE", "NEWS_TYPE"). */
    public Map<String, List<Code>> sysCodes = new LinkedHashMap<>();
    /** Roles whose users may publish notices and news. */
    public List<Integer> publishRoles = new ArrayList<>();
    public List<MailBody> mailBodies = new ArrayList<>();
    public List<MailBox> mailBoxes = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Calendar> calendars = new ArrayList<>();

    public MailBody mailBody(int sid) {
        for (MailBody body : mailBodies) {
            if (body.sid == sid) {
                return body;
            }
        }
        return null;
    }

    public int nextMailBodySid() {
        int max = 0;
        for (MailBody body : mailBodies) {
            max = Math.max(max, body.sid);
        }
        return max + 1;
    }

    public int nextMailBoxSid() {
        int max = 0;
        for (MailBox box : mailBoxes) {
            max = Math.max(max, box.sid);
        }
        return max + 1;
    }

    /** The code's name in the list, "" when it is not there. */
    public String codeName(String codeNo, String code) {
        List<Code> codes = sysCodes.get(codeNo);
        if (codes != null && code != null) {
            for (Code item : codes) {
                if (code.equals(item.codeNo)) {
                    return item.codeName;
                }
            }
        }
        return "";
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd") text, 0 when it is none. */
    public static long millis(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(time.length() > 10 ? TIME : "yyyy-MM-dd").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String now() {
        return new SimpleDateFormat(TIME).format(new java.util.Date());
    }

    /** Whether a comma separated id list names the value. */
    public static boolean listed(String ids, Object value) {
        if (ids == null) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (id.trim().equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a posted item reaches the user: no recipient at all means everyone. */
    public static boolean reaches(String toUserIds, String toDeptIds, String toRolesIds, OaStore.User user) {
        if (isEmpty(toUserIds) && isEmpty(toDeptIds) && isEmpty(toRolesIds)) {
            return true;
        }
        return listed(toUserIds, user.sid) || listed(toDeptIds, user.deptId) || listed(toRolesIds, user.roleId);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Text as HTML body text. */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A copy of the posts, pinned first, then the newest. */
    static <T extends Post> List<T> sorted(List<T> posts) {
        List<T> list = new ArrayList<>(posts);
        list.sort((a, b) -> {
            int top = Boolean.compare("1".equals(b.top), "1".equals(a.top));
            return top != 0 ? top : Long.compare(millis(b.time()), millis(a.time()));
        });
        return list;
    }

    static <T extends Post> T post(List<T> posts, int sid) {
        for (T post : posts) {
            if (post.sid == sid) {
                return post;
            }
        }
        return null;
    }

    /** A page of a list: page counts from 1. */
    public static <T> List<T> page(List<T> list, int page, int rows) {
        List<T> result = new ArrayList<>();
        page = Math.max(1, page);
        rows = Math.max(1, rows);
        for (int i = (page - 1) * rows; i < list.size() && i < page * rows; i++) {
            result.add(list.get(i));
        }
        return result;
    }
}
