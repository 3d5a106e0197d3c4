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
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

/**
 * Stand-in for the office server: the paths of the app's older function screens (func/): the
 * user's mobile seals and a seal's page, the news and notice lists with their pages (reading one
 * marks it read), the personal and public file drive lists, the to-do reminder box, a person's
 * page, the signed document a run's signing screen uploads, and logging out. Notices and news are
 * the store's ({@link OaStore#officeInfo}), reminders the store's sms, people the store's users;
 * the drives are {@link DriveHandler}'s ({@link DriveHandler.Data#of}).
 * The seals are seeded from the "funcOld" key of {@code oa-seed.json}.
 */
class FuncOldHandler {

    /** The seed file's key of this data. */
    static final String SEED_KEY = "funcOld";

    static final String SEAL_PAGE = "/system/mobile/phone/seal/show.jsp";
    static final String NEWS_PAGE = "/system/mobile/phone/news/newsInfo.jsp";
    static final String NOTIFY_PAGE = "/system/mobile/phone/notify/notifyInfo.jsp";
    static final String USER_PAGE = "/system/mobile/phone/search/userinfo.jsp";

    /** A mobile seal of one user; deviceNo "" while it is bound to no device. */
    static class Seal {
        String uuid;
        String sealName;
        String userId;
        String deviceNo = "";
    }

    /** A signed document uploaded for a run. */
    static class RunDoc {
        int runId;
        String attachId;
        String userId;
        String time;
    }

    static class Data {
        List<Seal> seals = new ArrayList<>();
        List<RunDoc> runDocs = new ArrayList<>();
    }

    private final OaStore store;
    private final Data data;
    private final DriveHandler.Data drive;

    FuncOldHandler(OaStore store) {
        this.store = store;
        this.data = seed();
        this.drive = DriveHandler.Data.of(store);
    }

    void register(OaServer server) {
        server.route("/mobileSeal/myMobileSeals.action", this::seals);
        server.route(SEAL_PAGE, this::sealPage);
        server.route("/mobileNews/getNewsList.action", this::newsList);
        server.route(NEWS_PAGE, this::newsPage);
        server.route("/mobileNotify/getNotifyList.action", this::notifyList);
        server.route(NOTIFY_PAGE, this::notifyPage);
        server.route("/mobileNetdisk/getPersonFileList.action", r -> fileList(r, true));
        server.route("/mobileNetdisk/getPublicFileList.action", r -> fileList(r, false));
        server.route("/mobileSms/getSmsBoxDatas.action", this::smsBox);
        server.route(USER_PAGE, this::userPage);
        server.route("/flowRunDocController/createOrUpdateFlowRunDocAip.action", this::runDoc);
        server.route("/systemAction/doLoginout.action", this::logout);
    }

