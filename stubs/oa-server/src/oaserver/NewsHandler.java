package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: news. The news that reach the user page by page (by read state,
 * type and keywords), one item (marking it read) and publishing one. The type list
 * and the publish right are answered by {@link NoticeHandler}.
 */
class NewsHandler {

    private final OaStore store;

    NewsHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/mobileNewsContoller/getListNews2.action", this::list);
        server.route("/mobileNewsContoller/getNewsById.action", this::byId);
        server.route("/teeNewsController/addNews.action", this::add);
    }

    /**
     * Params state ("-1" all, "0" read, "1" unread), typeId ("" any), keywords, page (from 1),
     * rows. A data grid, pinned first, then the newest: {"total":N,"rows":[{"sid","subject",
     * "abstracts","content","provider1","newsTime","newsTimeStr" (its day),"typeId","typeDesc",
     * "format","url","top","anonymityYn","thumbnail","readType","publish","attachmentCount"}]}.
     */
    private void list(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String state = request.param("state", "-1");
        String typeId = request.param("typeId", "");
        String keywords = request.param("keywords", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            List<OfficeInfo.News> list = new ArrayList<>(store.officeInfo.news);
            list.sort((a, b) -> {
                int top = Boolean.compare("1".equals(b.top), "1".equals(a.top));
                return top != 0 ? top : Long.compare(OfficeInfo.millis(b.newsTime), OfficeInfo.millis(a.newsTime));
            });
            for (OfficeInfo.News news : list) {
                boolean read = news.readBy.contains(user.userId);
                if (!reaches(news, user)
                        || ("0".equals(state) && !read) || ("1".equals(state) && read)
                        || (!typeId.isEmpty() && !typeId.equals(news.typeId))
                        || (!keywords.isEmpty() && !news.subject.contains(keywords))) {
                    continue;
                }
                rows.add(row(news, read));
            }
        }
        Map<String, Object> grid = new LinkedHashMap<>();
        grid.put("total", rows.size());
        grid.put("rows", OfficeInfo.page(rows, request.intParam("page", 1), request.intParam("rows", 20)));
        request.replyJson(200, grid);
    }

    /** Param sid. rtData: the item's row plus "attachmentsModel":[]; marks it read. */
    private void byId(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> data = null;
        synchronized (store) {
            OfficeInfo.News news = news(request.intParam("sid", -1));
            if (news != null && reaches(news, user)) {
                if (!news.readBy.contains(user.userId)) {
                    news.readBy.add(user.userId);
                }
                data = row(news, true);
                data.put("attachmentsModel", new ArrayList<>());
            }
        }
        if (data == null) {
            request.replyFail(200, "新闻不存在");
            return;
        }
        request.replyOk(data);
    }

    /**
     * Publishes a news item (multipart). Params format (1 text, 2 link), typeId, subject,
     * abstracts, url, content, newsTime, top, anonymityYn, toUserIds, toDeptIds, toRolesIds (none
     * of them: everyone). rtData: the new item's sid.
     */
    private void add(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int sid;
        synchronized (store) {
            if (!NoticeHandler.mayPublish(store, user)) {
                request.replyFail(200, "没有发布权限");
                return;
            }
            OfficeInfo.News news = new OfficeInfo.News();
            int max = 0;
            for (OfficeInfo.News item : store.officeInfo.news) {
                max = Math.max(max, item.sid);
            }
            news.sid = max + 1;
            news.fromId = user.userId;
            news.format = request.param("format", "1");
            news.typeId = request.param("typeId", "");
            news.subject = request.param("subject", "");
            news.abstracts = request.param("abstracts", "");
            news.url = request.param("url", "");
            news.content = request.param("content", "");
            news.newsTime = request.param("newsTime", OfficeInfo.now());
            news.top = request.param("top", "0");
            news.anonymityYn = request.param("anonymityYn", "0");
            news.toUserIds = request.param("toUserIds", "");
            news.toDeptIds = request.param("toDeptIds", "");
            news.toRolesIds = request.param("toRolesIds", "");
            store.officeInfo.news.add(news);
            sid = news.sid;
        }
        request.replyOk(sid);
    }

    private OfficeInfo.News news(int sid) {
        for (OfficeInfo.News news : store.officeInfo.news) {
            if (news.sid == sid) {
                return news;
            }
        }
        return null;
    }

    /** The publisher sees the item too. */
    private boolean reaches(OfficeInfo.News news, OaStore.User user) {
        return user.userId.equals(news.fromId)
                || OfficeInfo.reaches(news.toUserIds, news.toDeptIds, news.toRolesIds, user);
    }

    private Map<String, Object> row(OfficeInfo.News news, boolean read) {
        OaStore.User from = store.user(news.fromId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sid", news.sid);
        row.put("subject", news.subject);
        row.put("abstracts", news.abstracts);
        row.put("content", news.content);
        row.put("provider1", from == null ? news.fromId : from.userName);
        row.put("newsTime", OfficeInfo.millis(news.newsTime));
        row.put("newsTimeStr", news.newsTime.length() > 10 ? news.newsTime.substring(0, 10) : news.newsTime);
        row.put("typeId", news.typeId);
        row.put("typeDesc", store.officeInfo.codeName("NEWS_TYPE", news.typeId));
        row.put("format", news.format);
        row.put("url", news.url);
        row.put("top", news.top);
        row.put("anonymityYn", news.anonymityYn);
        row.put("thumbnail", "");
        row.put("readType", read ? 0 : 1);
        row.put("publish", "1");
        row.put("attachmentCount", 0);
        return row;
    }
}
