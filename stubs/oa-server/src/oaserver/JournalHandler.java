package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * Stand-in for the office server: work journals. The user's own journals, the shared ones (work
 * journals, type 2, shared with the user or with everyone; personal ones, type 1, stay with their
 * writer), one journal and its page, writing or changing one, the tree of the user's underlings
 * and an underling's work journals.
 */
class JournalHandler {

    static final String DIARY_PAGE = "/system/mobile/phone/diary/diaryInfo.jsp";

    private static final int PERSONAL = 1;
    private static final int WORK = 2;

    private final OaStore store;
    private final MeetJournal.Data data;

    JournalHandler(OaStore store) {
        this.store = store;
        this.data = MeetJournal.seed();
    }

    void register(OaServer server) {
        server.route("/mobileDiaryController/getListDiary.action", this::myList);
        server.route("/mobileDiaryController/getListShareDiary.action", this::sharedList);
        server.route("/mobileDiaryController/getDiaryById.action", this::byId);
        server.route("/mobileDiaryController/addOrUpdate.action", this::addOrUpdate);
        server.route("/diaryController/getXsTree.action", this::underTree);
        server.route("/mobileDiaryController/getUnderlingDiarys.action", this::underList);
        server.route(DIARY_PAGE, this::page);
    }

    /** Params page, rows: the user's journals, the latest first. {"total":"N","rows":[row]}. */
    private void myList(OaRequest request) throws IOException {
        list(request, (journal, user) -> user.userId.equals(journal.userId));
    }

    /** Params page, rows: the work journals shared with the user, the latest first. {"total","rows"}. */
    private void sharedList(OaRequest request) throws IOException {
        list(request, JournalHandler::shared);
    }

