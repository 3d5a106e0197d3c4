package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: the data of meetings (rooms, devices, room auditors, meeting
 * applications, their discussion, video meetings) and of work journals, seeded from the
 * "meetJournal" key of {@code oa-seed.json}; {@link MeetingHandler} and {@link JournalHandler}
 * each keep their part and change it by what the app posts. People are login names (userId);
 * the app sends and reads user sids. Times are "yyyy-MM-dd HH:mm" texts.
 */
class MeetJournal {

    /** The seed file's key of this data. */
    static final String SEED_KEY = "meetJournal";

    static class Room {
        int sid;
        String mrName;
    }

    static class Device {
        int sid;
        String equipmentName;
    }

    /** A meeting application. */
    static class Meeting {
        int sid;
        /** The applicant. */
        String userId;
        String meetName;
        String subject;
        int meetRoomId;
        String startTime;
        String endTime;
        String createTime;
        String recorderId;
        /** The auditor who approves it. */
        String managerId;
        List<String> attendees = new ArrayList<>();
        /** Device sids, "," separated. */
        String equipmentIds = "";
        String meetDesc = "";
        /** 0 waiting, 1 approved, 3 not approved; approved ones run (2) and end (4) by the clock. */
        int status;
        int isWriteCalendar;
        String smsRemind = "0";
        int resendHour;
        int resendMinute;
        List<String> attachmentIds = new ArrayList<>();
        List<String> readBy = new ArrayList<>();
    }

    /** A post of a meeting's discussion. */
    static class Topic {
        int sid;
        int meetingSid;
        String userId;
        String content;
        String time;
    }

    static class VideoMeeting {
        String meetingName;
        /** The room number to join. */
        String meetingRoom;
        /** Who made it. */
        String userId;
        /** Who may join besides its maker. */
        List<String> attendees = new ArrayList<>();
        /** Its valid period. */
        String startT;
        String endT;
    }

    static class Journal {
        int sid;
        String userId;
        /** 1 personal, 2 work. */
        int type;
        String title;
        String content;
        /** The day it is for, "yyyy-MM-dd". */
        String writeTime;
        String createTime;
        /** Who a work journal is shared with; none: everyone. */
        List<String> shareIds = new ArrayList<>();
        List<String> attachmentIds = new ArrayList<>();
    }

    static class Data {
        List<Room> rooms = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
        /** Who approves room applications. */
        List<String> auditors = new ArrayList<>();
        List<Meeting> meetings = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<VideoMeeting> videoMeetings = new ArrayList<>();
        List<Journal> journals = new ArrayList<>();
        /** Leader → the people whose journals the leader reads. */
        Map<String, List<String>> underlings = new LinkedHashMap<>();
    }

    /** The seed's data; an empty one when the key is absent. */
    static Data seed() {
        try (InputStream in = OaStore.class.getClassLoader().getResourceAsStream(OaStore.SEED)) {
            JsonObject seed = in == null ? null
                    : OaRequest.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            JsonElement part = seed == null ? null : seed.get(SEED_KEY);
            return OaRequest.GSON.fromJson(part == null ? new JsonObject() : part, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static OaStore.User userBySid(OaStore store, String sid) {
        for (OaStore.User user : store.users) {
            if (String.valueOf(user.sid).equals(sid == null ? null : sid.trim())) {
                return user;
            }
        }
        return null;
    }

    /** Login names of the users whose sids are listed, "," separated. */
    static List<String> userIds(OaStore store, String sids) {
        List<String> ids = new ArrayList<>();
        for (OaStore.User user : store.users) {
            if (OfficeInfo.listed(sids, user.sid) && !ids.contains(user.userId)) {
                ids.add(user.userId);
            }
        }
        return ids;
    }

    static String sid(OaStore store, String userId) {
        OaStore.User user = userId == null ? null : store.user(userId);
        return user == null ? "" : String.valueOf(user.sid);
    }

    static String name(OaStore store, String userId) {
        OaStore.User user = userId == null ? null : store.user(userId);
        return user == null ? "" : user.userName;
    }

    static String join(List<String> texts) {
        return String.join(",", texts);
    }

    /** The posted files of a multipart request as attachments of the store; their ids. */
    static List<String> addAttachments(OaStore store, OaRequest request) {
        List<String> ids = new ArrayList<>();
        for (OaRequest.Upload upload : request.getFiles().values()) {
            // the app sends an empty part when it has no file
            if (upload.fileName == null || upload.fileName.isEmpty() || upload.bytes.length == 0) {
                continue;
            }
            OaStore.Attachment attachment = new OaStore.Attachment();
            attachment.id = store.nextAttachmentId();
            attachment.name = upload.fileName;
            attachment.bytes = upload.bytes;
            store.attachments.add(attachment);
            ids.add(attachment.id);
        }
        return ids;
    }

    /** [{"sid","fileName"}] of the attachments. */
    static List<Map<String, Object>> attachments(OaStore store, List<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            OaStore.Attachment attachment = store.attachment(id);
            if (attachment == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            try {
                item.put("sid", Integer.parseInt(id));
            } catch (NumberFormatException e) {
                // the app reads the sid as a number
                continue;
            }
            item.put("fileName", attachment.name);
            list.add(item);
        }
        return list;
    }
}
