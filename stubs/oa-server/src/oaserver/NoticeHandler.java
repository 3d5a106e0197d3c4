package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: notices. The notices that reach the user page by page (by read
 * state, type and keywords), one notice (marking it read) and publishing one. Also
 * the code lists (notice and news types) and the publish right that the notice and news screens
 * both ask for.
 */
class NoticeHandler {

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
    }

    /**
     * Params readType ("-1" all, "0" read, "1" unread), typeId ("" any), keywords, page (from 1),
     * rows. A data grid, pinned first, then the newest: {"total":N,"rows":[{"sid","subject",
     * "content","fromPersonName","fromDeptName","sendTime","sendTimeDesc" (its day),"beginDate",
     * "endDate","top","typeId","typeDesc","readType","publish","attachmentCount"}]}.
     */
    private void list(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String readType = request.param("readType", "-1");
        String typeId = request.param("typeId", "");
        String keywords = request.param("keywords", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            List<OfficeInfo.Notice> notices = new ArrayList<>(store.officeInfo.notices);
            notices.sort((a, b) -> {
                int top = Boolean.compare("1".equals(b.top), "1".equals(a.top));
                return top != 0 ? top : Long.compare(OfficeInfo.millis(b.sendTime), OfficeInfo.millis(a.sendTime));
            });
            for (OfficeInfo.Notice notice : notices) {
                boolean read = notice.readBy.contains(user.userId);
                if (!reaches(notice, user)
                        || ("0".equals(readType) && !read) || ("1".equals(readType) && read)
                        || (!typeId.isEmpty() && !typeId.equals(notice.typeId))
                        || (!keywords.isEmpty() && !notice.subject.contains(keywords))) {
                    continue;
                }
                rows.add(row(notice, read));
            }
        }
        Map<String, Object> grid = new LinkedHashMap<>();
        grid.put("total", rows.size());
        grid.put("rows", OfficeInfo.page(rows, request.intParam("page", 1), request.intParam("rows", 20)));
        request.replyJson(200, grid);
    }

    /** Param sid. rtData: the notice's row plus "attachmentsMode":[]; marks it read. */
    private void byId(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> data = null;
        synchronized (store) {
            OfficeInfo.Notice notice = notice(request.intParam("sid", -1));
            if (notice != null && reaches(notice, user)) {
                if (!notice.readBy.contains(user.userId)) {
                    notice.readBy.add(user.userId);
                }
                data = row(notice, true);
                data.put("attachmentsMode", new ArrayList<>());
            }
        }
        if (data == null) {
            request.replyFail(200, "公告不存在");
            return;
        }
        request.replyOk(data);
    }

    /**
     * Publishes a notice (multipart). Params typeId, subject, content, beginDate, endDate, top,
     * toUserIds, toDeptIds, toRolesIds (none of them: everyone). rtData: the new notice's sid.
     */
    private void add(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int sid;
        synchronized (store) {
            if (!mayPublish(user)) {
                request.replyFail(200, "没有发布权限");
                return;
            }
            OfficeInfo.Notice notice = new OfficeInfo.Notice();
            int max = 0;
            for (OfficeInfo.Notice item : store.officeInfo.notices) {
                max = Math.max(max, item.sid);
            }
            notice.sid = max + 1;
            notice.fromId = user.userId;
            notice.typeId = request.param("typeId", "");
            notice.subject = request.param("subject", "");
            notice.content = request.param("content", "");
            notice.sendTime = OfficeInfo.now();
            notice.beginDate = request.param("beginDate", "");
            notice.endDate = request.param("endDate", "");
            notice.top = request.param("top", "2");
            notice.toUserIds = request.param("toUserIds", "");
            notice.toDeptIds = request.param("toDeptIds", "");
            notice.toRolesIds = request.param("toRolesIds", "");
            store.officeInfo.notices.add(notice);
            sid = notice.sid;
        }
        request.replyOk(sid);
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

    private OfficeInfo.Notice notice(int sid) {
        for (OfficeInfo.Notice notice : store.officeInfo.notices) {
            if (notice.sid == sid) {
                return notice;
            }
        }
        return null;
    }

    /** The publisher sees the notice too. */
    private boolean reaches(OfficeInfo.Notice notice, OaStore.User user) {
        return user.userId.equals(notice.fromId)
                || OfficeInfo.reaches(notice.toUserIds, notice.toDeptIds, notice.toRolesIds, user);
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
        row.put("attachmentCount", 0);
        return row;
    }
}
