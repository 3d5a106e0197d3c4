package oaserver;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: meetings. The rooms, their devices and auditors, a room's
 * occupied hours on a day, applying for a meeting, the user's meetings by state, the auditor's
 * applications by state and approving them, one meeting, its discussion, and the video meetings.
 * An approved meeting is running (2) while the clock is inside its time and ended (4) after it.
 */
class MeetingHandler {

    private static final int WAITING = 0;
    private static final int APPROVED = 1;
    private static final int RUNNING = 2;
    private static final int REFUSED = 3;
    private static final int ENDED = 4;
    /** The list of every state. */
    private static final int ALL = 5;
    private static final long HALF_HOUR = 30L * 60 * 1000;
    private static final long HOUR = 2 * HALF_HOUR;

    private final OaStore store;
    private final MeetJournal.Data data;

    MeetingHandler(OaStore store) {
        this.store = store;
        this.data = MeetJournal.seed();
    }

    void register(OaServer server) {
        server.route("/meetRoomManage/selectPostMeetRoom.action", this::rooms);
        server.route("/meetRoomManage/getMeetroomUseage.action", this::usage);
        server.route("/meetEquipmentManage/datagrid.action", this::devices);
        server.route("/meetManage/getMeetroomAuditors.action", this::auditors);
        server.route("/meetManage/addOrUpdate.action", this::add);
        server.route("/meetManage/getMyMeeting.action", request -> mine(request, false, ALL));
        server.route("/meetManage/getPersonalMeetByStatusEasyui.action",
                request -> mine(request, true, request.intParam("status", ALL)));
        server.route("/mobileMeetingManage/getMyMeetByStatus.action",
                request -> mine(request, false, request.intParam("status", ALL)));
        server.route("/meetManage/getLeaderMeetByStatusEasyui.action", this::leader);
        server.route("/meetManage/approve.action", this::approve);
        server.route("/meetManage/getById.action", this::byId);
        server.route("/TeeMeetingAttendConfirmController/updateReadFlag.action", this::read);
        server.route("/meetManage/getMeetingTopic.action", this::topics);
        server.route("/meetManage/addMeetingTopic.action", this::addTopic);
        server.route("/vmeeting/getMyMeetings.action", this::videoMeetings);
    }