    private static Data seed() {
        try (InputStream in = OaStore.class.getClassLoader().getResourceAsStream(OaStore.SEED)) {
            JsonObject seed = in == null ? null
                    : OaRequest.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            JsonElement part = seed == null ? null : seed.get(SEED_KEY);
            return OaRequest.GSON.fromJson(part == null ? new JsonObject() : part, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"total":N,"rows":[{"uuid","sealName","deviceNo"}]}: the user's seals. */
    private void seals(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (this) {
            for (Seal seal : data.seals) {
                if (seal.userId.equals(user.userId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("uuid", seal.uuid);
                    row.put("sealName", seal.sealName);
                    row.put("deviceNo", seal.deviceNo);
                    rows.add(row);
                }
            }
        }
        request.replyGrid(rows.size(), rows);
    }

    /** Param uuid: the page of one of the user's seals. */
    private void sealPage(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            replyPage(request, "移动印章", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        Seal found = null;
        synchronized (this) {
            for (Seal seal : data.seals) {
                if (seal.userId.equals(user.userId) && seal.uuid.equals(request.param("uuid", ""))) {
                    found = seal;
                }
            }
        }
        if (found == null) {
            request.replyFail(404, "印章不存在");
            return;
        }
        replyPage(request, found.sealName, "<p>持有人：" + OfficeInfo.escape(user.userName) + "</p>\n"
                + "<p>绑定设备：" + (found.deviceNo.isEmpty() ? "未绑定" : OfficeInfo.escape(found.deviceNo)) + "</p>\n");
    }

    /**
     * Params page (from 1), rows. {"total":N,"rows":[{"sid","subject","provider1","newsTimeStr",
     * "clickCount" (how many have read it),"attachmentCount","readType" (0 unread, 1 read)}]}: the
     * news that reach the user, pinned first, then the newest.
     */
    private void newsList(OaRequest request) throws IOException {
        postList(request, store.officeInfo.news, 6, (news, user) -> {
            OaStore.User from = store.user(news.fromId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("sid", news.sid);
            row.put("subject", news.subject);
            row.put("provider1", from == null ? news.fromId : from.userName);
            row.put("newsTimeStr", day(news.newsTime));
            row.put("clickCount", news.readBy.size());
            row.put("attachmentCount", 0);
            row.put("readType", news.readBy.contains(user.userId) ? 1 : 0);
            return row;
        });
    }

    /** Param sid: the news item's page; the user has read it. */
    private void newsPage(OaRequest request) throws IOException {
        postPage(request, store.officeInfo.news, "新闻", "新闻不存在", (found, body) -> {
            if ("2".equals(found.format)) {
                body.append("<p><a href=\"").append(OfficeInfo.escape(found.url)).append("\">")
                        .append(OfficeInfo.escape(found.url)).append("</a></p>\n");
            } else {
                body.append("<p>").append(OfficeInfo.escape(found.content)).append("</p>\n");
            }
        });
    }

    /**
     * Params page (from 1), rows. {"total":N,"rows":[{"sid","subject","fromPersonName",
     * "sendTimeDesc","attachmentCount","readType" (0 unread, 1 read)}]}: the notices that reach the
     * user, pinned first, then the newest.
     */
    private void notifyList(OaRequest request) throws IOException {
        postList(request, store.officeInfo.notices, 8, (notice, user) -> {
            OaStore.User from = store.user(notice.fromId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("sid", notice.sid);
            row.put("subject", notice.subject);
            row.put("fromPersonName", from == null ? notice.fromId : from.userName);
            row.put("sendTimeDesc", day(notice.sendTime));
            row.put("attachmentCount", 0);
            row.put("readType", notice.readBy.contains(user.userId) ? 1 : 0);
            return row;
        });
    }

    /** Param sid: the notice's page; the user has read it. */
    private void notifyPage(OaRequest request) throws IOException {
        postPage(request, store.officeInfo.notices, "通知公告", "公告不存在", (found, body) ->
                body.append("<p>").append(OfficeInfo.escape(found.content)).append("</p>\n"));
    }

    /** {"total":N,"rows":[row]} of the posts that reach the user, pinned first, then the newest. */
    private <T extends OfficeInfo.Post> void postList(OaRequest request, List<T> posts, int defaultRows,
            BiFunction<T, OaStore.User, Map<String, Object>> row) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (T post : OfficeInfo.sorted(posts)) {
                if (!post.reaches(user)) {
                    continue;
                }
                rows.add(row.apply(post, user));
            }
        }
        request.replyGrid(rows.size(), request.page(rows, defaultRows));
    }

    /** Param sid: the post's page (its sender and time, then what text adds); the user has read it. */
    private <T extends OfficeInfo.Post> void postPage(OaRequest request, List<T> posts, String title, String missing,
            BiConsumer<T, StringBuilder> text) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            replyPage(request, title, "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        String subject;
        StringBuilder body = new StringBuilder();
        synchronized (store) {
            T found = null;
            for (T post : posts) {
                if (post.sid == request.intParam("sid", -1) && post.reaches(user)) {
                    found = post;
                }
            }
            if (found == null) {
                request.replyFail(404, missing);
                return;
            }
            found.markRead(user);
            OaStore.User from = store.user(found.fromId);
            subject = found.subject;
            body.append("<p>").append(OfficeInfo.escape(from == null ? found.fromId : from.userName))
                    .append("　").append(OfficeInfo.escape(found.time())).append("</p>\n");
            text.accept(found, body);
        }
        replyPage(request, subject, body.toString());
    }

    /**
     * Params folderSid (0: the top), page, rows. {"total":N,"rows":[{"sid","fileName","fileTypeExt"
     * ("0" a folder, else the file's extension),"createTimeStr","attachSid","parentFileSid",
     * "parentFileName","fileSize","attacheModels" ({"attachmentName"} of a file, null for a folder)}]}:
     * the folders, then the files of that folder of the user's personal drive or of the public drive.
     */
    private void fileList(OaRequest request, boolean personal) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int folderSid = request.intParam("folderSid", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (drive) {
            String parentName = "";
            for (DriveHandler.Entry entry : drive.entries) {
                if (entry.sid == folderSid) {
                    parentName = entry.name;
                }
            }
            for (boolean folders : new boolean[]{true, false}) {
                for (DriveHandler.Entry entry : drive.entries) {
                    if (entry.folder != folders || entry.parentSid != folderSid
                            || !(personal ? user.userId.equals(entry.ownerId) : entry.ownerId == null)) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    int dot = entry.name.lastIndexOf('.');
                    row.put("sid", entry.sid);
                    row.put("fileName", entry.name);
                    row.put("fileTypeExt", entry.folder ? "0" : dot < 0 ? "" : entry.name.substring(dot + 1).toLowerCase());
                    row.put("createTimeStr", entry.createTime);
                    row.put("attachSid", entry.folder ? "" : entry.attachId);
                    row.put("parentFileSid", entry.parentSid);
                    row.put("parentFileName", parentName);
                    row.put("fileSize", entry.folder ? "" : size(entry.attachId));
                    if (entry.folder) {
                        row.put("attacheModels", null);
                    } else {
                        Map<String, Object> model = new LinkedHashMap<>();
                        model.put("sid", entry.attachId);
                        model.put("attachmentName", entry.name);
                        row.put("attacheModels", model);
                    }
                    rows.add(row);
                }
            }
        }
        request.replyGrid(rows.size(), Affairs.page(request, rows, 20));
    }

    /**
     * Params page (from 1), rows. {"total":N,"rows":[{"sid","content","from" (the reminder's group),
     * "time","url","url1" (the reminder's page),"moduleNo"}]}: the user's unread reminders, the
     * newest first. The store keeps no time of a reminder: "time" is "".
     */
    private void smsBox(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (OaStore.Sms sms : store.sms) {
                if (!sms.toId.equals(user.userId) || sms.read) {
                    continue;
                }
                OaStore.SmsModule module = store.smsModule(sms.moduleNo);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sid", String.valueOf(sms.sid));
                row.put("content", sms.content);
                row.put("from", module == null ? "" : module.name);
                row.put("time", "");
                row.put("url", module == null ? "" : module.ico2);
                row.put("url1", sms.remindUrl1);
                row.put("moduleNo", sms.moduleNo);
                rows.add(0, row);
            }
        }
        request.replyGrid(rows.size(), Affairs.page(request, rows, 10));
    }

    /** Param uuid (the user's sid): a person's page with department and role. */
    private void userPage(OaRequest request) throws IOException {
        if (request.user() == null) {
            replyPage(request, "人员信息", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        OaStore.User found = null;
        String body;
        synchronized (store) {
            for (OaStore.User user : store.users) {
                if (user.sid == request.intParam("uuid", -1)) {
                    found = user;
                }
            }
            if (found == null) {
                request.replyFail(404, "人员不存在");
                return;
            }
            OaStore.Dept dept = store.dept(found.deptId);
            OaStore.Role role = store.role(found.roleId);
            OaStore.Profile profile = store.profile(found.userId);
            body = "<p>用户名：" + OfficeInfo.escape(found.userId) + "</p>\n"
                    + "<p>部门：" + OfficeInfo.escape(dept == null ? "" : dept.name) + "</p>\n"
                    + "<p>角色：" + OfficeInfo.escape(role == null ? "" : role.name) + "</p>\n"
                    + "<p>手机：" + OfficeInfo.escape(profile.mobilNo) + "</p>\n"
                    + "<p>电子邮件：" + OfficeInfo.escape(profile.email) + "</p>\n";
        }
        replyPage(request, found.userName, body);
    }

    /**
     * Param runId, file part "file": the run's signed document, stored as an attachment (the
     * latest upload of a run replaces the one before). rtData {"runId","attachId"}.
     */
    private void runDoc(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        OaRequest.Upload upload = request.getFiles().get("file");
        if (upload == null) {
            request.replyFail(200, "没有上传文件");
            return;
        }
        int runId = request.intParam("runId", 0);
        OaStore.Attachment attachment = Affairs.addAttachment(store, upload.fileName, upload.bytes);
        synchronized (this) {
            RunDoc doc = null;
            for (RunDoc one : data.runDocs) {
                if (one.runId == runId) {
                    doc = one;
                }
            }
            if (doc == null) {
                doc = new RunDoc();
                doc.runId = runId;
                data.runDocs.add(doc);
            }
            doc.attachId = attachment.id;
            doc.userId = user.userId;
            doc.time = OfficeInfo.now();
        }
        Map<String, Object> rtData = new LinkedHashMap<>();
        rtData.put("runId", runId);
        rtData.put("attachId", attachment.id);
        request.replyOk(rtData);
    }

    /** Ends the session of the JSESSIONID cookie. */
    private void logout(OaRequest request) throws IOException {
        String sessionId = request.cookie("JSESSIONID");
        boolean ended;
        synchronized (store) {
            ended = sessionId != null && store.sessions.remove(sessionId) != null;
        }
        if (!ended) {
            request.replyNotLoggedIn();
            return;
        }
        request.replyOk(null);
    }

    /** The publisher sees the item too. */
    /** "yyyy-MM-dd" of a "yyyy-MM-dd HH:mm" text. */
    private static String day(String time) {
        return time == null ? "" : time.length() > 10 ? time.substring(0, 10) : time;
    }

    /** Size of the attachment as "12B" or "1.5KB". */
    private String size(String attachId) {
        synchronized (store) {
            OaStore.Attachment attachment = store.attachment(attachId);
            int size = attachment == null ? 0 : store.attachmentBytes(attachment).length;
            return size < 1024 ? size + "B" : String.format("%.1fKB", size / 1024.0);
        }
    }

    /** An HTML page with the title as its heading. */
    static void replyPage(OaRequest request, String title, String body) throws IOException {
        String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\"/>\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>\n"
                + "<title>" + OfficeInfo.escape(title) + "</title>\n</head>\n<body>\n"
                + "<h3>" + OfficeInfo.escape(title) + "</h3>\n" + body + "</body>\n</html>\n";
        request.reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
