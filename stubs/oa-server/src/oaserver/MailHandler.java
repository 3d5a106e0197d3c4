package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: internal mail. The inbox and the outbox page by page, a mail of
 * either, sending (with attached files) and deleting from either box. A mail sent lands in the
 * sender's outbox and in each recipient's inbox. The body page shows a mail's text.
 */
class MailHandler {

    static final String BODY_PAGE = "/system/mobile/phone/email/emailBodyInfo.jsp";

    private final OaStore store;

    MailHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/mobileEmailController/getList.action", this::inbox);
        server.route("/mobileEmailController/getSendEmailList.action", this::outbox);
        server.route("/mobileEmailController/getById.action", this::byId);
        server.route("/mobileEmailController/getEmailDetailByMailBodyId.action", this::byBodyId);
        server.route("/mobileEmailController/addOrUpdate.action", this::addOrUpdate);
        server.route("/mail/delMail.action", this::delMail);
        server.route("/mail/delSingleMailBody.action", this::delMailBody);
        server.route(BODY_PAGE, this::bodyPage);
    }

    /**
     * Params page (from 1), rows. A data grid, the newest first: {"total":N,"rows":[{"sid" (the
     * inbox copy),"mailBodySid","subject","content","fromUserId","fromUserName","toUserId",
     * "sendTimeStr","readFlag","receiveType","attachmentCount"}]}.
     */
    private void inbox(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            OfficeInfo info = store.officeInfo;
            for (OfficeInfo.MailBox box : info.mailBoxes) {
                OfficeInfo.MailBody body = info.mailBody(box.bodySid);
                if (box.deleted || body == null || !user.userId.equals(box.toId)) {
                    continue;
                }
                Map<String, Object> row = row(body);
                row.put("sid", box.sid);
                row.put("toUserId", user.sid);
                row.put("readFlag", box.readFlag);
                row.put("receiveType", box.receiveType);
                rows.add(0, row);
            }
        }
        replyGrid(request, rows);
    }

    /** Params page (from 1), rows. The same grid of the mails the user sent; sid is the mail's. */
    private void outbox(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (OfficeInfo.MailBody body : store.officeInfo.mailBodies) {
                if (body.deleted || !user.userId.equals(body.fromId)) {
                    continue;
                }
                Map<String, Object> row = row(body);
                row.put("sid", body.sid);
                row.put("readFlag", 1);
                row.put("toUserName", names(body.toIds));
                rows.add(0, row);
            }
        }
        replyGrid(request, rows);
    }

    /** Param sid: an inbox copy of the user's. rtData: the mail (see detail); marks it read. */
    private void byId(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int sid = request.intParam("sid", -1);
        Map<String, Object> data = null;
        synchronized (store) {
            for (OfficeInfo.MailBox box : store.officeInfo.mailBoxes) {
                OfficeInfo.MailBody body = store.officeInfo.mailBody(box.bodySid);
                if (box.sid == sid && user.userId.equals(box.toId) && body != null) {
                    box.readFlag = 1;
                    data = detail(body);
                    data.put("sid", box.sid);
                }
            }
        }
        if (data == null) {
            request.replyFail(200, "邮件不存在");
            return;
        }
        request.replyOk(data);
    }

    /** Param sid: a mail the user sent or received. rtData: the mail (see detail). */
    private void byBodyId(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> data = null;
        synchronized (store) {
            OfficeInfo.MailBody body = store.officeInfo.mailBody(request.intParam("sid", -1));
            if (body != null && mayRead(user, body)) {
                data = detail(body);
            }
        }
        if (data == null) {
            request.replyFail(200, "邮件不存在");
            return;
        }
        request.replyOk(data);
    }

    /**
     * Params sid, optType: "0" (or none) an inbox copy of the user's, "1" a mail the user sent or
     * received. The mail's text as a page.
     */
    private void bodyPage(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            Workflows.replyPage(request, "邮件", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        int sid = request.intParam("sid", -1);
        OfficeInfo.MailBody body = null;
        synchronized (store) {
            if ("1".equals(request.param("optType", "0"))) {
                body = store.officeInfo.mailBody(sid);
                body = body != null && mayRead(user, body) ? body : null;
            } else {
                for (OfficeInfo.MailBox box : store.officeInfo.mailBoxes) {
                    if (box.sid == sid && user.userId.equals(box.toId)) {
                        body = store.officeInfo.mailBody(box.bodySid);
                    }
                }
            }
        }
        if (body == null) {
            request.replyFail(404, "邮件不存在");
            return;
        }
        WebHandler.statement(request, body.subject, body.content);
    }

    /**
     * Sends a mail (multipart). Params subject, content, userListIds and copyUserListIds (user
     * sids, "," separated), externalInput, attachment_id_old (ids of attachments of an earlier
     * mail to keep), and files file1, file2, …. rtData: the new mail's sid.
     */
    private void addOrUpdate(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int sid;
        synchronized (store) {
            OfficeInfo info = store.officeInfo;
            OfficeInfo.MailBody body = new OfficeInfo.MailBody();
            body.sid = info.nextMailBodySid();
            body.fromId = user.userId;
            body.toIds = userIds(request.param("userListIds", ""));
            body.copyIds = userIds(request.param("copyUserListIds", ""));
            body.externalInput = request.param("externalInput", "");
            body.subject = request.param("subject", "");
            body.content = request.param("content", "");
            body.sendTime = OfficeInfo.now();
            for (String id : request.param("attachment_id_old", "").split(",")) {
                if (store.attachment(id.trim()) != null) {
                    body.attachmentIds.add(id.trim());
                }
            }
            for (Map.Entry<String, OaRequest.Upload> part : request.getFiles().entrySet()) {
                if (part.getKey().startsWith("file")) {
                    body.attachmentIds.add(addAttachment(part.getValue()));
                }
            }
            info.mailBodies.add(body);
            for (String toId : body.toIds) {
                deliver(body, toId, 0);
            }
            for (String copyId : body.copyIds) {
                deliver(body, copyId, 1);
            }
            sid = body.sid;
        }
        request.replyOk(sid);
    }

    /** Param mailIds: inbox copies of the user's, "," separated. rtData: how many were deleted. */
    private void delMail(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String ids = request.param("mailIds", "");
        int deleted = 0;
        synchronized (store) {
            for (OfficeInfo.MailBox box : store.officeInfo.mailBoxes) {
                if (!box.deleted && user.userId.equals(box.toId) && OfficeInfo.listed(ids, box.sid)) {
                    box.deleted = true;
                    deleted++;
                }
            }
        }
        request.replyOk(deleted);
    }

    /** Params id (a mail the user sent), value. Takes it out of the outbox. rtData: true. */
    private void delMailBody(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        boolean deleted = false;
        synchronized (store) {
            OfficeInfo.MailBody body = store.officeInfo.mailBody(request.intParam("id", -1));
            if (body != null && user.userId.equals(body.fromId)) {
                body.deleted = true;
                deleted = true;
            }
        }
        if (!deleted) {
            request.replyFail(200, "邮件不存在");
            return;
        }
        request.replyOk(true);
    }

    private void replyGrid(OaRequest request, List<Map<String, Object>> rows) throws IOException {
        rows.sort((a, b) -> String.valueOf(b.get("sendTimeStr")).compareTo(String.valueOf(a.get("sendTimeStr"))));
        request.replyGrid(rows.size(), request.page(rows, 20));
    }

    private Map<String, Object> row(OfficeInfo.MailBody body) {
        OaStore.User from = store.user(body.fromId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("mailBodySid", body.sid);
        row.put("subject", body.subject);
        row.put("content", body.content);
        row.put("fromUserId", from == null ? 0 : from.sid);
        row.put("fromUserName", from == null ? body.fromId : from.userName);
        row.put("sendTimeStr", body.sendTime);
        row.put("attachmentCount", body.attachmentIds.size());
        return row;
    }

    /**
     * {"sid","mailBodySid","subject","content","fromUserId","fromUserName","sendTimeStr",
     * "userList":[{"sid","userName"}],"copyUserList":[…],"attachMentModel":[{"sid","fileName",
     * "attachmentName"}]}
     */
    private Map<String, Object> detail(OfficeInfo.MailBody body) {
        Map<String, Object> data = row(body);
        data.put("sid", body.sid);
        data.put("userList", people(body.toIds));
        data.put("copyUserList", people(body.copyIds));
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (String id : body.attachmentIds) {
            OaStore.Attachment attachment = store.attachment(id);
            if (attachment == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sid", Integer.parseInt(attachment.id));
            item.put("fileName", attachment.name);
            item.put("attachmentName", attachment.name);
            attachments.add(item);
        }
        data.put("attachMentModel", attachments);
        return data;
    }

    private boolean mayRead(OaStore.User user, OfficeInfo.MailBody body) {
        if (user.userId.equals(body.fromId)) {
            return true;
        }
        for (OfficeInfo.MailBox box : store.officeInfo.mailBoxes) {
            if (box.bodySid == body.sid && user.userId.equals(box.toId) && !box.deleted) {
                return true;
            }
        }
        return false;
    }

    private void deliver(OfficeInfo.MailBody body, String toId, int receiveType) {
        OfficeInfo.MailBox box = new OfficeInfo.MailBox();
        box.sid = store.officeInfo.nextMailBoxSid();
        box.bodySid = body.sid;
        box.toId = toId;
        box.receiveType = receiveType;
        store.officeInfo.mailBoxes.add(box);
    }

    /** Stores a posted file as an attachment with the next free number as its id. */
    private String addAttachment(OaRequest.Upload upload) {
        OaStore.Attachment attachment = new OaStore.Attachment();
        attachment.id = store.nextAttachmentId();
        attachment.name = upload.fileName;
        attachment.bytes = upload.bytes;
        store.attachments.add(attachment);
        return attachment.id;
    }

    /** Login names of the users whose sids are listed. */
    private List<String> userIds(String sids) {
        List<String> ids = new ArrayList<>();
        for (OaStore.User user : store.users) {
            if (OfficeInfo.listed(sids, user.sid) && !ids.contains(user.userId)) {
                ids.add(user.userId);
            }
        }
        return ids;
    }

    private List<Map<String, Object>> people(List<String> userIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String userId : userIds) {
            OaStore.User user = store.user(userId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sid", user == null ? userId : String.valueOf(user.sid));
            item.put("userName", user == null ? userId : user.userName);
            list.add(item);
        }
        return list;
    }

    private String names(List<String> userIds) {
        StringBuilder names = new StringBuilder();
        for (Map<String, Object> person : people(userIds)) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(person.get("userName"));
        }
        return names.toString();
    }
}
