package oaserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the office server: the IM server's HTTP plugin {@code /plugins/zatp} (the app
 * calls it on the "im_port" preference's port). The param {@code cmd} picks the command from
 * {@link #commands}.
 */
class ZatpHandler {

    private final OaStore store;
    private final Map<String, OaServer.Route> commands = new LinkedHashMap<>();

    ZatpHandler(OaStore store) {
        this.store = store;
        commands.put("offlinemsg", this::offlineMsg);
        commands.put("android", this::android);
        commands.put("getroominfo", this::roomInfo);
        commands.put("createroom", this::createRoom);
        commands.put("updateroomname", this::updateRoomName);
        commands.put("updateroomsubject", this::updateRoomSubject);
        commands.put("addroommem", this::addRoomMembers);
        commands.put("delroommem", this::deleteRoomMember);
        commands.put("delroommems", this::deleteRoomMembers);
        commands.put("leaveroom", this::leaveRoom);
        commands.put("delroom", this::deleteRoom);
        commands.put("clearsinglemsg", this::clearSingleMsg);
        commands.put("cleargroupmsg", this::clearGroupMsg);
        commands.put("upload", this::upload);
    }

    /** Where an uploaded chat file is served: this folder plus its attachment id. */
    static final String FILES = "/plugins/zatp/files/";

    void register(OaServer server) {
        server.route("/plugins/zatp", this::zatp);
        server.routeFolder(FILES, request -> request.replyAttachment(request.getPath().substring(request.getPath().lastIndexOf('/') + 1)));
    }

    /**
     * Multipart with one file (a chat's picture, file or voice note): stores it and answers the
     * path it is served at, {"rtState":true,"rtData":"/plugins/zatp/files/ID"}.
     */
    private void upload(OaRequest request) throws IOException {
        if (request.getFiles().isEmpty()) {
            request.replyFail(400, "没有上传文件");
            return;
        }
        OaRequest.Upload upload = request.getFiles().values().iterator().next();
        request.replyOk(FILES + Affairs.addAttachment(store, upload.fileName, upload.bytes).id);
    }

    private void zatp(OaRequest request) throws IOException {
        String cmd = request.param("cmd", "");
        OaServer.Route command = commands.get(cmd);
        if (command == null) {
            request.replyFail(404, "不支持的命令：" + cmd);
            return;
        }
        command.handle(request);
    }

    /**
     * Params userId, maxId. Answers a bare array of the user's messages with an id above maxId:
     * [{"id","type","fromId","fromName","toId","toName","content","time","timestamp","guid","ico"}].
     * Those are the person-to-person messages from or to the user and the messages of the groups
     * the user is in (type 2, toId the gid, toName the group's name), less those the user cleared.
     */
    private void offlineMsg(OaRequest request) throws IOException {
        String userId = request.param("userId", "");
        int maxId = request.intParam("maxId", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (OaStore.ImMessage message : store.imMessages) {
                OaStore.ImGroup group = message.type == 2 ? store.group(message.toId) : null;
                if (message.id <= maxId || message.clearedBy.contains(userId) || (message.type == 2
                        ? group == null || !inGroup(group, userId)
                        : message.type != 1 || !(userId.equals(message.fromId) || userId.equals(message.toId)))) {
                    continue;
                }
                OaStore.User from = store.user(message.fromId);
                OaStore.User to = store.user(message.toId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", message.id);
                item.put("type", message.type);
                item.put("fromId", message.fromId);
                item.put("fromName", from == null ? message.fromId : from.userName);
                item.put("toId", message.toId);
                item.put("toName", group != null ? group.name : to == null ? message.toId : to.userName);
                item.put("content", message.content);
                item.put("time", message.time);
                item.put("timestamp", timestamp(message.time));
                item.put("guid", message.guid != null ? message.guid
                        : UUID.nameUUIDFromBytes(("im" + message.id).getBytes(StandardCharsets.UTF_8)).toString());
                item.put("ico", "");
                list.add(item);
            }
        }
        request.replyJson(200, list);
    }

    /** Params userId, deviceToken, deviceType, status (1 register, 0 withdraw), node, token. */
    private void android(OaRequest request) throws IOException {
        String userId = request.param("userId", "");
        synchronized (store) {
            if ("0".equals(request.param("status"))) {
                store.deviceTokens.remove(userId);
            } else {
                store.deviceTokens.put(userId, request.param("deviceToken", ""));
            }
        }
        request.replyOk(null);
    }

    /**
     * Param gid. Answers {"rtState","rtMsg","info":{"name","subject","admin":{"uid","name"},
     * "members":[{"uid","name","ico"}]}}, members without the owner, ico the attachment id of the
     * member's uploaded avatar or ""; info is null for an unknown gid.
     */
    private void roomInfo(OaRequest request) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (store) {
            OaStore.ImGroup group = store.group(request.param("gid", ""));
            answer.put("rtState", group != null);
            answer.put("rtMsg", group == null ? "群组不存在" : "");
            if (group == null) {
                answer.put("info", null);
            } else {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("name", group.name);
                info.put("subject", group.subject);
                Map<String, Object> admin = new LinkedHashMap<>();
                admin.put("uid", group.admin);
                admin.put("name", userName(group.admin));
                info.put("admin", admin);
                List<Map<String, Object>> members = new ArrayList<>();
                for (String uid : group.members) {
                    Map<String, Object> member = new LinkedHashMap<>();
                    member.put("uid", uid);
                    member.put("name", userName(uid));
                    String ico = store.avatars.get(uid);
                    member.put("ico", ico == null ? "" : ico);
                    members.add(member);
                }
                info.put("members", members);
                answer.put("info", info);
            }
        }
        request.replyJson(200, answer);
    }

    /**
     * Params name, subject, description, members (userIds, comma-joined), crUser (the owner).
     * Adds the group and a system message to it that the members fetch with offlinemsg; answers
     * rtData {"gid"}.
     */
    private void createRoom(OaRequest request) throws IOException {
        String crUser = request.param("crUser", "");
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (store) {
            if (store.user(crUser) == null) {
                request.replyFail(200, "创建人不存在");
                return;
            }
            OaStore.ImGroup group = new OaStore.ImGroup();
            int max = 0;
            for (OaStore.ImGroup other : store.imGroups) {
                if (other.gid.startsWith("room")) {
                    try {
                        max = Math.max(max, Integer.parseInt(other.gid.substring(4)));
                    } catch (NumberFormatException e) {
                        // a gid of another form
                    }
                }
            }
            group.gid = "room" + (max + 1);
            group.name = request.param("name", "");
            group.subject = request.param("subject", "");
            group.description = request.param("description", "");
            group.admin = crUser;
            addMembers(group, request.param("members", ""));
            store.imGroups.add(group);
            systemMessage(group, userName(crUser) + "创建了群组");
            data.put("gid", group.gid);
        }
        request.replyOk(data);
    }

    /** Params gid, name. */
    private void updateRoomName(OaRequest request) throws IOException {
        synchronized (store) {
            OaStore.ImGroup group = store.group(request.param("gid", ""));
            if (group == null) {
                request.replyFail(200, "群组不存在");
                return;
            }
            group.name = request.param("name", group.name);
        }
        request.replyOk(null);
    }

    /** Params gid, subject (the notice). */
    private void updateRoomSubject(OaRequest request) throws IOException {
        synchronized (store) {
            OaStore.ImGroup group = store.group(request.param("gid", ""));
            if (group == null) {
                request.replyFail(200, "群组不存在");
                return;
            }
            group.subject = request.param("subject", group.subject);
        }
        request.replyOk(null);
    }

    /** Params gid, user (userIds, comma-joined): those not yet in the group join it. */
    private void addRoomMembers(OaRequest request) throws IOException {
        synchronized (store) {
            OaStore.ImGroup group = store.group(request.param("gid", ""));
            if (group == null) {
                request.replyFail(200, "群组不存在");
                return;
            }
            addMembers(group, request.param("user", ""));
        }
        request.replyOk(null);
    }

    /** Params gid, user: the member leaves the group. */
    private void deleteRoomMember(OaRequest request) throws IOException {
        removeMembers(request, request.param("user", ""));
    }

    /** Params gid, users (userIds, comma-joined). */
    private void deleteRoomMembers(OaRequest request) throws IOException {
        removeMembers(request, request.param("users", ""));
    }

    /** Params gid, user. */
    private void leaveRoom(OaRequest request) throws IOException {
        removeMembers(request, request.param("user", ""));
    }

    /** Param gid: the group is dissolved. */
    private void deleteRoom(OaRequest request) throws IOException {
        synchronized (store) {
            OaStore.ImGroup group = store.group(request.param("gid", ""));
            if (group == null) {
                request.replyFail(200, "群组不存在");
                return;
            }
            store.imGroups.remove(group);
        }
        request.replyOk(null);
    }

    /** Params sessionId (the other user), user: the two's messages leave the user's history. */
    private void clearSingleMsg(OaRequest request) throws IOException {
        String sessionId = request.param("sessionId", "");
        String user = request.param("user", "");
        synchronized (store) {
            for (OaStore.ImMessage message : store.imMessages) {
                if (message.type == 1 && ((user.equals(message.fromId) && sessionId.equals(message.toId))
                        || (sessionId.equals(message.fromId) && user.equals(message.toId)))
                        && !message.clearedBy.contains(user)) {
                    message.clearedBy.add(user);
                }
            }
        }
        request.replyOk(null);
    }

    /** Params sessionId (the gid), user: the group's messages leave the user's history. */
    private void clearGroupMsg(OaRequest request) throws IOException {
        String sessionId = request.param("sessionId", "");
        String user = request.param("user", "");
        synchronized (store) {
            for (OaStore.ImMessage message : store.imMessages) {
                if (message.type == 2 && sessionId.equals(message.toId) && !message.clearedBy.contains(user)) {
                    message.clearedBy.add(user);
                }
            }
        }
        request.replyOk(null);
    }

    private void removeMembers(OaRequest request, String users) throws IOException {
        synchronized (store) {
            OaStore.ImGroup group = store.group(request.param("gid", ""));
            if (group == null) {
                request.replyFail(200, "群组不存在");
                return;
            }
            for (String uid : users.split(",")) {
                group.members.remove(uid.trim());
            }
        }
        request.replyOk(null);
    }

    /** Adds the seeded users among the comma-joined ids who are not in the group yet. */
    private void addMembers(OaStore.ImGroup group, String users) {
        for (String uid : users.split(",")) {
            uid = uid.trim();
            if (store.user(uid) != null && !inGroup(group, uid)) {
                group.members.add(uid);
            }
        }
    }

    /** Records a message of IM_SYSTEM to the group, as the group's history shows it. */
    private void systemMessage(OaStore.ImGroup group, String content) {
        OaStore.ImMessage message = new OaStore.ImMessage();
        int max = 0;
        for (OaStore.ImMessage recorded : store.imMessages) {
            max = Math.max(max, recorded.id);
        }
        message.id = max + 1;
        message.type = 2;
        message.fromId = "IM_SYSTEM";
        message.toId = group.gid;
        message.content = content;
        message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        store.imMessages.add(message);
    }

    private static boolean inGroup(OaStore.ImGroup group, String userId) {
        return group.admin.equals(userId) || group.members.contains(userId);
    }

    private String userName(String userId) {
        OaStore.User user = store.user(userId);
        return user == null ? userId : user.userName;
    }

    private static long timestamp(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
