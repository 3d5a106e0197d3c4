package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: to-do reminders ("sms") of the logged-in user — the groups with
 * unread ones, a group's unread ones page by page, marking read, and the unread total.
 */
class SmsHandler {

    private final OaStore store;

    SmsHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/sms/getUnreadSmsGroup4Mobile.action", this::unreadGroups);
        server.route("/sms/getSmsBoxDatas.action", this::boxDatas);
        server.route("/sms/updateReadFlag.action", this::updateReadFlag);
        server.route("/sms/viewAll.action", this::viewAll);
        server.route("/mobileSystemAction/getNewPush.action", this::newPush);
    }

    /** rtData: [{"id","name","count","ico1","ico2"}] for each group holding unread reminders. */
    private void unreadGroups(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        synchronized (store) {
            for (OaStore.SmsModule module : store.smsModules) {
                int count = unread(user, module.id).size();
                if (count == 0) {
                    continue;
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("id", module.id);
                group.put("name", module.name);
                group.put("count", count);
                group.put("ico1", module.ico1);
                group.put("ico2", module.ico2);
                groups.add(group);
            }
        }
        request.replyOk(groups);
    }

    /**
     * Params moduleNo, page (from 1), rows. Answers a data grid, not an rtState envelope:
     * {"total":N,"rows":[{"smsSid","content","remindUrl1","read"}]}, the newest first.
     */
    private void boxDatas(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int page = Math.max(1, request.intParam("page", 1));
        int rows = Math.max(1, request.intParam("rows", 8));
        Map<String, Object> grid = new LinkedHashMap<>();
        synchronized (store) {
            List<OaStore.Sms> list = unread(user, request.param("moduleNo", ""));
            List<Map<String, Object>> pageRows = new ArrayList<>();
            for (int i = (page - 1) * rows; i < list.size() && i < page * rows; i++) {
                OaStore.Sms sms = list.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("smsSid", String.valueOf(sms.sid));
                row.put("content", sms.content);
                row.put("remindUrl1", sms.remindUrl1);
                row.put("read", sms.read);
                pageRows.add(row);
            }
            grid.put("total", list.size());
            grid.put("rows", pageRows);
        }
        request.replyJson(200, grid);
    }

    /** Param ids: reminder sids, comma separated. rtData: how many were marked read. */
    private void updateReadFlag(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<String> ids = new ArrayList<>();
        for (String id : request.param("ids", "").split(",")) {
            ids.add(id.trim());
        }
        int marked = 0;
        synchronized (store) {
            for (OaStore.Sms sms : store.sms) {
                if (sms.toId.equals(user.userId) && !sms.read && ids.contains(String.valueOf(sms.sid))) {
                    sms.read = true;
                    marked++;
                }
            }
        }
        request.replyOk(marked);
    }

    /** Marks all the user's reminders read. rtData: how many were marked. */
    private void viewAll(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int marked = 0;
        synchronized (store) {
            for (OaStore.Sms sms : store.sms) {
                if (sms.toId.equals(user.userId) && !sms.read) {
                    sms.read = true;
                    marked++;
                }
            }
        }
        request.replyOk(marked);
    }

    /** rtData: {"SMS_TOTAL":"N"}, the user's unread reminders. */
    private void newPush(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (store) {
            data.put("SMS_TOTAL", String.valueOf(unread(user, null).size()));
        }
        // the document hub's badges: waiting document steps, documents to receive and to read
        Workflows docs = Workflows.of(store);
        synchronized (docs) {
            data.put("docwork", String.valueOf(docs.steps(user, false, true).size()));
            data.put("docrec", String.valueOf(waitingDocs(docs, user, "send")));
            data.put("docview", String.valueOf(waitingDocs(docs, user, "view")));
        }
        request.replyOk(data);
    }

    private static int waitingDocs(Workflows docs, OaStore.User user, String kind) {
        int count = 0;
        for (Workflows.Doc doc : docs.docs) {
            Workflows.Receiver receiver = Workflows.receiver(doc, user.userId);
            if (doc.kind.equals(kind) && receiver != null && receiver.flag == 0) {
                count++;
            }
        }
        return count;
    }

    /** The user's unread reminders of one group (all groups for null), the newest first. */
    private List<OaStore.Sms> unread(OaStore.User user, String moduleNo) {
        List<OaStore.Sms> list = new ArrayList<>();
        for (OaStore.Sms sms : store.sms) {
            if (sms.toId.equals(user.userId) && !sms.read
                    && (moduleNo == null || moduleNo.equals(sms.moduleNo))) {
                list.add(0, sms);
            }
        }
        return list;
    }
}
