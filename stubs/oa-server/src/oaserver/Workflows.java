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
import java.util.WeakHashMap;

/**
 * Stand-in for the office server: the flows, their runs and the documents, seeded from the
 * "workflow" key of {@code oa-seed.json}. WorkflowHandler and DocumentHandler share one instance per
 * store ({@link #of(OaStore)}) and synchronize on it. People are login names (userId).
 */
class Workflows {

    /** The seed file's key of this data. */
    static final String SEED_KEY = "workflow";

    static class Sort {
        int sortId;
        String sortName;
    }

    /** One step of a flow; userId "" is the user who began the run. */
    static class Prcs {
        String name;
        String userId = "";
    }

    static class Flow {
        int flowId;
        String flowName;
        int sortId;
        /** 0 the run is named by the server, 1..4 the user names it (CreateNewWorkActivity). */
        int runNamePriv;
        /** A document flow (公文): listed by the document screens too. */
        boolean doc;
        List<Prcs> prcs = new ArrayList<>();
        /** Who may begin a run; empty: everyone. */
        List<String> creators = new ArrayList<>();
        List<String> managers = new ArrayList<>();
        List<String> viewers = new ArrayList<>();
    }

    /** One step of a run as handled by one user. */
    static class RunPrcs {
        int frpSid;
        /** Number of the flow's step, from 1. */
        int prcsNo;
        String userId;
        boolean done;
        /** "yyyy-MM-dd HH:mm:ss" when it was handled, or "". */
        String time = "";
        String opinion = "";
        /** The user has opened the step's form (接收). */
        boolean opened;
    }

    static class Run {
        int runId;
        int flowId;
        String runName;
        String beginUser;
        String beginTime;
        /** "" while the run goes on. */
        String endTime = "";
        /** 0 or 1 普通, 2 紧急, 3 加急. */
        int level;
        /** Users who follow the run. */
        List<String> concerned = new ArrayList<>();
        List<RunPrcs> prcs = new ArrayList<>();
    }

    /** One receiver of a document: for "send" 0 not signed, 1 signed, 2 refused; for "view" 0 unread, 1 read. */
    static class Receiver {
        String userId;
        int flag;
        String time = "";
    }

    /** A document sent to be received ("send") or circulated to be read ("view"). */
    static class Doc {
        String uuid;
        String kind;
        /** Title and number. */
        String bt;
        String zh;
        String fromId;
        String createTime;
        String content = "";
        /** The run the document came out of, 0 when none. */
        int runId;
        List<Receiver> receivers = new ArrayList<>();
    }

    List<Sort> sorts = new ArrayList<>();
    List<Flow> flows = new ArrayList<>();
    List<Run> runs = new ArrayList<>();
    List<Doc> docs = new ArrayList<>();

    private static final Map<OaStore, Workflows> ALL = new WeakHashMap<>();

    /** The data of the store's server, read from the seed at first use. */
    static synchronized Workflows of(OaStore store) {
        Workflows data = ALL.get(store);
        if (data == null) {
            data = load();
            ALL.put(store, data);
        }
        return data;
    }

