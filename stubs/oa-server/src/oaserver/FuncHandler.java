package oaserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: the paths of the older function screens (func/) for the
 * calendar and messages. Calendar entries are the store's ({@link OaStore#officeInfo}), the same
 * ones {@link ScheduleHandler} answers; these screens name an entry's type 1 (work) or 2
 * (personal), the store 0 or 1, and give an entry participants (user sids), kept here by the
 * entry's sid. A message sent is an IM message of the store ({@link OaStore#imMessages}), the same
 * ones {@link ZatpHandler} answers.
 */
class FuncHandler {

    private final OaStore store;
    /** Calendar entry sid → its participants' user sids, "," separated as posted. */
    private final Map<Integer, String> actorIds = new LinkedHashMap<>();

    FuncHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/mobileCalendar/getCalendarList.action", this::calendarList);
        server.route("/mobileCalendar/getCalendarById.action", this::calendarById);
        server.route("/mobileCalendar/addOrUpdate.action", this::calendarAddOrUpdate);
        server.route("/messageManage/sendMessage.action", this::sendMessage);
    }

    /**
     * Params page (from 1), rows. {"total","rows":[{"sid","content","calendarTimeDecs"}]}: the
     * user's entries, the earliest first; calendarTimeDecs is "start 至 end".
     */
    private void calendarList(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (store) {
            List<OfficeInfo.Calendar> entries = new ArrayList<>();
            for (OfficeInfo.Calendar entry : store.officeInfo.calendars) {
                if (user.userId.equals(entry.userId)) {
                    entries.add(entry);
                }
            }
            entries.sort((a, b) -> Long.compare(OfficeInfo.millis(a.startTime), OfficeInfo.millis(b.startTime)));
            for (OfficeInfo.Calendar entry : entries) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sid", String.valueOf(entry.sid));
                row.put("content", entry.content);
                row.put("calendarTimeDecs", entry.startTime + " 至 " + entry.endTime);
                all.add(row);
            }
        }
        request.replyGrid(all.size(), request.page(all, 8));
    }

    /**
     * Param sid: an entry of the user's. rtData: {"sid","calTime","endTime","calLevel","calType"
     * (1 work, 2 personal),"actorIds","actorNames","content"}.
     */
    private void calendarById(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> data = null;
        synchronized (store) {
            OfficeInfo.Calendar entry = entry(user, request.intParam("sid", -1));
            if (entry != null) {
                String ids = actorIds.getOrDefault(entry.sid, "");
                data = new LinkedHashMap<>();
                data.put("sid", entry.sid);
                data.put("calTime", entry.startTime);
                data.put("endTime", entry.endTime);
                data.put("calLevel", entry.calLevel);
                data.put("calType", String.valueOf(entry.calType + 1));
                data.put("actorIds", ids);
                data.put("actorNames", names(ids));
                data.put("content", entry.content);
            }
        }
        if (data == null) {
            request.replyFail(200, "日程不存在");
            return;
        }
        request.replyOk(data);
    }

    /**
     * Params sid (an entry of the user's to change; none, 0 or not a number: a new one), calType
     * (1 work, 2 personal), calLevel, startDate, endDate ("yyyy-MM-dd HH:mm"), content, actorIds.
     * rtData: the entry's sid.
     */
    private void calendarAddOrUpdate(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int sid = request.intParam("sid", 0);
        synchronized (store) {
            OfficeInfo.Calendar entry;
            if (sid <= 0) {
                entry = new OfficeInfo.Calendar();
                int max = 0;
                for (OfficeInfo.Calendar item : store.officeInfo.calendars) {
                    max = Math.max(max, item.sid);
                }
                entry.sid = max + 1;
                entry.userId = user.userId;
                store.officeInfo.calendars.add(entry);
            } else {
                entry = entry(user, sid);
                if (entry == null) {
                    request.replyFail(200, "日程不存在");
                    return;
                }
            }
            entry.calType = request.intParam("calType", 1) == 2 ? 1 : 0;
            entry.calLevel = request.param("calLevel", "0");
            entry.startTime = request.param("startDate", "");
            entry.endTime = request.param("endDate", entry.startTime);
            entry.content = request.param("content", "");
            actorIds.put(entry.sid, request.param("actorIds", ""));
            sid = entry.sid;
        }
        request.replyOk(sid);
    }

    /**
     * Params toUserId (login names, "," separated), content. Each receiver gets the message from
     * the user. rtData: true.
     */
    private void sendMessage(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String content = request.param("content", "");
        List<String> toIds = new ArrayList<>();
        synchronized (store) {
            for (String toId : request.param("toUserId", "").split(",")) {
                if (store.user(toId.trim()) != null) {
                    toIds.add(toId.trim());
                }
            }
        }
        if (toIds.isEmpty() || content.isEmpty()) {
            request.replyFail(200, "请选择接收人并填写内容");
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        synchronized (store) {
            int max = 0;
            for (OaStore.ImMessage message : store.imMessages) {
                max = Math.max(max, message.id);
            }
            for (String toId : toIds) {
                OaStore.ImMessage message = new OaStore.ImMessage();
                message.id = ++max;
                message.type = 1;
                message.fromId = user.userId;
                message.toId = toId;
                message.content = content;
                message.time = time;
                store.imMessages.add(message);
            }
        }
        request.replyOk(true);
    }

    private OfficeInfo.Calendar entry(OaStore.User user, int sid) {
        for (OfficeInfo.Calendar entry : store.officeInfo.calendars) {
            if (entry.sid == sid && user.userId.equals(entry.userId)) {
                return entry;
            }
        }
        return null;
    }

    /** The names of the users of a "," separated sid list, "," separated. */
    private String names(String sids) {
        List<String> names = new ArrayList<>();
        for (String sid : sids.split(",")) {
            for (OaStore.User user : store.users) {
                if (String.valueOf(user.sid).equals(sid.trim())) {
                    names.add(user.userName);
                }
            }
        }
        return String.join(",", names);
    }
}
