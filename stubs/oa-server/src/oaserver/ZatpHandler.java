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
 * calls it on the "im_port" preference's port). The param {@code cmd} picks the command; later
 * issues add theirs to {@link #commands}.
 */
class ZatpHandler {

    private final OaStore store;
    private final Map<String, OaServer.Route> commands = new LinkedHashMap<>();

    ZatpHandler(OaStore store) {
        this.store = store;
        commands.put("offlinemsg", this::offlineMsg);
        commands.put("android", this::android);
    }

    void register(OaServer server) {
        server.route("/plugins/zatp", this::zatp);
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
     */
    private void offlineMsg(OaRequest request) throws IOException {
        String userId = request.param("userId", "");
        int maxId = request.intParam("maxId", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (OaStore.ImMessage message : store.imMessages) {
                if (message.id <= maxId || message.type != 1
                        || !(userId.equals(message.fromId) || userId.equals(message.toId))) {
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
                item.put("toName", to == null ? message.toId : to.userName);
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

    private static long timestamp(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
