package oaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: one request to it. Gathers the parameters of the query string
 * and of a form body (application/x-www-form-urlencoded or multipart/form-data, whose file parts
 * land in {@link #getFiles()}), finds the session by its JSESSIONID cookie, and writes the answer.
 */
public class OaRequest {

    /** One file part of a multipart body. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpExchange exchange;
    private final OaStore store;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();

    OaRequest(HttpExchange exchange, OaStore store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || body.length == 0) {
            return;
        }
        String lower = contentType.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
        } else if (lower.startsWith("multipart/")) {
            parseMultipart(body, headerAttribute(contentType, "boundary"));
        }
    }

    public String getPath() {
        return exchange.getRequestURI().getPath();
    }

    /** The first value of the parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String param(String name, String def) {
        String value = param(name);
        return value == null || value.isEmpty() ? def : value;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    public Map<String, Upload> getFiles() {
        return files;
    }

    public String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    /** The user of the JSESSIONID cookie's session, or null when there is none. */
    public OaStore.User user() {
        return store.sessionUser(cookie("JSESSIONID"));
    }

    /** Whether the request comes from the server's own network (loopback or a site-local address). */
    public boolean fromIntranet() {
        java.net.InetAddress address = exchange.getRemoteAddress().getAddress();
        return address.isLoopbackAddress() || address.isSiteLocalAddress();
    }

    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    /** {"rtState":true,"rtMsg":"","rtData":data} */
    public void replyOk(Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rtState", true);
        answer.put("rtMsg", "");
        answer.put("rtData", data);
        replyJson(200, answer);
    }

    /** {"rtState":false,"rtMsg":message,"rtData":null} */
    public void replyFail(int status, String message) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rtState", false);
        answer.put("rtMsg", message);
        answer.put("rtData", null);
        replyJson(status, answer);
    }

    /** Refuses a request that has no logged-in session. */
    public void replyNotLoggedIn() throws IOException {
        replyFail(200, "用户未登录或登录已超时，请重新登录");
    }

    /** {"total":total,"rows":rows}: the answer of a list asked for by page and rows. */
    public void replyGrid(Object total, List<?> rows) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total", total);
        answer.put("rows", rows);
        replyJson(200, answer);
    }

    /** The page of the list that the params page (from 1) and rows (defaultRows when absent) ask for. */
    public <T> List<T> page(List<T> list, int defaultRows) {
        return OfficeInfo.page(list, intParam("page", 1), intParam("rows", defaultRows));
    }

    public void replyJson(int status, Object answer) throws IOException {
        reply(status, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    public void replyText(String text) throws IOException {
        reply(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends bytes as a file to save, under the given name. */
    public void replyFile(String fileName, byte[] bytes) throws IOException {
        setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
                + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"));
        reply(200, contentTypeOf(fileName), bytes);
    }

    /** Sends the store's attachment of that id as a file, or 404 when there is none. */
    public void replyAttachment(String id) throws IOException {
        OaStore.Attachment attachment;
        byte[] bytes;
        synchronized (store) {
            attachment = store.attachment(id);
            bytes = attachment == null ? null : store.attachmentBytes(attachment);
        }
        if (attachment == null) {
            replyFail(404, "附件不存在：" + id);
            return;
        }
        replyFile(attachment.name, bytes);
    }

    public void reply(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String contentTypeOf(String fileName) {
        String name = fileName.toLowerCase();
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".txt")) {
            return "text/plain;charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private void addParam(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            addParam(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            // the app joins GET parameters without encoding them
            return text;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next - 2; // CRLF before the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd >= 0 && headerEnd < partEnd) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, partEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                addPart(headers, content);
            }
            start = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String disposition = null;
        String type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1);
            } else if (name.equalsIgnoreCase("Content-Type")) {
                type = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String name = headerAttribute(disposition, "name");
        String fileName = headerAttribute(disposition, "filename");
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.put(name, new Upload(fileName, type, content));
        } else {
            addParam(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** The value of {@code name=value} or {@code name="value"} in a header. */
    private static String headerAttribute(String header, String name) {
        for (String piece : header.split(";")) {
            String item = piece.trim();
            int eq = item.indexOf('=');
            if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = item.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
