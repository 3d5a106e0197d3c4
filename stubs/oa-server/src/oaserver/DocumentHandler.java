package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: documents (公文). The document flows the user may draft, the
 * user's waiting and handled steps of document flows, documents to receive ("send": signed or
 * refused) and to read ("view": read), those the user sent or circulated with each receiver's
 * state, and the detail pages of a document. Data: {@link Workflows}, shared with WorkflowHandler.
 */
class DocumentHandler {

    static final String REC_PAGE = "/system/mobile/phone/document/doc_rec_detail.jsp";
    static final String VIEW_PAGE = "/system/mobile/phone/document/doc_view_detail.jsp";

    private final OaStore store;
    private final Workflows data;

    DocumentHandler(OaStore store) {
        this.store = store;
        this.data = Workflows.of(store);
    }

    void register(OaServer server) {
        server.route("/docFlowPriv/listCreatableFlow.action", this::creatable);
        server.route("/doc/getReceivedWorks.action", request -> steps(request, false));
        server.route("/doc/getHandledWorks.action", request -> steps(request, true));
        server.route("/doc/DaiShou.action", request -> toUser(request, "send"));
        server.route("/doc/DaiYue.action", request -> toUser(request, "view"));
        server.route("/doc/updateRecFlag.action", this::updateRecFlag);
        server.route("/doc/updateViewFlag.action", this::updateViewFlag);
        server.route("/doc/myDocSend.action", request -> fromUser(request, "send"));
        server.route("/doc/myDocView.action", request -> fromUser(request, "view"));
        server.route("/doc/getDocSendListByRunId.action", this::receivers);
        server.route("/doc/getDocViewListByRunId.action", this::receivers);
        server.route(REC_PAGE, this::page);
        server.route(VIEW_PAGE, this::page);
    }

    /** rtData [{"sid","flowName"}]: the document flows the user may begin (sid is the flow). */
    private void creatable(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (data) {
            for (Workflows.Flow flow : data.flows) {
                if (flow.doc && data.mayCreate(flow, user)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("sid", flow.flowId);
                    row.put("flowName", flow.flowName);
                    list.add(row);
                }
            }
        }
        request.replyOk(list);
    }

    /**
     * Params page, rows. {"total","rows":[{"runId","frpSid","flowId","runName","flowName",
     * "prcsDesc","level","doDelete","flag"}]}: the user's waiting (or handled) steps of document flows.
     */
    private void steps(OaRequest request, boolean done) throws IOException {
        data.replySteps(request, done, true);
    }

    /**
     * Params type (0 waiting: not signed / unread; 1 the others), page, rows. {"total","rows":
     * [{"uuid","runId","bt","zh","fwdw","fromName","sendUserName","createTime"}]}: the documents of
     * the kind sent to the user, the newest first; fwdw is the sender's department.
     */
    private void toUser(OaRequest request, String kind) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        boolean waiting = request.intParam("type", 0) == 0;
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (data) {
            for (Workflows.Doc doc : data.newestFirst()) {
                Workflows.Receiver receiver = Workflows.receiver(doc, user.userId);
                if (!doc.kind.equals(kind) || receiver == null || (receiver.flag == 0) != waiting) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                OaStore.User from = store.user(doc.fromId);
                OaStore.Dept dept = from == null ? null : store.dept(from.deptId);
                row.put("uuid", doc.uuid);
                row.put("runId", doc.runId);
                row.put("bt", doc.bt);
                row.put("zh", doc.zh);
                row.put("fwdw", dept == null ? "" : dept.name);
                row.put("fromName", Affairs.userName(store, doc.fromId));
                row.put("sendUserName", Affairs.userName(store, doc.fromId));
                row.put("createTime", doc.createTime);
                all.add(row);
            }
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }

    /** Params uuid, flag (1 sign, 2 refuse): the user receives a document sent to him. */
    private void updateRecFlag(OaRequest request) throws IOException {
        setFlag(request, "send", request.intParam("flag", 1) == 2 ? 2 : 1);
    }

    /** Param uuid: the user has read a circulated document. */
    private void updateViewFlag(OaRequest request) throws IOException {
        setFlag(request, "view", 1);
    }

    private void setFlag(OaRequest request, String kind, int flag) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        synchronized (data) {
            Workflows.Doc doc = data.doc(request.param("uuid", ""));
            Workflows.Receiver receiver = doc == null || !doc.kind.equals(kind) ? null
                    : Workflows.receiver(doc, user.userId);
            if (receiver == null) {
                request.replyFail(200, "公文不存在");
                return;
            }
            if (receiver.flag == 0) {
                receiver.flag = flag;
                receiver.time = Affairs.now("yyyy-MM-dd HH:mm:ss");
            }
        }
        request.replyOk(null);
    }

    /** Params page, rows. {"total","rows":[{"uuid","runName","createTime"}]}: the documents of the kind the user sent. */
    private void fromUser(OaRequest request, String kind) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (data) {
            for (Workflows.Doc doc : data.newestFirst()) {
                if (doc.kind.equals(kind) && doc.fromId.equals(user.userId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("uuid", doc.uuid);
                    row.put("runName", doc.bt);
                    row.put("createTime", doc.createTime);
                    all.add(row);
                }
            }
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }

    /**
     * Param uuid, of a document the user sent. {"total","rows":[{"userName","deptName","flag",
     * "flagDesc","time"}]}: each receiver's state.
     */
    private void receivers(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (data) {
            Workflows.Doc doc = data.doc(request.param("uuid", ""));
            if (doc != null && doc.fromId.equals(user.userId)) {
                for (Workflows.Receiver receiver : doc.receivers) {
                    OaStore.User one = store.user(receiver.userId);
                    OaStore.Dept dept = one == null ? null : store.dept(one.deptId);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userName", Affairs.userName(store, receiver.userId));
                    row.put("deptName", dept == null ? "" : dept.name);
                    row.put("flag", receiver.flag);
                    row.put("flagDesc", flagDesc(doc, receiver.flag));
                    row.put("time", receiver.time);
                    all.add(row);
                }
            }
        }
        request.replyGrid(all.size(), all);
    }

    private static String flagDesc(Workflows.Doc doc, int flag) {
        if ("view".equals(doc.kind)) {
            return flag == 0 ? "未阅读" : "已阅读";
        }
        return flag == 0 ? "未签收" : flag == 1 ? "已签收" : "已拒收";
    }

    /** Param uuid. The document, for its sender and its receivers. */
    private void page(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            Workflows.replyPage(request, "公文", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        String title;
        StringBuilder body = new StringBuilder();
        synchronized (data) {
            Workflows.Doc doc = data.doc(request.param("uuid", ""));
            Workflows.Receiver receiver = doc == null ? null : Workflows.receiver(doc, user.userId);
            if (doc == null || (receiver == null && !doc.fromId.equals(user.userId))) {
                request.replyFail(404, "公文不存在");
                return;
            }
            title = doc.bt;
            body.append("<p>文号：").append(Workflows.escape(doc.zh)).append("</p>\n")
                    .append("<p>发文人：").append(Workflows.escape(Affairs.userName(store, doc.fromId)))
                    .append("　时间：").append(Workflows.escape(doc.createTime)).append("</p>\n");
            if (receiver != null) {
                body.append("<p>状态：").append(flagDesc(doc, receiver.flag)).append("</p>\n");
            }
            body.append("<div>").append(Workflows.escape(doc.content)).append("</div>\n");
        }
        Workflows.replyPage(request, title, body.toString());
    }
}
