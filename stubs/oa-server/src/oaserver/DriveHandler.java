package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the office server: the file drive. The user's personal drive and the public drive,
 * each a tree of folders and files (a folder's content, a new folder, uploads, a search), the
 * public folders' privilege, and the personal folders other users share with the user. A file's
 * bytes are an attachment of the store, so {@code /attachmentController/downFile.action?id=attachSid}
 * sends it back. Seeded from the "drive" part of the "affairs" key of {@code oa-seed.json}.
 */
class DriveHandler {

    private static final String TIME = "yyyy-MM-dd HH:mm";

    /** A folder or a file of a drive. */
    static class Entry {
        int sid;
        /** 0 at the top of the drive. */
        int parentSid;
        /** Login name of the personal drive's owner; null in the public drive. */
        String ownerId;
        String name;
        boolean folder;
        /** A file's attachment id in the store. */
        String attachId;
        /** Seeded files: the text of the file, stored as its attachment. */
        String text;
        String createTime;
        /** Personal folders: login names of the users it is shared with. */
        List<String> shareIds = new ArrayList<>();
        /** Public top folders: everyone's privilege, over 32 upload, over 64 upload and new folders. */
        int priv;
    }

    /**
     * The drives of a store's server. DriveHandler and the older drive lists (FuncOldHandler) share
     * one instance per store ({@link #of(OaStore)}) and synchronize on it.
     */
    static class Data {
        List<Entry> entries = new ArrayList<>();

        private static final Map<OaStore, Data> ALL = new WeakHashMap<>();

        /** The drives of the store's server, read from the seed at first use, seeded files stored as attachments. */
        static synchronized Data of(OaStore store) {
            Data data = ALL.get(store);
            if (data == null) {
                data = Affairs.seedPart("drive", Data.class);
                synchronized (store) {
                    for (Entry entry : data.entries) {
                        if (!entry.folder && entry.text != null && store.attachment(entry.attachId) == null) {
                            OaStore.Attachment attachment = new OaStore.Attachment();
                            attachment.id = entry.attachId;
                            attachment.name = entry.name;
                            attachment.text = entry.text;
                            store.attachments.add(attachment);
                        }
                    }
                }
                ALL.put(store, data);
            }
            return data;
        }
    }

    private final OaStore store;
    private final Data data;

    DriveHandler(OaStore store) {
        this.store = store;
        this.data = Data.of(store);
    }

    void register(OaServer server) {
        server.route("/mobileFileNetdiskController/getPersonFilePage.action", r -> folderPage(r, true));
        server.route("/mobileFileNetdiskController/getPublicFilePage.action", r -> folderPage(r, false));
        server.route("/mobileFileNetdiskController/uploadPersonalFile.action", r -> upload(r, true));
        server.route("/mobileFileNetdiskController/uploadPublicFile.action", r -> upload(r, false));
        server.route("/fileNetdiskPerson/newSubFolderById.action", r -> newFolder(r, true));
        server.route("/fileNetdisk/newSubFolderById.action", r -> newFolder(r, false));
        server.route("/mobileFileNetdiskController/searchPersonFiles.action", r -> search(r, true));
        server.route("/mobileFileNetdiskController/searchPublicFiles.action", r -> search(r, false));
        server.route("/fileNetdisk/getFilePrivValueBySid.action", this::priv);
        server.route("/fileNetdiskPerson/getMobileShareFolderTree.action", this::shareTree);
    }

    /**
     * Params folderSid (0 or absent: the top), page, rows. Answers {"total","rows":[entry]}: the
     * folders, then the files of that folder of the user's personal drive or of the public drive.
     * An entry: {"sid","parentFileSid","fileName","filetype" ("0" folder, "1" file),"fileTypeExt",
     * "fileSize","attachSid","createTimeStr","attacheModels" (a file's attachment, null for a folder)}.
     */
    private void folderPage(OaRequest request, boolean personal) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int folderSid = request.intParam("folderSid", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (data) {
            for (boolean folders : new boolean[]{true, false}) {
                for (Entry entry : data.entries) {
                    if (entry.folder == folders && entry.parentSid == folderSid && inDrive(entry, user, personal)) {
                        all.add(row(entry));
                    }
                }
            }
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }

    /**
     * Params folderId (0: the top), file parts (file1, file2…). Each file is stored in that folder
     * of the user's personal drive or of the public drive. rtData: the new entries.
     */
    private void upload(OaRequest request, boolean personal) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int folderId = request.intParam("folderId", 0);
        if (request.getFiles().isEmpty()) {
            request.replyFail(200, "没有上传文件");
            return;
        }
        List<Map<String, Object>> added = new ArrayList<>();
        synchronized (data) {
            if (!isFolder(folderId, user, personal)) {
                request.replyFail(200, "文件夹不存在");
                return;
            }
            for (OaRequest.Upload upload : request.getFiles().values()) {
                Entry entry = newEntry(folderId, user, personal, upload.fileName, false);
                entry.attachId = Affairs.addAttachment(store, upload.fileName, upload.bytes).id;
                added.add(row(entry));
            }
        }
        Affairs.reply(request, true, "上传成功", added);
    }

    /** Params sid (the parent folder, 0: the top), folderName. rtData: the new folder. */
    private void newFolder(OaRequest request, boolean personal) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String name = request.param("folderName", "").trim();
        int parentSid = request.intParam("sid", 0);
        if (name.isEmpty()) {
            request.replyFail(200, "请输入名称");
            return;
        }
        Map<String, Object> item;
        synchronized (data) {
            if (!isFolder(parentSid, user, personal)) {
                request.replyFail(200, "文件夹不存在");
                return;
            }
            item = row(newEntry(parentSid, user, personal, name, true));
        }
        Affairs.reply(request, true, "新建成功", item);
    }

    /**
     * Param keyWords. Answers {"total","rows":[entry]} of the folders and files of the user's
     * personal drive or of the public drive whose name holds the words.
     */
    private void search(OaRequest request, boolean personal) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String words = request.param("keyWords", "").trim();
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (data) {
            for (Entry entry : data.entries) {
                if (!words.isEmpty() && entry.name.contains(words) && inDrive(entry, user, personal)) {
                    all.add(row(entry));
                }
            }
        }
        request.replyGrid(all.size(), all);
    }

    /** Param sid, a folder of the public drive. rtData: {"rootFolderPriv"} of its top folder. */
    private void priv(OaRequest request) throws IOException {
        if (request.user() == null) {
            request.replyNotLoggedIn();
            return;
        }
        Map<String, Object> item = new LinkedHashMap<>();
        synchronized (data) {
            Entry entry = entry(request.intParam("sid", 0));
            while (entry != null && entry.parentSid != 0) {
                entry = entry(entry.parentSid);
            }
            if (entry == null || entry.ownerId != null) {
                request.replyFail(200, "文件夹不存在");
                return;
            }
            item.put("rootFolderPriv", entry.priv);
        }
        request.replyOk(item);
    }

    /**
     * Params type, userId, folderId. rtData, by type: 1 the users sharing folders with the user,
     * [{"userId","userName"}]; 2 the folders user userId shares with the user, [{"fileId","fileName"}];
     * 3 the files of shared folder folderId, [{"attachId","fileName","attachSize"}].
     */
    private void shareTree(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int type = request.intParam("type", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (data) {
            if (type == 1) {
                for (OaStore.User owner : store.users) {
                    for (Entry entry : data.entries) {
                        if (owner.userId.equals(entry.ownerId) && entry.shareIds.contains(user.userId)) {
                            Map<String, Object> item = new LinkedHashMap<>();
                            item.put("userId", owner.userId);
                            item.put("userName", owner.userName);
                            list.add(item);
                            break;
                        }
                    }
                }
            } else if (type == 2) {
                String ownerId = request.param("userId", "");
                for (Entry entry : data.entries) {
                    if (ownerId.equals(entry.ownerId) && entry.shareIds.contains(user.userId)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("fileId", entry.sid);
                        item.put("fileName", entry.name);
                        list.add(item);
                    }
                }
            } else {
                Entry folder = entry(request.intParam("folderId", 0));
                if (folder != null && folder.shareIds.contains(user.userId)) {
                    for (Entry entry : data.entries) {
                        if (!entry.folder && entry.parentSid == folder.sid) {
                            Map<String, Object> item = new LinkedHashMap<>();
                            item.put("attachId", Integer.parseInt(entry.attachId));
                            item.put("fileName", entry.name);
                            item.put("attachSize", bytes(entry).length);
                            list.add(item);
                        }
                    }
                }
            }
        }
        request.replyOk(list);
    }

    /** In the user's personal drive, or in the public drive. */
    private boolean inDrive(Entry entry, OaStore.User user, boolean personal) {
        return personal ? user.userId.equals(entry.ownerId) : entry.ownerId == null;
    }

    /** 0 (the top) or a folder of that drive. */
    private boolean isFolder(int sid, OaStore.User user, boolean personal) {
        if (sid == 0) {
            return true;
        }
        Entry entry = entry(sid);
        return entry != null && entry.folder && inDrive(entry, user, personal);
    }

    private Entry entry(int sid) {
        for (Entry entry : data.entries) {
            if (entry.sid == sid) {
                return entry;
            }
        }
        return null;
    }

    private Entry newEntry(int parentSid, OaStore.User user, boolean personal, String name, boolean folder) {
        int max = 0;
        for (Entry one : data.entries) {
            max = Math.max(max, one.sid);
        }
        Entry entry = new Entry();
        entry.sid = max + 1;
        entry.parentSid = parentSid;
        entry.ownerId = personal ? user.userId : null;
        entry.name = name;
        entry.folder = folder;
        entry.createTime = Affairs.now(TIME);
        data.entries.add(entry);
        return entry;
    }

    private byte[] bytes(Entry entry) {
        synchronized (store) {
            OaStore.Attachment attachment = store.attachment(entry.attachId);
            return attachment == null ? new byte[0] : store.attachmentBytes(attachment);
        }
    }

    private Map<String, Object> row(Entry entry) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("sid", entry.sid);
        item.put("parentFileSid", entry.parentSid);
        item.put("fileName", entry.name);
        item.put("filetype", entry.folder ? "0" : "1");
        int dot = entry.name.lastIndexOf('.');
        item.put("fileTypeExt", entry.folder || dot < 0 ? "" : entry.name.substring(dot + 1).toLowerCase());
        if (entry.folder) {
            item.put("fileSize", null);
            item.put("attachSid", null);
        } else {
            int size = bytes(entry).length;
            item.put("fileSize", size < 1024 ? size + "B" : String.format("%.1fKB", size / 1024.0));
            item.put("attachSid", Integer.parseInt(entry.attachId));
        }
        item.put("createTimeStr", entry.createTime);
        if (entry.folder) {
            item.put("attacheModels", null);
        } else {
            List<Map<String, Object>> models = new ArrayList<>();
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("sid", Integer.parseInt(entry.attachId));
            model.put("fileName", entry.name);
            models.add(model);
            item.put("attacheModels", models);
        }
        return item;
    }
}