    /** Params page, rows: the journals that pass for the user, the latest first. {"total":"N","rows":[row]}. */
    private void list(OaRequest request, BiPredicate<MeetJournal.Journal, OaStore.User> passes) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (MeetJournal.Journal journal : latestFirst()) {
                if (passes.test(journal, user)) {
                    rows.add(row(journal));
                }
            }
        }
        request.replyGrid(String.valueOf(rows.size()), request.page(rows, 20));
    }

    /**
     * Param sid: a journal of the user's, shared with the user, or a work journal of an
     * underling. rtData: {"sid","title","content","type","createUserName","createTimeDesc",
     * "writeTimeDesc","attacheModels":[{"sid","fileName"}]}.
     */
    private void byId(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> detail = null;
        synchronized (store) {
            MeetJournal.Journal journal = journal(request.intParam("sid", -1));
            if (journal != null && (user.userId.equals(journal.userId) || shared(journal, user)
                    || (journal.type == WORK && underlings(user.userId).contains(journal.userId)))) {
                detail = row(journal);
                detail.put("type", journal.type);
                detail.put("writeTimeDesc", journal.writeTime);
                detail.put("attacheModels", MeetJournal.attachments(store, journal.attachmentIds));
            }
        }
        if (detail == null) {
            request.replyFail(200, "日志不存在");
            return;
        }
        request.replyOk(detail);
    }

    /**
     * Params sid, isLooked. The page of a journal the user may read (as {@link #byId}): its title,
     * writer, day and content.
     */
    private void page(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            Workflows.replyPage(request, "工作日志", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        String title;
        StringBuilder body = new StringBuilder();
        synchronized (store) {
            MeetJournal.Journal journal = journal(request.intParam("sid", -1));
            if (journal == null || !(user.userId.equals(journal.userId) || shared(journal, user)
                    || (journal.type == WORK && underlings(user.userId).contains(journal.userId)))) {
                request.replyFail(404, "日志不存在");
                return;
            }
            title = journal.title;
            body.append("<p>").append(Workflows.escape(MeetJournal.name(store, journal.userId)))
                    .append("　").append(Workflows.escape(journal.writeTime)).append("</p>\n")
                    .append("<div>").append(Workflows.escape(journal.content)).append("</div>\n");
        }
        Workflows.replyPage(request, title, body.toString());
    }

    /**
     * Writes a journal, or changes one of the user's (multipart). Params sid (empty or "0": a
     * new one), title, content, type (1 personal, 2 work), writeTimeDesc ("yyyy-MM-dd"),
     * shareRangesIds (user sids, "," separated; none: everyone), delExistattachIds (attachment
     * ids to take off), files file1, file2, …. rtData: its sid.
     */
    private void addOrUpdate(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String sidText = request.param("sid", "0");
        int sid;
        synchronized (store) {
            MeetJournal.Journal journal;
            if ("0".equals(sidText) || "null".equals(sidText)) {
                journal = new MeetJournal.Journal();
                int max = 0;
                for (MeetJournal.Journal item : data.journals) {
                    max = Math.max(max, item.sid);
                }
                journal.sid = max + 1;
                journal.userId = user.userId;
                journal.createTime = OfficeInfo.now();
                data.journals.add(journal);
            } else {
                journal = journal(request.intParam("sid", -1));
                if (journal == null || !user.userId.equals(journal.userId)) {
                    request.replyFail(200, "日志不存在");
                    return;
                }
                for (String id : request.param("delExistattachIds", "").split(",")) {
                    journal.attachmentIds.remove(id.trim());
                }
            }
            journal.title = request.param("title", "");
            journal.content = request.param("content", "");
            journal.type = request.intParam("type", WORK) == PERSONAL ? PERSONAL : WORK;
            String writeTime = request.param("writeTimeDesc", OfficeInfo.now());
            journal.writeTime = writeTime.substring(0, Math.min(10, writeTime.length()));
            journal.shareIds = MeetJournal.userIds(store, request.param("shareRangesIds", ""));
            journal.attachmentIds.addAll(MeetJournal.addAttachments(store, request));
            sid = journal.sid;
        }
        request.replyOk(sid);
    }

    /**
     * Param id (a user sid; none: the user): that person's underlings, one level.
     * rtData: [{"id" (user sid),"name","parent" (has underlings)}].
     */
    private void underTree(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            String id = request.param("id", "");
            OaStore.User leader = id.isEmpty() ? user : MeetJournal.userBySid(store, id);
            if (leader != null && (leader == user || underlings(user.userId).contains(leader.userId))) {
                for (String userId : data.underlings.getOrDefault(leader.userId, new ArrayList<>())) {
                    OaStore.User underling = store.user(userId);
                    if (underling == null) {
                        continue;
                    }
                    Map<String, Object> node = new LinkedHashMap<>();
                    node.put("id", String.valueOf(underling.sid));
                    node.put("name", underling.userName);
                    node.put("parent", !data.underlings.getOrDefault(userId, new ArrayList<>()).isEmpty());
                    list.add(node);
                }
            }
        }
        request.replyOk(list);
    }

    /**
     * Params userSid (an underling of the user's), type (2: work journals), page, rows: the
     * underling's journals of that type, the latest first. {"total":"N","rows":[row]}.
     */
    private void underList(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int type = request.intParam("type", WORK);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            OaStore.User underling = MeetJournal.userBySid(store, request.param("userSid", ""));
            if (underling != null && underlings(user.userId).contains(underling.userId)) {
                for (MeetJournal.Journal journal : latestFirst()) {
                    // an underling's personal journals stay with the underling
                    if (underling.userId.equals(journal.userId) && journal.type == type && type == WORK) {
                        rows.add(row(journal));
                    }
                }
            }
        }
        request.replyGrid(String.valueOf(rows.size()), request.page(rows, 20));
    }

    private MeetJournal.Journal journal(int sid) {
        for (MeetJournal.Journal journal : data.journals) {
            if (journal.sid == sid) {
                return journal;
            }
        }
        return null;
    }

    /** The latest day first, then the latest written. */
    private List<MeetJournal.Journal> latestFirst() {
        List<MeetJournal.Journal> list = new ArrayList<>(data.journals);
        list.sort((a, b) -> {
            int day = String.valueOf(b.writeTime).compareTo(String.valueOf(a.writeTime));
            return day != 0 ? day : Integer.compare(b.sid, a.sid);
        });
        return list;
    }

    /** A work journal shared with the user: with everyone, with the user, or the user's own. */
    private static boolean shared(MeetJournal.Journal journal, OaStore.User user) {
        return journal.type == WORK && (journal.shareIds.isEmpty() || journal.shareIds.contains(user.userId)
                || user.userId.equals(journal.userId));
    }

    /** Everyone below the leader, at any depth. */
    private List<String> underlings(String leader) {
        List<String> all = new ArrayList<>();
        List<String> next = new ArrayList<>(data.underlings.getOrDefault(leader, new ArrayList<>()));
        while (!next.isEmpty()) {
            String userId = next.remove(0);
            if (!all.contains(userId) && !userId.equals(leader)) {
                all.add(userId);
                next.addAll(data.underlings.getOrDefault(userId, new ArrayList<>()));
            }
        }
        return all;
    }

    /** {"sid","title","content","createUserName","createTimeDesc","attachmentCount"}, texts. */
    private Map<String, Object> row(MeetJournal.Journal journal) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sid", String.valueOf(journal.sid));
        row.put("title", journal.title);
        row.put("content", journal.content);
        row.put("createUserName", MeetJournal.name(store, journal.userId));
        row.put("createTimeDesc", journal.createTime);
        row.put("attachmentCount", String.valueOf(journal.attachmentIds.size()));
        return row;
    }
}
