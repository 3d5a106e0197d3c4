package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: attendance. The day's sign-in slots of the user, a sign-in
 * (posted with its place), and the user's sign-ins of one day. Seeded from the "attendance" part of
 * the "affairs" key of {@code oa-seed.json}.
 */
class AttendanceHandler {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** A sign-in slot of the working day. */
    static class Slot {
        int on;
        /** 1 coming to work (late after time), 2 leaving (early before time). */
        int type;
        /** "HH:mm" the slot is measured against. */
        String time;
        /** "HH:mm" from and to which the slot may be signed. */
        String from;
        String to;
    }

    /** One sign-in. */
    static class Record {
        String userId;
        int on;
        /** "yyyy-MM-dd HH:mm:ss". */
        String registTime;
        String remark;
        /** Place, as posted; empty for a sign-in made without one. */
        String lng;
        String lat;
        String phoneModel;
    }

    static class Data {
        List<Slot> slots = new ArrayList<>();
        List<Record> records = new ArrayList<>();
    }

    private final OaStore store;
    private final Data data;

    AttendanceHandler(OaStore store) {
        this.store = store;
        this.data = Affairs.seedPart("attendance", Data.class);
    }

    void register(OaServer server) {
        server.route("/TeeAttendConfigController/getDutyConfigByUser4Mobile.action", this::slots);
        server.route("/TeeAttendDutyController/addDuty.action", this::addDuty);
        server.route("/TeeAttendConfigController/getDateAttendRecords.action", this::dateRecords);
    }

    /**
     * rtData: the slots of today, [{"on","sysTime" (now, "yyyy-MM-dd HH:mm:ss"),"status"}]; status 4
     * signed already, 0 may be signed now, -1 outside the slot's hours.
     */
    private void slots(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String now = Affairs.now(TIME);
        String clock = now.substring(11, 16);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (this) {
            for (Slot slot : data.slots) {
                int status;
                if (record(user.userId, now.substring(0, 10), slot.on) != null) {
                    status = 4;
                } else if (clock.compareTo(slot.from) >= 0 && clock.compareTo(slot.to) <= 0) {
                    status = 0;
                } else {
                    status = -1;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("on", slot.on);
                item.put("sysTime", now);
                item.put("status", status);
                list.add(item);
            }
        }
        request.replyOk(list);
    }

    /**
     * Params on, registerTime ("yyyy-MM-dd HH:mm:ss"; now when empty), remark, lng, lat,
     * phoneModel. A slot is signed once a day. rtData: the sign-in as the day's list shows it.
     */
    private void addDuty(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Record record = new Record();
        record.userId = user.userId;
        record.on = request.intParam("on", 0);
        record.registTime = request.param("registerTime", Affairs.now(TIME));
        record.remark = request.param("remark", "");
        record.lng = request.param("lng", "");
        record.lat = request.param("lat", "");
        record.phoneModel = request.param("phoneModel", "");
        Map<String, Object> item;
        synchronized (this) {
            if (slot(record.on) == null) {
                Affairs.reply(request, false, "没有第" + record.on + "次登记", null);
                return;
            }
            if (record.registTime.length() < 10
                    || record(user.userId, record.registTime.substring(0, 10), record.on) != null) {
                Affairs.reply(request, false, "本时段已登记", null);
                return;
            }
            data.records.add(record);
            item = row(record);
        }
        Affairs.reply(request, true, "登记成功", item);
    }

    /**
     * Params date ("yyyy-MM-dd"), page, rows. rtData: the user's sign-ins of that day, the earliest
     * first, [{"on","registTime","remark","mark" (0 in time, 1 left early, 2 late),"position"
     * ("lng,lat", or null)}].
     */
    private void dateRecords(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String date = request.param("date", "");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (this) {
            List<Record> day = new ArrayList<>();
            for (Record record : data.records) {
                if (record.userId.equals(user.userId) && record.registTime.startsWith(date + " ")) {
                    day.add(record);
                }
            }
            day.sort((a, b) -> a.registTime.compareTo(b.registTime));
            for (Record record : Affairs.page(request, day, 1000)) {
                list.add(row(record));
            }
        }
        request.replyOk(list);
    }

    private Map<String, Object> row(Record record) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("on", record.on);
        item.put("registTime", record.registTime);
        item.put("remark", record.remark);
        item.put("mark", mark(record));
        boolean placed = record.lng != null && !record.lng.isEmpty() && record.lat != null && !record.lat.isEmpty();
        item.put("position", placed ? record.lng + "," + record.lat : null);
        return item;
    }

    /** 2 signed in after the slot's time, 1 signed out before it, else 0. */
    private int mark(Record record) {
        Slot slot = slot(record.on);
        if (slot == null || record.registTime.length() < 16) {
            return 0;
        }
        String clock = record.registTime.substring(11, 16);
        if (slot.type == 1 && clock.compareTo(slot.time) > 0) {
            return 2;
        }
        if (slot.type == 2 && clock.compareTo(slot.time) < 0) {
            return 1;
        }
        return 0;
    }

    private Slot slot(int on) {
        for (Slot slot : data.slots) {
            if (slot.on == on) {
                return slot;
            }
        }
        return null;
    }

    private Record record(String userId, String date, int on) {
        for (Record record : data.records) {
            if (record.userId.equals(userId) && record.on == on && record.registTime.startsWith(date)) {
                return record;
            }
        }
        return null;
    }
}