    /** rtData: the rooms, [{"sid","mrName"}]. */
    private void rooms(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (MeetJournal.Room room : data.rooms) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", room.sid);
                item.put("mrName", room.mrName);
                list.add(item);
            }
        }
        request.replyOk(list);
    }

    /**
     * Params roomId, date ("yyyy-MM-dd"). rtData: the hours the room's meetings of that day take
     * (but refused ones), [[start,end]] in hours of the day, e.g. [[9.0,10.5]] for 9:00 to 10:30.
     */
    private void usage(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        int roomId = request.intParam("roomId", -1);
        long dayStart = OfficeInfo.millis(request.param("date", ""));
        List<List<Double>> hours = new ArrayList<>();
        synchronized (store) {
            for (MeetJournal.Meeting meeting : data.meetings) {
                long start = OfficeInfo.millis(meeting.startTime);
                if (meeting.meetRoomId != roomId || meeting.status == REFUSED
                        || start < dayStart || start >= dayStart + 24 * HOUR) {
                    continue;
                }
                List<Double> pair = new ArrayList<>();
                pair.add((double) (start - dayStart) / HOUR);
                pair.add((double) (OfficeInfo.millis(meeting.endTime) - dayStart) / HOUR);
                hours.add(pair);
            }
        }
        request.replyOk(hours);
    }

    /** Params page, rows. {"total":N,"rows":[{"sid","equipmentName"}]}. */
    private void devices(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (MeetJournal.Device device : data.devices) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", device.sid);
                item.put("equipmentName", device.equipmentName);
                rows.add(item);
            }
        }
        request.replyGrid(rows.size(), request.page(rows, 20));
    }

    /** rtData: who approves room applications, [{"id" (user sid),"name"}]. */
    private void auditors(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (String userId : data.auditors) {
                OaStore.User user = store.user(userId);
                if (user == null) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", user.sid);
                item.put("name", user.userName);
                list.add(item);
            }
        }
        request.replyOk(list);
    }

    /**
     * Applies for a meeting (multipart). Params meetName, subject, meetRoomId, meetDateStr
     * ("yyyy-MM-dd"), startTimeStr and endTimeStr ("H:mm", the first and the last chosen half
     * hour, so it ends half an hour after endTimeStr), recorderId, managerId, attendee (user sids,
     * "," separated), equipmentIds, meetDesc, isWriteCalendar (1: the meeting goes into the
     * calendar of the applicant, the recorder and the attendees), smsRemind, resendHour,
     * resendMinute, files file1, file2, …. It waits for the manager's approval. rtData: its sid.
     */
    private void add(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String day = request.param("meetDateStr", "");
        long start = time(day, request.param("startTimeStr", ""));
        long end = time(day, request.param("endTimeStr", ""));
        if (start < 0 || end < start) {
            request.replyFail(200, "会议时间有误");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat(OfficeInfo.TIME);
        int sid;
        synchronized (store) {
            MeetJournal.Meeting meeting = new MeetJournal.Meeting();
            int max = 0;
            for (MeetJournal.Meeting item : data.meetings) {
                max = Math.max(max, item.sid);
            }
            meeting.sid = max + 1;
            meeting.userId = user.userId;
            meeting.meetName = request.param("meetName", "");
            meeting.subject = request.param("subject", "");
            meeting.meetRoomId = request.intParam("meetRoomId", 0);
            meeting.startTime = format.format(new java.util.Date(start));
            meeting.endTime = format.format(new java.util.Date(end + HALF_HOUR));
            meeting.createTime = OfficeInfo.now();
            OaStore.User recorder = MeetJournal.userBySid(store, request.param("recorderId", ""));
            meeting.recorderId = recorder == null ? null : recorder.userId;
            OaStore.User manager = MeetJournal.userBySid(store, request.param("managerId", ""));
            meeting.managerId = manager == null ? null : manager.userId;
            meeting.attendees = MeetJournal.userIds(store, request.param("attendee", ""));
            meeting.equipmentIds = request.param("equipmentIds", "");
            meeting.meetDesc = request.param("meetDesc", "");
            meeting.status = WAITING;
            meeting.isWriteCalendar = request.intParam("isWriteCalendar", 0);
            meeting.smsRemind = request.param("smsRemind", "0");
            meeting.resendHour = request.intParam("resendHour", 0);
            meeting.resendMinute = request.intParam("resendMinute", 0);
            meeting.attachmentIds = MeetJournal.addAttachments(store, request);
            data.meetings.add(meeting);
            if (meeting.isWriteCalendar == 1) {
                writeCalendar(meeting);
            }
            sid = meeting.sid;
        }
        request.replyOk(sid);
    }

    /**
     * The user's meetings (applied for, recording or attending; with personal, applied for only)
     * in the state given (ALL: any), the latest first. Params page, rows. {"total":N,"rows":[row]}.
     */
    private void mine(OaRequest request, boolean personal, int status) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (MeetJournal.Meeting meeting : latestFirst()) {
                boolean mine = personal ? user.userId.equals(meeting.userId) : takesPart(meeting, user);
                if (mine && (status == ALL || status(meeting) == status)) {
                    rows.add(row(meeting));
                }
            }
        }
        request.replyGrid(rows.size(), request.page(rows, 20));
    }

    /** Params status, page, rows: the applications the user approves, in that state. {"total","rows"}. */
    private void leader(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int status = request.intParam("status", WAITING);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (MeetJournal.Meeting meeting : latestFirst()) {
                if (user.userId.equals(meeting.managerId) && status(meeting) == status) {
                    rows.add(row(meeting));
                }
            }
        }
        request.replyGrid(rows.size(), request.page(rows, 20));
    }

    /** Params sid, status (1 approved, 3 not approved): the manager decides a waiting application. */
    private void approve(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int status = request.intParam("status", -1);
        synchronized (store) {
            MeetJournal.Meeting meeting = meeting(request.intParam("sid", -1));
            if (meeting == null || !user.userId.equals(meeting.managerId)) {
                request.replyFail(200, "无权审批该申请");
                return;
            }
            if (meeting.status != WAITING || (status != APPROVED && status != REFUSED)) {
                request.replyFail(200, "该申请已处理");
                return;
            }
            meeting.status = status;
        }
        request.replyOk(status);
    }

    /** Param sid: a meeting the user takes part in or approves. rtData: the meeting's detail. */
    private void byId(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> detail = null;
        synchronized (store) {
            MeetJournal.Meeting meeting = meeting(request.intParam("sid", -1));
            if (meeting != null && (takesPart(meeting, user) || user.userId.equals(meeting.managerId))) {
                detail = detail(meeting);
            }
        }
        if (detail == null) {
            request.replyFail(200, "会议不存在");
            return;
        }
        request.replyOk(detail);
    }

    /** Param meetingId: the user has read the meeting. rtData: true. */
    private void read(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        synchronized (store) {
            MeetJournal.Meeting meeting = meeting(request.intParam("meetingId", -1));
            if (meeting == null || !takesPart(meeting, user)) {
                request.replyFail(200, "会议不存在");
                return;
            }
            if (!meeting.readBy.contains(user.userId)) {
                meeting.readBy.add(user.userId);
            }
        }
        request.replyOk(true);
    }

    /** Param sid: a meeting's discussion, the oldest first. rtData: [{"sid","content","crUserName","crTimeDesc"}]. */
    private void topics(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int sid = request.intParam("sid", -1);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (MeetJournal.Topic topic : data.topics) {
                if (topic.meetingSid != sid) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", topic.sid);
                item.put("content", topic.content);
                item.put("crUserName", MeetJournal.name(store, topic.userId));
                item.put("crTimeDesc", topic.time);
                list.add(item);
            }
        }
        request.replyOk(list);
    }

    /** Params sid (the meeting), content. rtData: the post's sid. */
    private void addTopic(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String content = request.param("content", "");
        int sid;
        synchronized (store) {
            MeetJournal.Meeting meeting = meeting(request.intParam("sid", -1));
            if (meeting == null || content.isEmpty()) {
                request.replyFail(200, "会议不存在");
                return;
            }
            MeetJournal.Topic topic = new MeetJournal.Topic();
            int max = 0;
            for (MeetJournal.Topic item : data.topics) {
                max = Math.max(max, item.sid);
            }
            topic.sid = max + 1;
            topic.meetingSid = meeting.sid;
            topic.userId = user.userId;
            topic.content = content;
            topic.time = OfficeInfo.now();
            data.topics.add(topic);
            sid = topic.sid;
        }
        request.replyOk(sid);
    }

    /**
     * The video meetings the user made or may join. {"total":N,"rows":[{"meetingName",
     * "meetingRoom","userName","startT","endT","timeState"}]}; timeState 0 before its valid
     * period, 1 inside it, 2 after it.
     */
    private void videoMeetings(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (MeetJournal.VideoMeeting meeting : data.videoMeetings) {
                if (!user.userId.equals(meeting.userId) && !meeting.attendees.contains(user.userId)) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("meetingName", meeting.meetingName);
                item.put("meetingRoom", meeting.meetingRoom);
                item.put("userName", MeetJournal.name(store, meeting.userId));
                item.put("startT", meeting.startT);
                item.put("endT", meeting.endT);
                item.put("timeState", now < OfficeInfo.millis(meeting.startT) ? 0
                        : now <= OfficeInfo.millis(meeting.endT) ? 1 : 2);
                rows.add(item);
            }
        }
        request.replyGrid(rows.size(), request.page(rows, 20));
    }

    private MeetJournal.Meeting meeting(int sid) {
        for (MeetJournal.Meeting meeting : data.meetings) {
            if (meeting.sid == sid) {
                return meeting;
            }
        }
        return null;
    }

    private List<MeetJournal.Meeting> latestFirst() {
        List<MeetJournal.Meeting> list = new ArrayList<>(data.meetings);
        list.sort((a, b) -> Long.compare(OfficeInfo.millis(b.startTime), OfficeInfo.millis(a.startTime)));
        return list;
    }

    private static boolean takesPart(MeetJournal.Meeting meeting, OaStore.User user) {
        return user.userId.equals(meeting.userId) || user.userId.equals(meeting.recorderId)
                || meeting.attendees.contains(user.userId);
    }

    /** The meeting's state: an approved one runs and ends by the clock. */
    private static int status(MeetJournal.Meeting meeting) {
        if (meeting.status != APPROVED) {
            return meeting.status;
        }
        long now = System.currentTimeMillis();
        if (now >= OfficeInfo.millis(meeting.endTime)) {
            return ENDED;
        }
        return now >= OfficeInfo.millis(meeting.startTime) ? RUNNING : APPROVED;
    }

    /** {"sid","meetName","subject","userName","meetRoomName","startTimeStr","endTimeStr","status"} */
    private Map<String, Object> row(MeetJournal.Meeting meeting) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sid", meeting.sid);
        row.put("meetName", meeting.meetName);
        row.put("subject", meeting.subject);
        row.put("userName", MeetJournal.name(store, meeting.userId));
        row.put("meetRoomName", roomName(meeting.meetRoomId));
        row.put("startTimeStr", meeting.startTime);
        row.put("endTimeStr", meeting.endTime);
        row.put("status", status(meeting));
        return row;
    }

    private Map<String, Object> detail(MeetJournal.Meeting meeting) {
        Map<String, Object> detail = row(meeting);
        detail.put("userId", MeetJournal.sid(store, meeting.userId));
        detail.put("meetRoomId", String.valueOf(meeting.meetRoomId));
        detail.put("meetDateStr", meeting.startTime.substring(0, Math.min(10, meeting.startTime.length())));
        detail.put("startTime", OfficeInfo.millis(meeting.startTime));
        detail.put("endTime", OfficeInfo.millis(meeting.endTime));
        detail.put("createTimeStr", meeting.createTime);
        detail.put("managerId", MeetJournal.sid(store, meeting.managerId));
        detail.put("managerName", MeetJournal.name(store, meeting.managerId));
        String recorderSid = MeetJournal.sid(store, meeting.recorderId);
        detail.put("recorderId", recorderSid.isEmpty() ? 0 : Integer.parseInt(recorderSid));
        detail.put("recorderName", MeetJournal.name(store, meeting.recorderId));
        List<String> sids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String userId : meeting.attendees) {
            sids.add(MeetJournal.sid(store, userId));
            names.add(MeetJournal.name(store, userId));
        }
        detail.put("attendee", MeetJournal.join(sids));
        detail.put("attendeeName", MeetJournal.join(names));
        // no one has declined, and no one outside was invited
        detail.put("attendeeNotIds", "");
        detail.put("attendeeNotNames", "");
        detail.put("attendeeOut", "");
        detail.put("equipmentIds", meeting.equipmentIds);
        List<String> devices = new ArrayList<>();
        for (MeetJournal.Device device : data.devices) {
            if (OfficeInfo.listed(meeting.equipmentIds, device.sid)) {
                devices.add(device.equipmentName);
            }
        }
        detail.put("equipmentNames", MeetJournal.join(devices));
        detail.put("meetDesc", meeting.meetDesc);
        detail.put("isWriteCalendar", meeting.isWriteCalendar);
        detail.put("smsRemind", meeting.smsRemind);
        detail.put("resendHour", meeting.resendHour);
        detail.put("resendMinute", meeting.resendMinute);
        List<String> readSids = new ArrayList<>();
        List<String> readNames = new ArrayList<>();
        for (String userId : meeting.readBy) {
            readSids.add(MeetJournal.sid(store, userId));
            readNames.add(MeetJournal.name(store, userId));
        }
        detail.put("readPeopleIds", MeetJournal.join(readSids));
        detail.put("readPeopleNames", MeetJournal.join(readNames));
        detail.put("attacheModels", MeetJournal.attachments(store, meeting.attachmentIds));
        return detail;
    }

    private String roomName(int sid) {
        for (MeetJournal.Room room : data.rooms) {
            if (room.sid == sid) {
                return room.mrName;
            }
        }
        return "";
    }

    /** Puts the meeting into the calendar of everyone taking part. */
    private void writeCalendar(MeetJournal.Meeting meeting) {
        List<String> people = new ArrayList<>();
        people.add(meeting.userId);
        if (meeting.recorderId != null) {
            people.add(meeting.recorderId);
        }
        people.addAll(meeting.attendees);
        int max = 0;
        for (OfficeInfo.Calendar item : store.officeInfo.calendars) {
            max = Math.max(max, item.sid);
        }
        List<String> done = new ArrayList<>();
        for (String userId : people) {
            if (done.contains(userId)) {
                continue;
            }
            done.add(userId);
            OfficeInfo.Calendar entry = new OfficeInfo.Calendar();
            entry.sid = ++max;
            entry.userId = userId;
            entry.calType = 0;
            entry.calLevel = "0";
            entry.startTime = meeting.startTime;
            entry.endTime = meeting.endTime;
            entry.content = "会议：" + meeting.meetName + "（" + roomName(meeting.meetRoomId) + "）";
            store.officeInfo.calendars.add(entry);
        }
    }

    /** Milliseconds of the day "yyyy-MM-dd" at "H:mm", or -1. */
    private static long time(String day, String hourMinute) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd H:mm").parse(day + " " + hourMinute).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