    private static Workflows load() {
        try (InputStream in = OaStore.class.getClassLoader().getResourceAsStream(OaStore.SEED)) {
            JsonObject seed = in == null ? null
                    : OaRequest.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            JsonElement part = seed == null ? null : seed.get(SEED_KEY);
            return OaRequest.GSON.fromJson(part == null ? new JsonObject() : part, Workflows.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Flow flow(int flowId) {
        for (Flow flow : flows) {
            if (flow.flowId == flowId) {
                return flow;
            }
        }
        return null;
    }

    Run run(int runId) {
        for (Run run : runs) {
            if (run.runId == runId) {
                return run;
            }
        }
        return null;
    }

    /** The run holding the step, or null. */
    Run runOf(int frpSid) {
        for (Run run : runs) {
            if (prcs(run, frpSid) != null) {
                return run;
            }
        }
        return null;
    }

    static RunPrcs prcs(Run run, int frpSid) {
        for (RunPrcs prcs : run.prcs) {
            if (prcs.frpSid == frpSid) {
                return prcs;
            }
        }
        return null;
    }

    Doc doc(String uuid) {
        for (Doc doc : docs) {
            if (doc.uuid.equals(uuid)) {
                return doc;
            }
        }
        return null;
    }

    /** The documents by createTime, the newest first. */
    List<Doc> newestFirst() {
        List<Doc> list = new ArrayList<>(docs);
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return list;
    }

    static Receiver receiver(Doc doc, String userId) {
        for (Receiver receiver : doc.receivers) {
            if (receiver.userId.equals(userId)) {
                return receiver;
            }
        }
        return null;
    }

    boolean mayCreate(Flow flow, OaStore.User user) {
        return flow.creators.isEmpty() || flow.creators.contains(user.userId);
    }

    /** "第2步：部门经理审批". */
    String prcsDesc(Run run, int prcsNo) {
        Flow flow = flow(run.flowId);
        String name = flow == null || prcsNo < 1 || prcsNo > flow.prcs.size() ? "" : flow.prcs.get(prcsNo - 1).name;
        return "第" + prcsNo + "步：" + name;
    }

    /** The step that is not handled yet, or null when the run has ended. */
    static RunPrcs current(Run run) {
        for (RunPrcs prcs : run.prcs) {
            if (!prcs.done) {
                return prcs;
            }
        }
        return null;
    }

    /** Params page, rows. {"total","rows":[step row]}: the user's waiting (or handled) steps, of document flows or of any. */
    void replySteps(OaRequest request, boolean done, boolean docOnly) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> all;
        synchronized (this) {
            all = steps(user, done, docOnly);
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }

    /** The user's waiting (done false) or handled steps, of document flows only when docOnly; newest run first. */
    List<Map<String, Object>> steps(OaStore.User user, boolean done, boolean docOnly) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = runs.size() - 1; i >= 0; i--) {
            Run run = runs.get(i);
            Flow flow = flow(run.flowId);
            if (docOnly && (flow == null || !flow.doc)) {
                continue;
            }
            for (int j = run.prcs.size() - 1; j >= 0; j--) {
                RunPrcs prcs = run.prcs.get(j);
                if (!prcs.userId.equals(user.userId) || prcs.done != done) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("runId", run.runId);
                row.put("frpSid", prcs.frpSid);
                row.put("flowId", run.flowId);
                row.put("runName", run.runName);
                row.put("flowName", flow == null ? "" : flow.flowName);
                row.put("prcsDesc", prcsDesc(run, prcs.prcsNo));
                row.put("level", run.level);
                row.put("doDelete", mayDelete(run, user) ? "1" : "");
                row.put("flag", flag(run, prcs));
                rows.add(row);
            }
        }
        return rows;
    }

    /** "1" not opened yet, "2" being handled, "3" handed on, "4" the run has ended. */
    static String flag(Run run, RunPrcs prcs) {
        if (!prcs.done) {
            return prcs.opened ? "2" : "1";
        }
        return run.endTime.isEmpty() ? "3" : "4";
    }

    boolean mayDelete(Run run, OaStore.User user) {
        RunPrcs current = current(run);
        return run.beginUser.equals(user.userId) && current != null && current.prcsNo == 1;
    }

    /** Begins a run of the flow: its first step waits for the user. */
    Run create(Flow flow, OaStore.User user, String runName) {
        int runId = 0;
        for (Run run : runs) {
            runId = Math.max(runId, run.runId);
        }
        Run run = new Run();
        run.runId = runId + 1;
        run.flowId = flow.flowId;
        run.runName = runName;
        run.beginUser = user.userId;
        run.beginTime = Affairs.now("yyyy-MM-dd HH:mm:ss");
        run.prcs.add(newPrcs(1, user.userId));
        runs.add(run);
        return run;
    }

    /**
     * The user hands the step on: it is done and the flow's next step waits for its user; after
     * the last step the run ends.
     */
    void handle(Run run, RunPrcs prcs, String opinion) {
        Flow flow = flow(run.flowId);
        prcs.done = true;
        prcs.time = Affairs.now("yyyy-MM-dd HH:mm:ss");
        prcs.opinion = opinion;
        if (flow != null && prcs.prcsNo < flow.prcs.size()) {
            String next = flow.prcs.get(prcs.prcsNo).userId;
            run.prcs.add(newPrcs(prcs.prcsNo + 1, next.isEmpty() ? run.beginUser : next));
        } else {
            run.endTime = prcs.time;
        }
    }

    /**
     * The user takes a handled step back while the next one is not handled yet: the next step is
     * removed and the step waits again. Returns whether it was taken back.
     */
    boolean takeBack(Run run, RunPrcs prcs) {
        RunPrcs next = null;
        for (RunPrcs one : run.prcs) {
            if (one.prcsNo == prcs.prcsNo + 1) {
                next = one;
            }
        }
        if (!prcs.done || (next != null && next.done)) {
            return false;
        }
        if (next != null) {
            run.prcs.remove(next);
        }
        prcs.done = false;
        prcs.time = "";
        prcs.opinion = "";
        run.endTime = "";
        return true;
    }

    private RunPrcs newPrcs(int prcsNo, String userId) {
        int frpSid = 0;
        for (Run run : runs) {
            for (RunPrcs prcs : run.prcs) {
                frpSid = Math.max(frpSid, prcs.frpSid);
            }
        }
        RunPrcs prcs = new RunPrcs();
        prcs.frpSid = frpSid + 1;
        prcs.prcsNo = prcsNo;
        prcs.userId = userId;
        return prcs;
    }

    /**
     * The attachments posted or seeded for a page (see WebHandler: path and query, e.g.
     * ".../prcs/form.jsp?runId=1") as links that the app's bridge opens: pictures in the picture
     * viewer, signed documents in the signing screen, other files in the file viewer.
     */
    static String attachmentsHtml(OaStore store, String page) {
        List<WebHandler.PageAttachment> list = new ArrayList<>();
        synchronized (store) {
            for (OaStore.Attachment attachment : store.attachments) {
                if (attachment instanceof WebHandler.PageAttachment
                        && page.equals(((WebHandler.PageAttachment) attachment).page)) {
                    list.add((WebHandler.PageAttachment) attachment);
                }
            }
        }
        if (list.isEmpty()) {
            return "";
        }
        StringBuilder picIds = new StringBuilder();
        StringBuilder picNames = new StringBuilder();
        for (WebHandler.PageAttachment attachment : list) {
            if (isPicture(attachment.name)) {
                picIds.append(picIds.length() == 0 ? "" : ",").append(attachment.id);
                picNames.append(picNames.length() == 0 ? "" : ",").append(attachment.name);
            }
        }
        StringBuilder body = new StringBuilder("<h4>附件</h4>\n<ul>\n");
        for (WebHandler.PageAttachment attachment : list) {
            String lower = attachment.name.toLowerCase();
            String call;
            if (isPicture(attachment.name)) {
                call = "external.PicExplore(" + js(picIds.toString()) + "," + js(picNames.toString()) + ","
                        + js(attachment.id) + ")";
            } else if (lower.endsWith(".aip") || lower.endsWith(".ofd") || lower.endsWith(".pdf")) {
                call = "external.OpenAip(" + js(attachment.id) + "," + js(attachment.name) + ",'1','{}')";
            } else {
                call = "external.fileShowWithFileId(" + js(attachment.id) + "," + js(attachment.name) + ")";
            }
            body.append("<li><a href=\"javascript:void(0)\" onclick=\"").append(escape(call)).append("\">")
                    .append(escape(attachment.name)).append("</a></li>\n");
        }
        return body.append("</ul>\n").toString();
    }

    private static boolean isPicture(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".bmp");
    }

    /** A JavaScript string literal in single quotes. */
    static String js(String text) {
        StringBuilder out = new StringBuilder("'");
        for (char c : text.toCharArray()) {
            if (c == '\'' || c == '\\') {
                out.append('\\').append(c);
            } else if (c == '<' || c == '>' || c == '"' || c == '&' || c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('\'').toString();
    }

    /** Text of a page as HTML. */
    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\"/>\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>\n"
                + "<title>" + escape(title) + "</title>\n</head>\n<body>\n"
                + "<h3>" + escape(title) + "</h3>\n" + body + "</body>\n</html>\n";
    }

    static void replyPage(OaRequest request, String title, String body) throws IOException {
        request.reply(200, "text/html;charset=UTF-8", html(title, body).getBytes(StandardCharsets.UTF_8));
    }
}
