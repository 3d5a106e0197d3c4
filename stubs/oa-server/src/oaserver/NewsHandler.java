package oaserver;

import java.io.IOException;
import java.util.LinkedHashMap;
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
        server.route("/system/mobile/phone/news/newsInfo_body.jsp", r -> Posts.bodyPage(r, store, store.officeInfo.news));
    }

    /**
     * Params state ("-1" all, "0" read, "1" unread), typeId ("" any), keywords, page (from 1),
     * rows. A data grid, pinned first, then the newest: {"total":N,"rows":[{"sid","subject",
     * "abstracts","content","provider1","newsTime","newsTimeStr" (its day),"typeId","typeDesc",
     * "format","url","top","anonymityYn","thumbnail","readType","publish","attachmentCount"}]}.
     */
    private void list(OaRequest request) throws IOException {
        Posts.list(request, store, store.officeInfo.news, "state", this::row);
    }

    /** Param sid. rtData: the item's row plus "attachmentsModel":[]; marks it read. */
    private void byId(OaRequest request) throws IOException {
        Posts.byId(request, store, store.officeInfo.news, "attachmentsModel", "新闻不存在", this::row);
    }

    /**
     * Publishes a news item (multipart). Params format (1 text, 2 link), typeId, subject,
     * abstracts, url, content, newsTime, top, anonymityYn, toUserIds, toDeptIds, toRolesIds (none
     * of them: everyone). rtData: the new item's sid.
     */
    private void add(OaRequest request) throws IOException {
        Posts.add(request, store, store.officeInfo.news, OfficeInfo.News::new, "0", (news, r) -> {
            news.format = r.param("format", "1");
            news.abstracts = r.param("abstracts", "");
            news.url = r.param("url", "");
            news.newsTime = r.param("newsTime", OfficeInfo.now());
            news.anonymityYn = r.param("anonymityYn", "0");
        });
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
