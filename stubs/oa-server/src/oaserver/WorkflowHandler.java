package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: workflow. The user's waiting and handled steps, the flows the
 * user may begin (by sort), beginning a run, deleting a run not yet handed on, taking a handled
 * step back, the work query (also as the search page of the older workflow screen), and the form
 * page of a step (where it is handed on) and the view page of a run. Data: {@link Workflows}.
 */
class WorkflowHandler {

    static final String FORM_PAGE = "/system/mobile/phone/workflow/prcs/form.jsp";
    static final String VIEW_PAGE = "/system/mobile/phone/workflow/flow_run_view.jsp";
    static final String SEARCH_PAGE = "/system/mobile/phone/workflow/search_index.jsp";

    private final OaStore store;
    private final Workflows data;

    WorkflowHandler(OaStore store) {
        this.store = store;
        this.data = Workflows.of(store);
    }

    void register(OaServer server) {
        server.route("/mobileWorkflow/getMyWorkList.action", this::myWork);
        server.route("/mobileWorkflow/getMyWorkHandledList.action", this::myHandled);
        server.route("/workflowManage/delRun.action", this::delRun);
        server.route("/workflowManage/takebackWorks.action", this::takeBack);
        server.route("/mobileWorkflow/getFlowSortByPriv.action", this::sorts);
        server.route("/mobileWorkflow/getFlowTypeBySortAndPriv.action", this::flows);
        server.route("/flowRun/createNewWork.action", this::create);
        server.route("/flowRun/handle.action", this::handle);
        server.route("/workQuery/query.action", this::query);
        server.route(FORM_PAGE, this::formPage);
        server.route(VIEW_PAGE, this::viewPage);
        server.route(SEARCH_PAGE, this::searchPage);
    }

    /**
     * Params page, rows. {"total","rows":[{"runId","frpSid","flowId","runName","flowName",
     * "prcsDesc","level","doDelete","flag"}]}: the steps waiting for the user, the newest first.
     * doDelete "1" when the user began the run and it is still at its first step, else ""; flag "1"
     * while the user has not opened the step's form, then "2".
     */
    private void myWork(OaRequest request) throws IOException {
        data.replySteps(request, false, false);
    }

    /** Params page, rows. The same rows as getMyWorkList for the steps the user has handled. */
    private void myHandled(OaRequest request) throws IOException {
        data.replySteps(request, true, false);
    }

    /** Param runId. Deletes the run when the user began it and it is still at its first step. */
    private void delRun(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        synchronized (data) {
            Workflows.Run run = data.run(request.intParam("runId", -1));
            if (run == null || !data.mayDelete(run, user)) {
                request.replyFail(200, "本条不允许删除");
                return;
            }
            data.runs.remove(run);
        }
        request.replyOk(null);
    }

    /** Param frpSid. Takes the user's handled step back while the next step is not handled. */
    private void takeBack(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int frpSid = request.intParam("frpSid", -1);
        boolean taken = false;
        synchronized (data) {
            Workflows.Run run = data.runOf(frpSid);
            Workflows.RunPrcs prcs = run == null ? null : Workflows.prcs(run, frpSid);
            if (prcs != null && prcs.userId.equals(user.userId)) {
                taken = data.takeBack(run, prcs);
            }
        }
        if (!taken) {
            request.replyFail(200, "下一步骤已办理，不能收回");
            return;
        }
        request.replyOk(null);
    }

    /** Param rows. {"total","rows":[{"sortId","sortName"}]}: the sorts holding a flow the user may begin. */
    private void sorts(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (data) {
            for (Workflows.Sort sort : data.sorts) {
                boolean any = false;
                for (Workflows.Flow flow : data.flows) {
                    any |= flow.sortId == sort.sortId && data.mayCreate(flow, user);
                }
                if (any) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("sortId", sort.sortId);
                    row.put("sortName", sort.sortName);
                    all.add(row);
                }
            }
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }

