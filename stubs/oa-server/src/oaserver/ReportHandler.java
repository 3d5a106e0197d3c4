package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: reports. The report categories, the reports of one category and
 * a report's page. Seeded from the "reports" part of the "affairs" key of {@code oa-seed.json}.
 */
class ReportHandler {

    static final String REPORT_PAGE = "/system/mobile/phone/report/show.jsp";

    static class Category {
        int sid;
        String name;
    }

    static class Report {
        String uuid;
        int catId;
        String tplName;
    }

    static class Data {
        List<Category> categories = new ArrayList<>();
        List<Report> reports = new ArrayList<>();
    }

    private final Data data;

    ReportHandler(OaStore store) {
        this.data = Affairs.seedPart("reports", Data.class);
    }

    void register(OaServer server) {
        server.route("/seniorReportCat/datagrid.action", this::categories);
        server.route("/seniorReport/datagridViews.action", this::reports);
        server.route(REPORT_PAGE, this::reportPage);
    }

    /** Params page, rows. Answers {"total","rows":[{"sid","name"}]}. */
    private void categories(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (this) {
            for (Category category : data.categories) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", category.sid);
                item.put("name", category.name);
                all.add(item);
            }
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }

    /** Params catId, page, rows. Answers {"total","rows":[{"uuid","tplName"}]} of that category. */
    private void reports(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        int catId = request.intParam("catId", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (this) {
            for (Report report : data.reports) {
                if (report.catId == catId) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("uuid", report.uuid);
                    item.put("tplName", report.tplName);
                    all.add(item);
                }
            }
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }

    /** Param reportId (a report's uuid): the report's page, with its category. */
    private void reportPage(OaRequest request) throws IOException {
        if (request.user() == null) {
            FuncOldHandler.replyPage(request, "报表", "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return;
        }
        String title = null;
        String category = "";
        synchronized (this) {
            for (Report report : data.reports) {
                if (report.uuid.equals(request.param("reportId", ""))) {
                    title = report.tplName;
                    for (Category one : data.categories) {
                        if (one.sid == report.catId) {
                            category = one.name;
                        }
                    }
                }
            }
        }
        if (title == null) {
            request.replyFail(404, "报表不存在");
            return;
        }
        FuncOldHandler.replyPage(request, title, "<p>分类：" + OfficeInfo.escape(category) + "</p>\n");
    }
}
