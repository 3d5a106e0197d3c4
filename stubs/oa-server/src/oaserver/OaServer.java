package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the office server: answers the app's HTTP paths on 127.0.0.1 from an in-memory
 * store ({@link OaStore}) seeded from {@code oa-seed.json}. Each area registers its paths in
 * {@link #registerRoutes()}, one handler class per area.
 */
public class OaServer {

    /** One path's answer. */
    public interface Route {
        void handle(OaRequest request) throws IOException;
    }

    private final OaStore store;
    /** Exact paths, e.g. "/sms/viewAll.action". */
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Paths holding a folder anywhere in them, e.g. ".../system/mobile/icons/NAME". */
    private final List<String> folderPaths = new ArrayList<>();
    private final List<Route> folderRoutes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public OaServer() {
        this(OaStore.fromSeed());
    }

    public OaServer(OaStore store) {
        this.store = store;
        registerRoutes();
    }

    private void registerRoutes() {
        new LoginHandler(store).register(this);
        new FileHandler(store).register(this);
        new SmsHandler(store).register(this);
        new ZatpHandler(store).register(this);
        new MailHandler(store).register(this);
        new NoticeHandler(store).register(this);
        new NewsHandler(store).register(this);
        new ScheduleHandler(store).register(this);
        new WebHandler(store).register(this);
        new MailListHandler(store).register(this);
        new MineHandler(store).register(this);
        new AttendanceHandler(store).register(this);
        new CarHandler(store).register(this);
        new VoteHandler(store).register(this);
        new ReportHandler(store).register(this);
        new DriveHandler(store).register(this);
        new WorkflowHandler(store).register(this);
        new DocumentHandler(store).register(this);
        new FuncOldHandler(store).register(this);
        new FuncHandler(store).register(this);
        new MeetingHandler(store).register(this);
        new JournalHandler(store).register(this);
    }

    /** Answers one exact path. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Answers every path holding the folder, whatever comes before it or after it. */
    public void routeFolder(String folder, Route route) {
        folderPaths.add(folder);
        folderRoutes.add(route);
    }

    /** Starts on a free port of 127.0.0.1. */
    public OaServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:PORT", the form the app's "ip" preference holds. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    public String getBaseUrl() {
        return "http://" + getAddress();
    }

    public OaStore getStore() {
        return store;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                for (int i = 0; i < folderPaths.size(); i++) {
                    if (path.contains(folderPaths.get(i))) {
                        route = folderRoutes.get(i);
                        break;
                    }
                }
            }
            OaRequest request = new OaRequest(exchange, store);
            if (route == null) {
                request.replyFail(404, "未找到：" + path);
            } else {
                route.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException sent) {
                // the answer was begun already
            }
        } finally {
            exchange.close();
        }
    }
}