    /** Params sortId, rows. {"total","rows":[{"flowId","flowName","runNamePriv"}]}: the sort's flows the user may begin. */
    private void flows(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int sortId = request.intParam("sortId", -1);
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (data) {
            for (Workflows.Flow flow : data.flows) {
                if (flow.sortId == sortId && data.mayCreate(flow, user)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("flowId", flow.flowId);
                    row.put("flowName", flow.flowName);
                    row.put("runNamePriv", flow.runNamePriv);
                    all.add(row);
                }
            }
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }

    /**
     * Params fType (the flow), runName, preName, sufName. Begins a run named preName + runName +
     * sufName (the flow's name and the time when all are empty); its first step waits for the user.
     * rtData {"runId","flowId","frpSid"}.
     */
    private void create(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> rtData = new LinkedHashMap<>();
        synchronized (data) {
            Workflows.Flow flow = data.flow(request.intParam("fType", -1));
            if (flow == null || !data.mayCreate(flow, user)) {
                request.replyFail(200, "没有新建该流程的权限");
                return;
            }
            String runName = request.param("preName", "") + request.param("runName", "") + request.param("sufName", "");
            if (runName.trim().isEmpty()) {
                runName = flow.flowName + "(" + Affairs.now("yyyy-MM-dd HH:mm:ss") + ")";
            }
            Workflows.Run run = data.create(flow, user, runName);
            rtData.put("runId", run.runId);
            rtData.put("flowId", flow.flowId);
            rtData.put("frpSid", run.prcs.get(0).frpSid);
        }
        request.replyOk(rtData);
    }

    /**
     * Posted by the form page: runId, frpSid, opinion. Hands the user's waiting step on and shows
     * the run's view page.
     */
    private void handle(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int runId = request.intParam("runId", -1);
        synchronized (data) {
            Workflows.Run run = data.run(runId);
            Workflows.RunPrcs prcs = run == null ? null : Workflows.prcs(run, request.intParam("frpSid", -1));
            if (prcs == null || prcs.done || !prcs.userId.equals(user.userId)) {
                request.replyFail(200, "该步骤已办理或不存在");
                return;
            }
            data.handle(run, prcs, request.param("opinion", ""));
        }
        request.setHeader("Location", VIEW_PAGE + "?runId=" + runId);
        request.reply(303, "text/html;charset=UTF-8", new byte[0]);
    }

    /**
     * Params runId, runName, type (0 all, 1 I began, 2 I handled, 3 I manage, 4 I follow, 5 I may
     * view), status (0 all, 1 going on, 2 ended), start1, start2 (begin date range, yyyy-MM-dd),
     * page, rows. {"total","footer":[],"rows":[{"runId","flowId","flowName","runName","prcsUser",
     * "CURRENT_STEP","beginTimeDesc","endTimeDesc","viewGraph","delFlag","doUrge","concern"}]}.
     */
    private void query(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (data) {
            for (int i = data.runs.size() - 1; i >= 0; i--) {
                Workflows.Run run = data.runs.get(i);
                Workflows.Flow flow = data.flow(run.flowId);
                if (!matches(request, run, user)) {
                    continue;
                }
                Workflows.RunPrcs current = Workflows.current(run);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("runId", run.runId);
                row.put("flowId", run.flowId);
                row.put("flowName", flow == null ? "" : flow.flowName);
                row.put("runName", run.runName);
                row.put("prcsUser", current == null ? "" : Affairs.userName(store, current.userId));
                row.put("CURRENT_STEP", current == null ? "已结束" : data.prcsDesc(run, current.prcsNo));
                row.put("beginTimeDesc", run.beginTime);
                row.put("endTimeDesc", run.endTime);
                row.put("viewGraph", 1);
                row.put("delFlag", 0);
                row.put("doUrge", current != null && run.beginUser.equals(user.userId) ? 1 : 0);
                row.put("concern", run.concerned.contains(user.userId) ? 1 : 0);
                all.add(row);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total", all.size());
        answer.put("footer", new ArrayList<>());
        answer.put("rows", Affairs.page(request, all, 20));
        request.replyJson(200, answer);
    }

    /** Whether the run is one the query's params ask for (see query). */
    private boolean matches(OaRequest request, Workflows.Run run, OaStore.User user) {
        String runId = request.param("runId", "");
        String runName = request.param("runName", "");
        String status = request.param("status", "0");
        String start1 = request.param("start1", "");
        String start2 = request.param("start2", "");
        String day = run.beginTime.substring(0, Math.min(10, run.beginTime.length()));
        return inRange(run, data.flow(run.flowId), user, request.param("type", "0"))
                && (runId.isEmpty() || runId.equals(String.valueOf(run.runId)))
                && (runName.isEmpty() || run.runName.contains(runName))
                && !("1".equals(status) && !run.endTime.isEmpty())
                && !("2".equals(status) && run.endTime.isEmpty())
                && (start1.isEmpty() || day.compareTo(start1) >= 0)
                && (start2.isEmpty() || day.compareTo(start2) <= 0);
    }

    /**
     * The work query as a page: a form of its param runName, and the runs the query's params find,
     * each a link to its view page.
     */
    private void searchPage(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            Workflows.replyPage(request, "工作查询", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        StringBuilder body = new StringBuilder("<form method=\"get\" action=\"" + SEARCH_PAGE + "\">\n")
                .append("<p><input name=\"runName\" placeholder=\"工作名称\" value=\"")
                .append(Workflows.escape(request.param("runName", "")))
                .append("\"/> <button type=\"submit\">查询</button></p>\n</form>\n<ul>\n");
        synchronized (data) {
            for (int i = data.runs.size() - 1; i >= 0; i--) {
                Workflows.Run run = data.runs.get(i);
                if (matches(request, run, user)) {
                    body.append("<li><a href=\"").append(VIEW_PAGE).append("?runId=").append(run.runId).append("\">")
                            .append(run.runId).append(" ").append(Workflows.escape(run.runName)).append("</a>　")
                            .append(run.endTime.isEmpty() ? "执行中" : "已结束").append("</li>\n");
                }
            }
        }
        Workflows.replyPage(request, "工作查询", body.append("</ul>\n").toString());
    }

    private boolean inRange(Workflows.Run run, Workflows.Flow flow, OaStore.User user, String type) {
        boolean began = run.beginUser.equals(user.userId);
        boolean handled = false;
        for (Workflows.RunPrcs prcs : run.prcs) {
            handled |= prcs.userId.equals(user.userId);
        }
        boolean manages = flow != null && flow.managers.contains(user.userId);
        boolean follows = run.concerned.contains(user.userId);
        boolean views = flow != null && flow.viewers.contains(user.userId);
        switch (type) {
            case "1":
                return began;
            case "2":
                return handled;
            case "3":
                return manages;
            case "4":
                return follows;
            case "5":
                return views;
            default:
                return began || handled || manages || follows || views;
        }
    }

    /** Whether the user takes part in the run or may look at it. */
    private boolean mayView(Workflows.Run run, OaStore.User user) {
        return inRange(run, data.flow(run.flowId), user, "0");
    }

    /**
     * Params runId, frpSid (optional: the user's waiting step of the run). The run with its steps;
     * for the user's waiting step a form that posts the opinion to /flowRun/handle.action.
     */
    private void formPage(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            Workflows.replyPage(request, "工作办理", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        String title;
        StringBuilder body = new StringBuilder();
        synchronized (data) {
            Workflows.Run run = data.run(request.intParam("runId", -1));
            if (run == null || !mayView(run, user)) {
                request.replyFail(404, "工作不存在");
                return;
            }
            Workflows.RunPrcs mine = Workflows.prcs(run, request.intParam("frpSid", -1));
            if (mine == null) {
                for (Workflows.RunPrcs prcs : run.prcs) {
                    if (!prcs.done && prcs.userId.equals(user.userId)) {
                        mine = prcs;
                    }
                }
            }
            if (mine != null && !mine.done && mine.userId.equals(user.userId)) {
                mine.opened = true;
            }
            title = run.runName;
            body.append(runHtml(run));
            body.append(Workflows.attachmentsHtml(store, FORM_PAGE + "?runId=" + run.runId));
            if (mine != null && !mine.done && mine.userId.equals(user.userId)) {
                Workflows.Flow flow = data.flow(run.flowId);
                boolean last = flow == null || mine.prcsNo >= flow.prcs.size();
                body.append("<form method=\"post\" action=\"/flowRun/handle.action\">\n")
                        .append("<input type=\"hidden\" name=\"runId\" value=\"").append(run.runId).append("\"/>\n")
                        .append("<input type=\"hidden\" name=\"frpSid\" value=\"").append(mine.frpSid).append("\"/>\n")
                        .append("<p>").append(Workflows.escape(data.prcsDesc(run, mine.prcsNo))).append("</p>\n")
                        .append("<p><textarea name=\"opinion\" rows=\"4\" placeholder=\"办理意见\"></textarea></p>\n")
                        .append("<p><button type=\"submit\">")
                        .append(last ? "办结" : Workflows.escape("转交下一步：" + data.prcsDesc(run, mine.prcsNo + 1)))
                        .append("</button></p>\n</form>\n");
            }
        }
        Workflows.replyPage(request, title, body.toString());
    }

    /** Param runId. The run with its steps. */
    private void viewPage(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            Workflows.replyPage(request, "流程查看", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        String title;
        String body;
        synchronized (data) {
            Workflows.Run run = data.run(request.intParam("runId", -1));
            if (run == null || !mayView(run, user)) {
                request.replyFail(404, "工作不存在");
                return;
            }
            title = run.runName;
            body = runHtml(run) + Workflows.attachmentsHtml(store, VIEW_PAGE + "?runId=" + run.runId);
        }
        Workflows.replyPage(request, title, body);
    }

    private String runHtml(Workflows.Run run) {
        Workflows.Flow flow = data.flow(run.flowId);
        StringBuilder body = new StringBuilder();
        body.append("<p>流水号：").append(run.runId).append("　流程：")
                .append(Workflows.escape(flow == null ? "" : flow.flowName)).append("</p>\n")
                .append("<p>发起人：").append(Workflows.escape(Affairs.userName(store, run.beginUser)))
                .append("　开始时间：").append(Workflows.escape(run.beginTime)).append("</p>\n")
                .append("<p>状态：").append(run.endTime.isEmpty() ? "执行中" : "已结束（" + Workflows.escape(run.endTime) + "）")
                .append("</p>\n<h4>流程步骤</h4>\n<ol>\n");
        for (Workflows.RunPrcs prcs : run.prcs) {
            body.append("<li>").append(Workflows.escape(data.prcsDesc(run, prcs.prcsNo))).append("　")
                    .append(Workflows.escape(Affairs.userName(store, prcs.userId))).append("　")
                    .append(prcs.done ? "已办理 " + Workflows.escape(prcs.time) : "办理中");
            if (!prcs.opinion.isEmpty()) {
                body.append("<br/>意见：").append(Workflows.escape(prcs.opinion));
            }
            body.append("</li>\n");
        }
        return body.append("</ol>\n").toString();
    }
}
