package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: the user's own card and account ("mine"). Saving the card,
 * the avatar (upload and id), changing the password, binding the phone, and the footprints the
 * phone posts and lists by day. The card itself is answered by MailListHandler at
 * {@code /personManager/getPsersonInfoByUserId.action}; the fields of the card that it does not
 * show are added to that answer by {@link #cardMore}.
 */
class MineHandler {

    /** Fields of the card that only saving it writes, kept in {@link OaStore#cardMore}. */
    static final String[] MORE_FIELDS = {"mobilNoHidden", "oicqNo", "weixinNo", "faxNoDept", "addHome",
            "postNoHome", "telNoHome"};

    /** One position the phone posted. */
    static class FootPrint {
        int sid;
        String userId;
        /** Longitude and latitude, as posted. */
        String x;
        String y;
        String desc;
        /** "yyyy-MM-dd HH:mm:ss". */
        String time;
    }

    private final OaStore store;
    /** The footprints of every user, in the order posted. */
    private final List<FootPrint> footPrints = new ArrayList<>();
    /** userId → the device the phone bound. */
    private final Map<String, String> boundDevices = new LinkedHashMap<>();

    MineHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/personManager/updatePersonDeskTopType.action", this::updateCard);
        server.route("/personManager/getAvatarId.action", this::avatarId);
        server.route("/avatarUploadController/upload.action", this::uploadAvatar);
        server.route("/personManager/updatePassword.action", this::updatePassword);
        server.route("/mobileSystemAction/bindDeviceId.action", this::bindDevice);
        server.route("/TeeFootPrintController/addFootPrintBatch.action", this::addFootPrints);
        server.route("/TeeFootPrintController/findFootPrintList.action", this::findFootPrints);
    }

    /** The card fields of {@link #MORE_FIELDS} of the user, "" for those never saved. */
    static Map<String, String> cardMore(OaStore store, String userId) {
        Map<String, String> more = new LinkedHashMap<>();
        synchronized (store) {
            Map<String, String> saved = store.cardMore.get(userId);
            for (String field : MORE_FIELDS) {
                String value = saved == null ? null : saved.get(field);
                more.put(field, value == null ? "" : value);
            }
        }
        return more;
    }

    /**
     * Params userId (must be the session's user), userName, sex ("0"/"1"), birthdayStr, email,
     * mobilNo, telNoDept and the fields of {@link #MORE_FIELDS}; the app also sends
     * updatePersonDeskTopType. A param not sent leaves its field as it is.
     */
    private void updateCard(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        if (!user.userId.equals(request.param("userId", user.userId))) {
            request.replyFail(200, "只能修改自己的资料");
            return;
        }
        String userName = request.param("userName");
        if (userName != null && userName.trim().isEmpty()) {
            request.replyFail(200, "姓名不能为空");
            return;
        }
        synchronized (store) {
            OaStore.Profile profile = store.profile(user.userId);
            if (userName != null) {
                user.userName = userName.trim();
            }
            if ("0".equals(request.param("sex")) || "1".equals(request.param("sex"))) {
                user.sex = request.param("sex");
            }
            profile.birthday = request.param("birthdayStr") == null ? profile.birthday : request.param("birthdayStr");
            profile.email = request.param("email") == null ? profile.email : request.param("email");
            profile.mobilNo = request.param("mobilNo") == null ? profile.mobilNo : request.param("mobilNo");
            profile.telNoDept = request.param("telNoDept") == null ? profile.telNoDept : request.param("telNoDept");
            Map<String, String> more = store.cardMore.computeIfAbsent(user.userId, k -> new LinkedHashMap<>());
            for (String field : MORE_FIELDS) {
                if (request.param(field) != null) {
                    more.put(field, request.param(field));
                }
            }
        }
        replyDone(request, "保存成功");
    }

    /** Param userId (login name). rtData: the attachment id of the user's avatar, "" for none. */
    private void avatarId(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        String avatar;
        synchronized (store) {
            avatar = store.avatars.get(request.param("userId", ""));
        }
        request.replyOk(avatar == null ? "" : avatar);
    }

    /**
     * One file part (the app names it file1) holding the picture, and userId; the picture becomes
     * the session user's avatar. Answers {"sid":ID,"code":0,"success":true}.
     */
    private void uploadAvatar(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        if (request.getFiles().isEmpty()) {
            request.replyFail(400, "没有上传文件");
            return;
        }
        OaRequest.Upload upload = request.getFiles().values().iterator().next();
        OaStore.Attachment attachment = new OaStore.Attachment();
        attachment.name = upload.fileName;
        attachment.bytes = upload.bytes;
        synchronized (store) {
            attachment.id = store.nextAttachmentId();
            store.attachments.add(attachment);
            store.avatars.put(user.userId, attachment.id);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sid", attachment.id);
        answer.put("code", 0);
        answer.put("success", true);
        request.replyJson(200, answer);
    }

    /** Params oldPassword, newPassword: the session user's password becomes the new one. */
    private void updatePassword(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String newPassword = request.param("newPassword", "");
        synchronized (store) {
            if (!user.password.equals(request.param("oldPassword", ""))) {
                request.replyFail(200, "原密码错误");
                return;
            }
            if (newPassword.isEmpty()) {
                request.replyFail(200, "新密码不能为空");
                return;
            }
            user.password = newPassword;
        }
        replyDone(request, "密码修改成功");
    }

    /** Params deviceId, serialNo: the session user's phone. */
    private void bindDevice(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String deviceId = request.param("deviceId", "");
        if (deviceId.isEmpty()) {
            request.replyFail(200, "未取得设备号");
            return;
        }
        synchronized (store) {
            boundDevices.put(user.userId, deviceId);
        }
        replyDone(request, "设备绑定成功");
    }

    /**
     * Param jsonArrayData: [{"x":LONGITUDE,"y":LATITUDE,"desc":ADDRESS,"time":"yyyy-MM-dd HH:mm:ss"}],
     * footprints of the session user. rtData: how many were kept.
     */
    private void addFootPrints(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        JsonArray list;
        try {
            list = OaRequest.GSON.fromJson(request.param("jsonArrayData", "[]"), JsonArray.class);
        } catch (JsonParseException e) {
            request.replyFail(400, "足迹数据格式错误");
            return;
        }
        List<FootPrint> added = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            FootPrint footPrint = new FootPrint();
            footPrint.userId = user.userId;
            footPrint.x = text(item, "x");
            footPrint.y = text(item, "y");
            footPrint.desc = text(item, "desc");
            footPrint.time = text(item, "time");
            try {
                Double.parseDouble(footPrint.x);
                Double.parseDouble(footPrint.y);
            } catch (NullPointerException | NumberFormatException e) {
                request.replyFail(400, "坐标不正确");
                return;
            }
            if (footPrint.time == null || footPrint.time.isEmpty()) {
                footPrint.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            }
            added.add(footPrint);
        }
        synchronized (store) {
            for (FootPrint footPrint : added) {
                footPrint.sid = footPrints.size() + 1;
                footPrints.add(footPrint);
            }
        }
        request.replyOk(added.size());
    }

    /**
     * Params startTime, endTime ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm", both ends included to
     * their precision), page (from 1), rows. Answers a data grid of the session user's footprints in
     * the order posted: {"total":N,"rows":[{"sid","coordinateX","coordinateY","address","createTime"}]}.
     */
    private void findFootPrints(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String start = request.param("startTime", "");
        String end = request.param("endTime", "");
        int page = Math.max(1, request.intParam("page", 1));
        int rows = Math.max(1, request.intParam("rows", 10));
        List<FootPrint> found = new ArrayList<>();
        synchronized (store) {
            for (FootPrint footPrint : footPrints) {
                if (footPrint.userId.equals(user.userId)
                        && (start.isEmpty() || cut(footPrint.time, start).compareTo(start) >= 0)
                        && (end.isEmpty() || cut(footPrint.time, end).compareTo(end) <= 0)) {
                    found.add(footPrint);
                }
            }
        }
        List<Map<String, Object>> pageRows = new ArrayList<>();
        for (int i = (page - 1) * rows; i < found.size() && i < (long) page * rows; i++) {
            FootPrint footPrint = found.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("sid", footPrint.sid);
            row.put("coordinateX", footPrint.x);
            row.put("coordinateY", footPrint.y);
            row.put("address", footPrint.desc);
            row.put("createTime", footPrint.time);
            pageRows.add(row);
        }
        request.replyGrid(found.size(), pageRows);
    }

    /** The time cut to the length of the bound it is compared with. */
    private static String cut(String time, String bound) {
        return time.length() > bound.length() ? time.substring(0, bound.length()) : time;
    }

    private static String text(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** {"rtState":true,"rtMsg":message,"rtData":null} */
    private static void replyDone(OaRequest request, String message) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rtState", true);
        answer.put("rtMsg", message);
        answer.put("rtData", null);
        request.replyJson(200, answer);
    }
}
