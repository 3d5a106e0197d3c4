package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the office server: the contacts and the choosers. The organisation tree (departments
 * and their people) one level at a time, the department and role trees, the person search, a
 * user's card, the outside address book and an entry of it, and the user's recent contacts.
 */
class MailListHandler {

    /** Prefix of a department's id in the user tree. */
    private static final String DEPT_NODE = "dept_";

    private final OaStore store;

    MailListHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/mobileOrgController/getSelectUserTree.action", this::userTree);
        server.route("/mobileOrgController/getSelectDeptTree.action", this::deptTree);
        server.route("/mobileOrgController/getSelectRoleTree.action", this::roleTree);
        server.route("/mobileOrgController/queryPersons.action", this::queryPersons);
        server.route("/personManager/getPsersonInfoByUserId.action", this::personInfo);
        server.route("/teeAddressController/getAddressFullNamListByMobile.action", this::addressList);
        server.route("/teeAddressController/getAddressById.action", this::addressById);
        server.route("/mobileEmailController/getRecentContacters.action", this::recentContacters);
    }

    /**
     * Param id: a department node's id; without it the top departments. rtData: the department's
     * sub-departments, then its people, each {"id","pid","name","type","userId","hasChilds"};
     * type is "dept" or "user". A person's id is their sid and userId their login name; a
     * department's id is "dept_" and its number, so that no department and person share an id
     * (the chooser matches rows by id).
     */
    private void userTree(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        String id = request.param("id", "");
        int parentId = 0;
        if (!id.isEmpty()) {
            try {
                parentId = Integer.parseInt(id.startsWith(DEPT_NODE) ? id.substring(DEPT_NODE.length()) : id);
            } catch (NumberFormatException e) {
                parentId = -1;
            }
        }
        List<Map<String, Object>> nodes = new ArrayList<>();
        synchronized (store) {
            for (OaStore.Dept dept : store.depts) {
                if (dept.parentId == parentId) {
                    Map<String, Object> node = deptNode(dept, hasSubDepts(dept.id) || hasUsers(dept.id));
                    node.put("id", DEPT_NODE + dept.id);
                    node.put("pid", deptNodeId(dept.parentId));
                    nodes.add(node);
                }
            }
            for (OaStore.User user : store.users) {
                if (user.deptId == parentId) {
                    Map<String, Object> node = new LinkedHashMap<>();
                    node.put("id", String.valueOf(user.sid));
                    node.put("pid", deptNodeId(user.deptId));
                    node.put("name", user.userName);
                    node.put("type", "user");
                    node.put("userId", user.userId);
                    node.put("hasChilds", false);
                    nodes.add(node);
                }
            }
        }
        request.replyOk(nodes);
    }

    /** Param id as for the user tree. rtData: the sub-departments alone. */
    private void deptTree(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        int parentId = request.intParam("id", 0);
        List<Map<String, Object>> nodes = new ArrayList<>();
        synchronized (store) {
            for (OaStore.Dept dept : store.depts) {
                if (dept.parentId == parentId) {
                    nodes.add(deptNode(dept, hasSubDepts(dept.id)));
                }
            }
        }
        request.replyOk(nodes);
    }

    /** rtData: the roles, one level ({"id","pid","name","type":"role","hasChilds":false}). */
    private void roleTree(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> nodes = new ArrayList<>();
        // roles hold no sub-roles: opening one finds nothing under it
        if (request.param("id", "").isEmpty()) {
            synchronized (store) {
                for (OaStore.Role role : store.roles) {
                    Map<String, Object> node = new LinkedHashMap<>();
                    node.put("id", String.valueOf(role.id));
                    node.put("pid", "0");
                    node.put("name", role.name);
                    node.put("type", "role");
                    node.put("hasChilds", false);
                    nodes.add(node);
                }
            }
        }
        request.replyOk(nodes);
    }

    /**
     * Params keyWords (part of the name or login name; empty matches all), page (from 1), rows.
     * Answers a data grid: {"total":N,"rows":[{"uuid","userId","userName","deptName","deptId","roleId",
     * "roleName","sex","mobileNo"}]}.
     */
    private void queryPersons(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        String keyWords = request.param("keyWords", "").trim();
        int page = Math.max(1, request.intParam("page", 1));
        int rows = Math.max(1, request.intParam("rows", 10));
        Map<String, Object> grid = new LinkedHashMap<>();
        synchronized (store) {
            List<OaStore.User> found = new ArrayList<>();
            for (OaStore.User user : store.users) {
                if (user.userName.contains(keyWords) || user.userId.contains(keyWords)) {
                    found.add(user);
                }
            }
            List<Map<String, Object>> pageRows = new ArrayList<>();
            for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
                OaStore.User user = found.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uuid", user.sid);
                row.put("userId", user.userId);
                row.put("userName", user.userName);
                row.put("deptName", deptName(user.deptId));
                OaStore.Role role = store.role(user.roleId);
                row.put("deptId", user.deptId);
                row.put("roleId", user.roleId);
                row.put("roleName", role == null ? "" : role.name);
                row.put("sex", user.sex);
                row.put("mobileNo", store.profile(user.userId).mobilNo);
                pageRows.add(row);
            }
            grid.put("total", found.size());
            grid.put("rows", pageRows);
        }
        request.replyJson(200, grid);
    }

    /** Param userId (login name). rtData: the user and their card. */
    private void personInfo(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (store) {
            OaStore.User user = store.user(request.param("userId", ""));
            if (user == null) {
                request.replyFail(200, "用户不存在");
                return;
            }
            OaStore.Profile profile = store.profile(user.userId);
            OaStore.Role role = store.role(user.roleId);
            data.put("uuid", user.sid);
            data.put("userId", user.userId);
            data.put("userName", user.userName);
            data.put("byname", profile.byname);
            data.put("sex", user.sex);
            data.put("deptIdName", deptName(user.deptId));
            data.put("userRoleStrName", role == null ? "" : role.name);
            data.put("mobilNo", profile.mobilNo);
            data.put("telNoDept", profile.telNoDept);
            data.put("email", profile.email);
            data.put("birthday", profile.birthday);
            data.putAll(MineHandler.cardMore(store, user.userId));
        }
        request.replyOk(data);
    }

    /**
     * rtData: the outside address book in groups by the first letter of the pinyin, A to Z:
     * [{"title":"C","datas":[{"sid","name"}]}], each group sorted by pinyin.
     */
    private void addressList(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, List<OaStore.Address>> groups = new TreeMap<>();
        synchronized (store) {
            for (OaStore.Address address : store.addresses) {
                String pinyin = address.pinyin == null ? "" : address.pinyin.trim();
                char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
                String title = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
                groups.computeIfAbsent(title, k -> new ArrayList<>()).add(address);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, List<OaStore.Address>> group : groups.entrySet()) {
            group.getValue().sort(Comparator.comparing(a -> a.pinyin == null ? "" : a.pinyin));
            List<Map<String, Object>> datas = new ArrayList<>();
            for (OaStore.Address address : group.getValue()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", String.valueOf(address.sid));
                item.put("name", address.psnName);
                datas.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", group.getKey());
            item.put("datas", datas);
            data.add(item);
        }
        request.replyOk(data);
    }

    /** Param id: an entry's sid. rtData: the entry. */
    private void addressById(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (store) {
            OaStore.Address address = store.address(request.intParam("id", -1));
            if (address == null) {
                request.replyFail(200, "查无此人");
                return;
            }
            data.put("sid", address.sid);
            data.put("psnName", address.psnName);
            data.put("nickName", address.nickName);
            data.put("sex", address.sex);
            data.put("birthday", address.birthday);
            data.put("email", address.email);
            data.put("mobilNo", address.mobilNo);
            data.put("telNoDept", address.telNoDept);
            data.put("deptName", address.deptName);
            data.put("ministration", address.ministration);
        }
        request.replyOk(data);
    }

    /**
     * rtData: the people the user last exchanged messages with, the latest first, each once:
     * [{"userSid","userName"}].
     */
    private void recentContacters(OaRequest request) throws IOException {
        OaStore.User me = request.user();
        if (me == null) {
            request.replyNotLoggedIn();
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        synchronized (store) {
            List<OaStore.ImMessage> messages = new ArrayList<>(store.imMessages);
            messages.sort(Comparator.comparing((OaStore.ImMessage m) -> m.time == null ? "" : m.time).reversed());
            for (OaStore.ImMessage message : messages) {
                if (message.type != 1) {
                    continue;
                }
                String other = me.userId.equals(message.fromId) ? message.toId
                        : me.userId.equals(message.toId) ? message.fromId : null;
                OaStore.User user = other == null ? null : store.user(other);
                if (user == null || seen.contains(user.userId)) {
                    continue;
                }
                seen.add(user.userId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("userSid", String.valueOf(user.sid));
                item.put("userName", user.userName);
                data.add(item);
            }
        }
        request.replyOk(data);
    }

    private Map<String, Object> deptNode(OaStore.Dept dept, boolean hasChilds) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", String.valueOf(dept.id));
        node.put("pid", String.valueOf(dept.parentId));
        node.put("name", dept.name);
        node.put("type", "dept");
        node.put("userId", "");
        node.put("hasChilds", hasChilds);
        return node;
    }

    /** A department's id in the user tree; "0" for the top. */
    private static String deptNodeId(int deptId) {
        return deptId == 0 ? "0" : DEPT_NODE + deptId;
    }

    private boolean hasSubDepts(int deptId) {
        for (OaStore.Dept dept : store.depts) {
            if (dept.parentId == deptId) {
                return true;
            }
        }
        return false;
    }

    private boolean hasUsers(int deptId) {
        for (OaStore.User user : store.users) {
            if (user.deptId == deptId) {
                return true;
            }
        }
        return false;
    }

    private String deptName(int deptId) {
        OaStore.Dept dept = store.dept(deptId);
        return dept == null ? "" : dept.name;
    }
}
