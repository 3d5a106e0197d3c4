package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * Stand-in for the office server: what {@link NoticeHandler} and {@link NewsHandler} answer alike
 * for their posts ({@link OfficeInfo.Post}): the list page by page, one post (marking it read), its
 * body page and publishing one.
 */
class Posts {

    private Posts() {
    }

    /**
     * Params readParam ("-1" all, "0" read, "1" unread), typeId ("" any), keywords, page (from 1),
     * rows. A data grid of the posts that reach the user, pinned first, then the newest:
     * {"total":N,"rows":[row]}.
     */
    static <T extends OfficeInfo.Post> void list(OaRequest request, OaStore store, List<T> posts, String readParam,
            BiFunction<T, Boolean, Map<String, Object>> row) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String readType = request.param(readParam, "-1");
        String typeId = request.param("typeId", "");
        String keywords = request.param("keywords", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (T post : OfficeInfo.sorted(posts)) {
                boolean read = post.readBy.contains(user.userId);
                if (!post.reaches(user)
                        || ("0".equals(readType) && !read) || ("1".equals(readType) && read)
                        || (!typeId.isEmpty() && !typeId.equals(post.typeId))
                        || (!keywords.isEmpty() && !post.subject.contains(keywords))) {
                    continue;
                }
                rows.add(row.apply(post, read));
            }
        }
        request.replyGrid(rows.size(), request.page(rows, 20));
    }

    /** Param sid. rtData: the post's row plus attachmentsKey:[] when the row has none; marks it read. */
    static <T extends OfficeInfo.Post> void byId(OaRequest request, OaStore store, List<T> posts, String attachmentsKey,
            String missing, BiFunction<T, Boolean, Map<String, Object>> row) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> data = null;
        synchronized (store) {
            T post = OfficeInfo.post(posts, request.intParam("sid", -1));
            if (post != null && post.reaches(user)) {
                post.markRead(user);
                data = row.apply(post, true);
                data.putIfAbsent(attachmentsKey, new ArrayList<>());
            }
        }
        if (data == null) {
            request.replyFail(200, missing);
            return;
        }
        request.replyOk(data);
    }

    /** Param sid. The page a detail screen shows: the post's text only (its attachments are listed natively). */
    static <T extends OfficeInfo.Post> void bodyPage(OaRequest request, OaStore store, List<T> posts) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            Workflows.replyPage(request, "", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        T post;
        synchronized (store) {
            post = OfficeInfo.post(posts, request.intParam("sid", -1));
        }
        if (post == null || !post.reaches(user)) {
            request.replyFail(404, "未找到：" + request.getPath());
            return;
        }
        WebHandler.statement(request, post.subject, post.content);
    }

    /**
     * Publishes a post (multipart). Params typeId, subject, content, top (topDefault when absent),
     * toUserIds, toDeptIds, toRolesIds (none of them: everyone), and those fill reads. rtData: the
     * new post's sid.
     */
    static <T extends OfficeInfo.Post> void add(OaRequest request, OaStore store, List<T> posts, Supplier<T> create,
            String topDefault, BiConsumer<T, OaRequest> fill) throws IOException {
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
            T post = create.get();
            int max = 0;
            for (T item : posts) {
                max = Math.max(max, item.sid);
            }
            post.sid = max + 1;
            post.fromId = user.userId;
            post.typeId = request.param("typeId", "");
            post.subject = request.param("subject", "");
            post.content = request.param("content", "");
            post.top = request.param("top", topDefault);
            post.toUserIds = request.param("toUserIds", "");
            post.toDeptIds = request.param("toDeptIds", "");
            post.toRolesIds = request.param("toRolesIds", "");
            fill.accept(post, request);
            posts.add(post);
            sid = post.sid;
        }
        request.replyOk(sid);
    }
}
