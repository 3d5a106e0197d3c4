package oaserver;

import com.google.gson.JsonArray;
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
 * Stand-in for the office server: the web pages the app shows in its web view, and the paths their
 * JavaScript bridge ("external") calls. Under {@code /system/mobile/phone/} it answers the page of
 * each function of the function list (its {@code url}) and the page of each to-do reminder (its
 * {@code remindUrl1}); a page lists its attachments (pictures open the picture viewer, signed
 * documents the signing screen, other files the file viewer) and offers the bridge's scan, voice,
 * handwriting and photo calls. Attachments belong to a page: seeded under {@code webAttachments}
 * or posted from the page (model = the page's path, modelId = its query).
 * {@code /attachmentController/downFile.action} sends an attachment; the upload paths store one;
 * {@code /mobileSystemAction/isIntranet.action} tells whether the app asks from the server's own network.
 * The service agreement and privacy policy pages show the texts of the settings, to anyone.
 */
class WebHandler {

    static final String PAGES = "/system/mobile/phone/";
    /** The seed file's key of the attachments shown on pages. */
    static final String SEED_KEY = "webAttachments";

    /** An attachment shown on one page. */
    static class PageAttachment extends OaStore.Attachment {
        /** Path and query of the page, e.g. "/system/mobile/phone/notify/notifyInfo_body.jsp?sid=1". */
        String page;
    }

    private final OaStore store;

    WebHandler(OaStore store) {
        this.store = store;
        try (InputStream in = OaStore.class.getClassLoader().getResourceAsStream(OaStore.SEED)) {
            JsonObject seed = in == null ? null
                    : OaRequest.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            JsonArray list = seed == null ? null : seed.getAsJsonArray(SEED_KEY);
            synchronized (store) {
                for (int i = 0; list != null && i < list.size(); i++) {
                    PageAttachment attachment = OaRequest.GSON.fromJson(list.get(i), PageAttachment.class);
                    if (store.attachment(attachment.id) == null) {
                        store.attachments.add(attachment);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(OaServer server) {
        server.routeFolder(PAGES, this::page);
        server.route("/attachmentController/downFile.action", this::downFile);
        server.route("/attachmentController/uploadFile.action", this::uploadFile);
        server.route("/attachmentController/uploadVoice.action", this::uploadVoice);
        server.route("/ntko/updateFile.action", this::updateFile);
        server.route("/mobileSystemAction/isIntranet.action", this::isIntranet);
        server.route(PAGES + "serviceAgreement.jsp", r -> statement(r, "服务协议", store.settings.serviceAgreement));
        server.route(PAGES + "privacyPolicy.jsp", r -> statement(r, "隐私政策", store.settings.privacyPolicy));
    }

    /** A page of the text's paragraphs. */
    static void statement(OaRequest request, String title, String text) throws IOException {
        Workflows.replyPage(request, title, "<p>" + Workflows.escape(text).replace("\n", "</p>\n<p>") + "</p>\n");
    }

    /** Answers "1" when the request comes from the server's own network, else "0". */
    private void isIntranet(OaRequest request) throws IOException {
        request.replyText(request.fromIntranet() ? "1" : "0");
    }

    /** Param id (or sid); answers the attachment's bytes. */
    private void downFile(OaRequest request) throws IOException {
        request.replyAttachment(request.param("id", request.param("sid", "")));
    }

    /** Params model, modelId, file parts file_0…; rtData: [{"sid","name"}] of the stored files. */
    private void uploadFile(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> stored = new ArrayList<>();
        for (OaRequest.Upload upload : request.getFiles().values()) {
            PageAttachment attachment = store(request, upload);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("sid", Integer.parseInt(attachment.id));
            row.put("name", attachment.name);
            stored.add(row);
        }
        request.replyOk(stored);
    }

    /** Params model, modelId, one file part; answers {"id":"SID"} of the stored recording. */
    private void uploadVoice(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        if (request.getFiles().isEmpty()) {
            request.replyFail(400, "没有上传文件");
            return;
        }
        PageAttachment attachment = store(request, request.getFiles().values().iterator().next());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", attachment.id);
        request.replyJson(200, answer);
    }

    /** Param attachmentId, file part "file": the edited file replaces the attachment's bytes. */
    private void updateFile(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        String id = request.param("attachmentId", "");
        OaRequest.Upload upload = request.getFiles().get("file");
        List<Map<String, Object>> updated = new ArrayList<>();
        synchronized (store) {
            OaStore.Attachment attachment = store.attachment(id);
            if (attachment == null || upload == null) {
                request.replyFail(404, "附件不存在：" + id);
                return;
            }
            attachment.bytes = upload.bytes;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("sid", Integer.parseInt(attachment.id));
            updated.add(row);
        }
        request.replyOk(updated);
    }

    private PageAttachment store(OaRequest request, OaRequest.Upload upload) {
        String modelId = request.param("modelId", "");
        PageAttachment attachment = new PageAttachment();
        attachment.name = upload.fileName;
        attachment.bytes = upload.bytes;
        attachment.page = request.param("model", "") + (modelId.isEmpty() ? "" : "?" + modelId);
        synchronized (store) {
            attachment.id = store.nextAttachmentId();
            store.attachments.add(attachment);
        }
        return attachment;
    }

    /** The page of a function or of a to-do reminder, found by the path and query asked for. */
    private void page(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        String page = null;
        String title = null;
        List<String> texts = new ArrayList<>();
        List<OaStore.Sms> reminders = new ArrayList<>();
        List<PageAttachment> attachments = new ArrayList<>();
        synchronized (store) {
            for (OaStore.Func func : store.funcs) {
                if (title == null && asks(request, func.url)) {
                    page = func.url;
                    title = func.appName;
                    // the user's unread reminders of the group named like the function
                    for (OaStore.SmsModule module : store.smsModules) {
                        if (module.name.equals(func.appName)) {
                            for (OaStore.Sms sms : store.sms) {
                                if (user != null && sms.toId.equals(user.userId) && !sms.read
                                        && sms.moduleNo.equals(module.id) && !sms.remindUrl1.isEmpty()) {
                                    reminders.add(sms);
                                }
                            }
                        }
                    }
                }
            }
            for (OaStore.Sms sms : store.sms) {
                if (title == null && !sms.remindUrl1.isEmpty() && asks(request, sms.remindUrl1)) {
                    OaStore.SmsModule module = store.smsModule(sms.moduleNo);
                    page = sms.remindUrl1;
                    title = module == null ? "" : module.name;
                }
                if (page != null && page.equals(sms.remindUrl1) && user != null && sms.toId.equals(user.userId)
                        && !texts.contains(sms.content)) {
                    texts.add(sms.content);
                }
            }
            for (OaStore.Attachment attachment : store.attachments) {
                if (page != null && attachment instanceof PageAttachment
                        && page.equals(((PageAttachment) attachment).page)) {
                    attachments.add((PageAttachment) attachment);
                }
            }
        }
        if (title == null) {
            request.replyFail(404, "未找到：" + request.getPath());
            return;
        }
        if (user == null) {
            request.reply(200, "text/html;charset=UTF-8", html(title,
                    "<p>用户未登录或登录已超时，请重新登录</p>", "").getBytes(StandardCharsets.UTF_8));
            return;
        }
        int mark = page.indexOf('?');
        request.reply(200, "text/html;charset=UTF-8",
                html(title, body(mark < 0 ? page : page.substring(0, mark), mark < 0 ? "" : page.substring(mark + 1),
                        texts, reminders, attachments), title)
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static String body(String path, String query, List<String> texts, List<OaStore.Sms> reminders,
                               List<PageAttachment> attachments) {
        StringBuilder body = new StringBuilder();
        for (String text : texts) {
            body.append("<p>").append(escape(text)).append("</p>\n");
        }
        if (!reminders.isEmpty()) {
            body.append("<h4>待办提醒</h4>\n<ul>\n");
            for (OaStore.Sms sms : reminders) {
                body.append("<li><a href=\"javascript:void(0)\" onclick=\"external.open(")
                        .append(js(sms.content)).append(',').append(js(sms.remindUrl1)).append(")\">")
                        .append(escape(sms.content)).append("</a></li>\n");
            }
            body.append("</ul>\n");
        }
        StringBuilder picIds = new StringBuilder();
        StringBuilder picNames = new StringBuilder();
        for (PageAttachment attachment : attachments) {
            if (isPicture(attachment.name)) {
                picIds.append(picIds.length() == 0 ? "" : ",").append(attachment.id);
                picNames.append(picNames.length() == 0 ? "" : ",").append(attachment.name);
            }
        }
        if (!attachments.isEmpty()) {
            body.append("<h4>附件</h4>\n<ul>\n");
            for (PageAttachment attachment : attachments) {
                String call;
                if (isPicture(attachment.name)) {
                    call = "external.PicExplore(" + js(picIds.toString()) + "," + js(picNames.toString()) + ","
                            + js(attachment.id) + ")";
                } else if (isSigned(attachment.name)) {
                    call = "external.OpenAip(" + js(attachment.id) + "," + js(attachment.name) + ",'1','{}')";
                } else {
                    call = "external.fileShowWithFileId(" + js(attachment.id) + "," + js(attachment.name) + ")";
                }
                body.append("<li><a href=\"javascript:void(0)\" onclick=\"").append(escape(call)).append("\">")
                        .append(escape(attachment.name)).append("</a></li>\n");
            }
            body.append("</ul>\n");
        }
        String model = js(path);
        String modelId = js(query);
        body.append("<p><img id=\"handWrite\" alt=\"\"/></p>\n")
                .append("<p id=\"qrText\"></p>\n")
                .append("<p>\n")
                .append("<button onclick=\"external.QrCode('onQrCode')\">扫一扫</button>\n")
                .append("<button onclick=\"external.Voice('onVoice',").append(escape(model)).append(',')
                .append(escape(modelId)).append(")\">语音</button>\n")
                .append("<button onclick=\"external.HandWrite('handWrite','300','150')\">手写签名</button>\n")
                .append("<button onclick=\"external.TakePhoto('onPhotos')\">上传附件</button>\n")
                .append("</p>\n")
                .append("<script>\n")
                .append("function onQrCode(text) { document.getElementById('qrText').innerText = text;")
                .append(" external.alert('扫描结果：' + text); }\n")
                .append("function onVoice(id) { location.reload(); }\n")
                .append("function RenderSingleHandWrite(data, itemId) { document.getElementById(itemId).src = data; }\n")
                .append("function onPhotos(files) { var paths = [];")
                .append(" for (var i = 0; i < files.length; i++) { paths.push(files[i].path); }")
                .append(" external.UploadPhoto('onUploaded', paths.join(','), ").append(model).append(", ")
                .append(modelId).append("); }\n")
                .append("function onUploaded(list) { location.reload(); }\n")
                .append("</script>\n");
        return body.toString();
    }

    /** Whether the request asks for the page of this url: the same path, and each parameter of its query. */
    private static boolean asks(OaRequest request, String url) {
        int mark = url.indexOf('?');
        if (!request.getPath().equals(mark < 0 ? url : url.substring(0, mark))) {
            return false;
        }
        for (String pair : mark < 0 ? new String[0] : url.substring(mark + 1).split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (!(eq < 0 ? "" : pair.substring(eq + 1)).equals(request.param(name, ""))) {
                return false;
            }
        }
        return true;
    }

    private static String html(String title, String body, String bridgeTitle) {
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\"/>\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>\n"
                + "<title>" + escape(title) + "</title>\n</head>\n<body>\n"
                + "<h3>" + escape(title) + "</h3>\n" + body
                + (bridgeTitle.isEmpty() ? "" : "<script>external.setTitle(" + js(bridgeTitle) + ");</script>\n")
                + "</body>\n</html>\n";
    }

    private static boolean isPicture(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".bmp");
    }

    /** Documents the signing screen opens. */
    private static boolean isSigned(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".aip") || lower.endsWith(".ofd") || lower.endsWith(".pdf");
    }

    /** A JavaScript string literal in single quotes. */
    private static String js(String text) {
        return Workflows.js(text);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
