package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: the user's calendar. The entries of one day, the days of a month
 * that hold entries, one entry, adding or changing one, and deleting one. An entry shows on every
 * day from its start to its end.
 */
class ScheduleHandler {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final OaStore store;

    ScheduleHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/calendarManage/desktopPortletDataRequest.action", this::dayList);
        server.route("/calendarManage/desktopPortletData4GetMonthData.action", this::monthDays);
        server.route("/calendarManage/selectById.action", this::byId);
        server.route("/calendarManage/addOrUpdate.action", this::addOrUpdate);
        server.route("/calendarManage/deleteById.action", this::delete);
    }

    /**
     * Params date ("yyyy-MM-dd"), page (from 1), rows. rtData: the user's entries on that day, the
     * earliest first: [{"sid","startTime","endTime" (milliseconds),"content","calType","calLevel"}].
     */
    private void dayList(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        long dayStart = OfficeInfo.millis(request.param("date", ""));
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (store) {
            List<OfficeInfo.Calendar> entries = new ArrayList<>();
            for (OfficeInfo.Calendar entry : store.officeInfo.calendars) {
                if (user.userId.equals(entry.userId) && covers(entry, dayStart)) {
                    entries.add(entry);
                }
            }
            entries.sort((a, b) -> Long.compare(OfficeInfo.millis(a.startTime), OfficeInfo.millis(b.startTime)));
            for (OfficeInfo.Calendar entry : request.page(entries, 1000)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", entry.sid);
                item.put("startTime", OfficeInfo.millis(entry.startTime));
                item.put("endTime", OfficeInfo.millis(entry.endTime));
                item.put("content", entry.content);
                item.put("calType", entry.calType);
                item.put("calLevel", entry.calLevel);
                data.add(item);
            }
        }
        request.replyOk(data);
    }

    /** Params year, month (1 to 12). rtData: the days of that month holding entries, ascending. */
    private void monthDays(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(request.intParam("year", 1970), request.intParam("month", 1) - 1, 1);
        int month = day.get(Calendar.MONTH);
        List<Integer> days = new ArrayList<>();
        synchronized (store) {
            while (day.get(Calendar.MONTH) == month) {
                for (OfficeInfo.Calendar entry : store.officeInfo.calendars) {
                    if (user.userId.equals(entry.userId) && covers(entry, day.getTimeInMillis())) {
                        days.add(day.get(Calendar.DAY_OF_MONTH));
                        break;
                    }
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        request.replyOk(days);
    }

    /**
     * Param sid: an entry of the user's. rtData: {"sid","calType","calLevel","startTimeStr",
     * "endTimeStr","content"}.
     */
    private void byId(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> data = null;
        synchronized (store) {
            OfficeInfo.Calendar entry = entry(user, request.intParam("sid", -1));
            if (entry != null) {
                data = new LinkedHashMap<>();
                data.put("sid", entry.sid);
                data.put("calType", entry.calType);
                data.put("calLevel", entry.calLevel);
                data.put("startTimeStr", entry.startTime);
                data.put("endTimeStr", entry.endTime);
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
     * Params sid (an entry of the user's to change; without it a new one), calType, calLevel,
     * startDate, endDate ("yyyy-MM-dd HH:mm"), content. rtData: the entry's sid.
     */
    private void addOrUpdate(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int sid;
        synchronized (store) {
            OfficeInfo.Calendar entry;
            if (request.param("sid", "").isEmpty()) {
                entry = new OfficeInfo.Calendar();
                int max = 0;
                for (OfficeInfo.Calendar item : store.officeInfo.calendars) {
                    max = Math.max(max, item.sid);
                }
                entry.sid = max + 1;
                entry.userId = user.userId;
                store.officeInfo.calendars.add(entry);
            } else {
                entry = entry(user, request.intParam("sid", -1));
                if (entry == null) {
                    request.replyFail(200, "日程不存在");
                    return;
                }
            }
            entry.calType = request.intParam("calType", 0);
            entry.calLevel = request.param("calLevel", "0");
            entry.startTime = request.param("startDate", "");
            entry.endTime = request.param("endDate", entry.startTime);
            entry.content = request.param("content", "");
            sid = entry.sid;
        }
        request.replyOk(sid);
    }

    /** Param sid: an entry of the user's. rtData: true. */
    private void delete(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        boolean deleted;
        synchronized (store) {
            OfficeInfo.Calendar entry = entry(user, request.intParam("sid", -1));
            deleted = entry != null && store.officeInfo.calendars.remove(entry);
        }
        if (!deleted) {
            request.replyFail(200, "日程不存在");
            return;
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

    /** Whether the entry runs on the day that starts at dayStart. */
    private static boolean covers(OfficeInfo.Calendar entry, long dayStart) {
        long start = OfficeInfo.millis(entry.startTime);
        long end = Math.max(start, OfficeInfo.millis(entry.endTime));
        return start < dayStart + DAY && end >= dayStart;
    }
}
