package oaserver;

import java.io.IOException;

/**
 * Stand-in for the office server: files. {@code /imAttachment/downFile.action} sends an
 * attachment of the store; {@code .../system/mobile/icons/NAME} sends the generated icon of a
 * function ({@code pic}) or of a to-do group ({@code ico1}, {@code ico2}).
 */
class FileHandler {

    static final String ICONS = "/system/mobile/icons/";
    private static final int ICON_SIZE = 96;

    private final OaStore store;

    FileHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/imAttachment/downFile.action", this::downFile);
        server.routeFolder(ICONS, this::icon);
    }

    /** Param id (the app also sends yxq_file_name and vt); answers the file's bytes. */
    private void downFile(OaRequest request) throws IOException {
        request.replyAttachment(request.param("id", ""));
    }

    private void icon(OaRequest request) throws IOException {
        String path = request.getPath();
        String name = path.substring(path.indexOf(ICONS) + ICONS.length());
        String color = null;
        synchronized (store) {
            for (OaStore.Func func : store.funcs) {
                if (name.equals(func.pic)) {
                    color = func.color;
                }
            }
            for (OaStore.SmsModule module : store.smsModules) {
                if (path.endsWith(module.ico1) || path.endsWith(module.ico2)) {
                    color = module.color;
                }
            }
        }
        if (color == null) {
            request.replyFail(404, "图标不存在：" + name);
            return;
        }
        request.reply(200, "image/png", Png.solid(color, ICON_SIZE, ICON_SIZE));
    }
}
