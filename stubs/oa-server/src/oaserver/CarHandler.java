package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: vehicle requests. The user's requests of one status, one request,
 * and approving or refusing one. Seeded from the "vehicles" part of the "affairs" key of
 * {@code oa-seed.json}.
 */
class CarHandler {

    /** Status of a request: the tabs of the app's list, in order. */
    static final int PENDING = 0;
    static final int APPROVED = 1;
    static final int REFUSED = 3;

    static class Vehicle {
        int id;
        String name;
    }

    /** A request to use a vehicle. */
    static class Usage {
        int sid;
        int vehicleId;
        /** Login names of who asked, who rides, who dispatches and the department's manager. */
        String proposerId;
        String userId;
        String operatorId;
        String deptManagerId;
        String driver;
        /** "yyyy-MM-dd HH:mm". */
        String start;
        String end;
        String destination;
        int mileage;
        String reason;
        String remark;
        /** 0 pending, 1 approved, 2 in use, 3 refused, 4 finished. */
        int status;
        /** The department manager's answer, as status. */
        int dmerStatus;
        String requestDate;
        String createTime;
        String deptReason;
        String operatorReason;
    }

    static class Data {
        List<Vehicle> vehicles = new ArrayList<>();
        List<Usage> usages = new ArrayList<>();
    }

    private final OaStore store;
    private final Data data;

    CarHandler(OaStore store) {
        this.store = store;
        this.data = Affairs.seedPart("vehicles", Data.class);
    }

    void register(OaServer server) {
        server.route("/vehicleUsageManage/getPersonVehicleByStatus.action", this::listByStatus);
        server.route("/vehicleUsageManage/getInfoById.action", this::byId);
        server.route("/vehicleUsageManage/approval.action", this::approval);
    }

    /**
     * Params status, page, rows. Answers {"total","rows":[request]} of the requests of that status
     * the user asked for, rides in, dispatches or approves as manager, the newest first.
     */
    private void listByStatus(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int status = request.intParam("status", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (this) {
            for (int i = data.usages.size() - 1; i >= 0; i--) {
                Usage usage = data.usages.get(i);
                if (usage.status == status && concerns(usage, user.userId)) {
                    all.add(row(usage));
                }
            }
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }

    /** Param sid. rtData: the request. */
    private void byId(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> item;
        synchronized (this) {
            Usage usage = usage(request.intParam("sid", 0));
            if (usage == null || !concerns(usage, user.userId)) {
                request.replyFail(200, "申请不存在");
                return;
            }
            item = row(usage);
        }
        request.replyOk(item);
    }

    /**
     * Params sid, status (1 approve, 3 refuse), reason (optional). The dispatcher or the department
     * manager of a pending request answers it.
     */
    private void approval(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int status = request.intParam("status", -1);
        synchronized (this) {
            Usage usage = usage(request.intParam("sid", 0));
            if (usage == null) {
                request.replyFail(200, "申请不存在");
                return;
            }
            if (!user.userId.equals(usage.operatorId) && !user.userId.equals(usage.deptManagerId)) {
                request.replyFail(200, "无权审批该申请");
                return;
            }
            if (usage.status != PENDING || (status != APPROVED && status != REFUSED)) {
                request.replyFail(200, "该申请不能再审批");
                return;
            }
            usage.status = status;
            if (user.userId.equals(usage.deptManagerId)) {
                usage.dmerStatus = status;
                usage.deptReason = request.param("reason", "");
            } else {
                usage.operatorReason = request.param("reason", "");
            }
        }
        Affairs.reply(request, true, status == APPROVED ? "已批准" : "未批准", null);
    }

    private boolean concerns(Usage usage, String userId) {
        return userId.equals(usage.proposerId) || userId.equals(usage.userId)
                || userId.equals(usage.operatorId) || userId.equals(usage.deptManagerId);
    }

    private Usage usage(int sid) {
        for (Usage usage : data.usages) {
            if (usage.sid == sid) {
                return usage;
            }
        }
        return null;
    }

    private String vehicleName(int id) {
        for (Vehicle vehicle : data.vehicles) {
            if (vehicle.id == id) {
                return vehicle.name;
            }
        }
        return null;
    }

    private Map<String, Object> row(Usage usage) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("sid", usage.sid);
        item.put("vehicleId", usage.vehicleId);
        item.put("vehicleName", vehicleName(usage.vehicleId));
        item.put("vuProposerId", Affairs.userSid(store, usage.proposerId));
        item.put("vuProposerName", Affairs.userName(store, usage.proposerId));
        item.put("vuUserId", Affairs.userSid(store, usage.userId));
        item.put("vuUserName", Affairs.userName(store, usage.userId));
        item.put("vuOperatorId", Affairs.userSid(store, usage.operatorId));
        item.put("vuOperatorName", Affairs.userName(store, usage.operatorId));
        item.put("deptManagerId", Affairs.userSid(store, usage.deptManagerId));
        item.put("deptManagerName", Affairs.userName(store, usage.deptManagerId));
        item.put("vuDriver", usage.driver);
        item.put("vuStartStr", usage.start);
        item.put("vuEndStr", usage.end);
        item.put("vuDestination", usage.destination);
        item.put("vuMileage", usage.mileage);
        item.put("vuReason", usage.reason);
        item.put("vuRemark", usage.remark);
        item.put("status", usage.status);
        item.put("dmerStatus", usage.dmerStatus);
        item.put("vuReqestDateStr", usage.requestDate);
        item.put("createTimeStr", usage.createTime);
        item.put("deptReason", usage.deptReason);
        item.put("operatorReason", usage.operatorReason);
        return item;
    }
}
