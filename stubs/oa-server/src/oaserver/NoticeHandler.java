package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: notices. The notices that reach the user page by page (by read
 * state, type and keywords), one notice (marking it read) and publishing one. A notice's
 * attachments are those of its body page (see WebHandler), downloaded by their id. Also
 * the code lists (notice and news types) and the publish right that the notice and news screens
 * both ask for.
 */
class NoticeHandler {

    static final String BODY_PAGE = "/system/mobile/phone/notify/notifyInfo_body.jsp";

    private final OaStore store;

    NoticeHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/mobileNotifyController/getListNotify.action", this::list);
        server.route("/mobileNotifyController/getNotifyById.action", this::byId);
        server.route("/teeNotifyController/addUpdateNotify.action", this::add);
        server.route("/sysCode/getSysCodeByParentCodeNo.action", this::sysCodes);
        server.route("/mobileModule/checkManagePriv.action", this::managePriv);
        server.route(BODY_PAGE, r -> Posts.bodyPage(r, store, store.officeInfo.notices));
    }

    /**
     * Params readType ("-1" all, "0" read, "1" unread), typeId ("" any), keywords, page (from 1),
     * rows. A data grid, pinned first, then the newest: {"total":N,"rows":[{"sid","subject",
     * "content","fromPersonName","fromDeptName","sendTime","sendTimeDesc" (its day),"beginDate",
     * "endDate","top","typeId","typeDesc","readType","publish","attachmentCount","attachmentsMode"
     * ([{"sid","fileName"}])}]}.
     */
    private void list(OaRequest request) throws IOException {
        Posts.list(request, store, store.officeInfo.notices, "readType", this::row);
    }

    /** Param sid. rtData: the notice's row; marks it read. */
    private void byId(OaRequest request) throws IOException {
        Posts.byId(request, store, store.officeInfo.notices, "attachmentsMode", "公告不存在", this::row);
    }

    /**
     * Publishes a notice (multipart). Params typeId, subject, content, beginDate, endDate, top,
     * toUserIds, toDeptIds, toRolesIds (none of them: everyone). rtData: the new notice's sid.
     */
    private void add(OaRequest request) throws IOException {
        Posts.add(request, store, store.officeInfo.notices, OfficeInfo.Notice::new, "2", (notice, r) -> {
            notice.sendTime = OfficeInfo.now();
            notice.beginDate = r.param("beginDate", "");
            notice.endDate = r.param("endDate", "");
        });
    }

    /** Param codeNo, e.g. "NOTIFY_TYPE" or "NEWS_TYPE". rtData: [{"codeNo","codeName"}]. */
    private void sysCodes(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (store) {
            List<OfficeInfo.Code> codes = store.officeInfo.sysCodes.get(request.param("codeNo", ""));
            if (codes != null) {
                for (OfficeInfo.Code code : codes) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("codeNo", code.codeNo);
                    item.put("codeName", code.codeName);
                    data.add(item);
                }
            }
        }
        request.replyOk(data);
    }

    /** Param sid: 1 notices, 2 news. rtData: whether the user may publish there. */
    private void managePriv(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        boolean may;
        synchronized (store) {
            may = mayPublish(user);
        }
        request.replyOk(may);
    }

    /** Whether the user's role publishes notices and news. */
    static boolean mayPublish(OaStore store, OaStore.User user) {
        return store.officeInfo.publishRoles.contains(user.roleId);
    }

    private boolean mayPublish(OaStore.User user) {
        return mayPublish(store, user);
    }

    private Map<String, Object> row(OfficeInfo.Notice notice, boolean read) {
        OaStore.User from = store.user(notice.fromId);
        String deptName = "";
        for (OaStore.Dept dept : store.depts) {
            if (from != null && dept.id == from.deptId) {
                deptName = dept.name;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sid", notice.sid);
        row.put("subject", notice.subject);
        row.put("content", notice.content);
        row.put("fromPersonName", from == null ? notice.fromId : from.userName);
        row.put("fromDept", from == null ? 0 : from.deptId);
        row.put("fromDeptName", deptName);
        row.put("sendTime", OfficeInfo.millis(notice.sendTime));
        row.put("sendTimeDesc", notice.sendTime.length() > 10 ? notice.sendTime.substring(0, 10) : notice.sendTime);
        row.put("beginDate", notice.beginDate);
        row.put("endDate", notice.endDate);
        row.put("top", notice.top);
        row.put("typeId", notice.typeId);
        row.put("typeDesc", store.officeInfo.codeName("NOTIFY_TYPE", notice.typeId));
        row.put("readType", read ? 0 : 1);
        row.put("publish", "1");
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (OaStore.Attachment attachment : store.attachments) {
            if (attachment instanceof WebHandler.PageAttachment
                    && (BODY_PAGE + "?sid=" + notice.sid).equals(((WebHandler.PageAttachment) attachment).page)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", Integer.parseInt(attachment.id));
                item.put("fileName", attachment.name);
                attachments.add(item);
            }
        }
        row.put("attachmentCount", attachments.size());
        row.put("attachmentsMode", attachments);
        return row;
    }
}
