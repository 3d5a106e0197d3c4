package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: the seed of attendance, vehicles, votes, reports and the file
 * drive, the "affairs" key of {@code oa-seed.json}, one sub-key per handler (AttendanceHandler,
 * CarHandler, VoteHandler, ReportHandler, DriveHandler). Each handler keeps its part and changes it
 * by what the app posts. People are login names (userId).
 */
class Affairs {

    /** The seed file's key of this data. */
    static final String SEED_KEY = "affairs";

    /** The handler's part of the seed, parsed as the class given; an empty one when it is absent. */
    static <T> T seedPart(String name, Class<T> type) {
        try (InputStream in = OaStore.class.getClassLoader().getResourceAsStream(OaStore.SEED)) {
            JsonObject seed = in == null ? null
                    : OaRequest.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            JsonElement affairs = seed == null ? null : seed.get(SEED_KEY);
            JsonElement part = affairs == null || !affairs.isJsonObject() ? null : affairs.getAsJsonObject().get(name);
            return OaRequest.GSON.fromJson(part == null ? new JsonObject() : part, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"rtState":state,"rtMsg":message,"rtData":data} */
    static void reply(OaRequest request, boolean state, String message, Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rtState", state);
        answer.put("rtMsg", message);
        answer.put("rtData", data);
        request.replyJson(200, answer);
    }

    /** The page of the list that the params page (from 1) and rows (defaultRows when absent) ask for. */
    static <T> List<T> page(OaRequest request, List<T> list, int defaultRows) {
        return page(list, request.intParam("page", 1), request.intParam("rows", defaultRows));
    }

    /** Rows of page {@code page} (from 1) of {@code rows} rows. */
    static <T> List<T> page(List<T> list, int page, int rows) {
        if (rows <= 0) {
            return new ArrayList<>(list);
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * rows);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    /** Now as text in the pattern given, e.g. "yyyy-MM-dd HH:mm:ss". */
    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The user's name, or the login name when no such user is known. */
    static String userName(OaStore store, String userId) {
        OaStore.User user = userId == null ? null : store.user(userId);
        return user == null ? userId : user.userName;
    }

    /** The user's number (sid), or 0. */
    static int userSid(OaStore store, String userId) {
        OaStore.User user = userId == null ? null : store.user(userId);
        return user == null ? 0 : user.sid;
    }

    /** Stores posted bytes as an attachment of the store with the next free number as its id. */
    static OaStore.Attachment addAttachment(OaStore store, String name, byte[] bytes) {
        synchronized (store) {
            OaStore.Attachment attachment = new OaStore.Attachment();
            attachment.id = store.nextAttachmentId();
            attachment.name = name;
            attachment.bytes = bytes;
            store.attachments.add(attachment);
            return attachment;
        }
    }
}
