package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server stand-in's area for help, opinions, news, logs and my-location icons.
 * <ul>
 * <li>Logs are accepted and kept: the app-profile log (POST app-profile-log on the Common-Log base, its
 * JSON read back by JsonObjectRequest) and EmptyLogUtils' request logs (GET empty/empty/log/request).</li>
 * <li>Opinions and reports are kept: the all-opinion and route-report posts (opinion/all, report/opinion)
 * are answered with the opinion page the app shows in its web view, naming the route request it was sent;
 * the page's form posts the user's words to user/sendopinion, which keeps them.</li>
 * <li>The help contact (faq/support/top, faq/support/support) answers the support site's page to open in
 * the browser (BrowserUrl), on the support base of the request's own host.</li>
 * <li>A 3D my-location icon (mylocation/icon/data?itemId=, without the icon page's myData) is a zip of the two model files IconDownloader
 * unpacks (the id's model and its "_texture" model); the renderer is a stand-in, so the files only name
 * the icon.</li>
 * <li>The web pages of these jobs (news, introductions, help and about-app pages, the opinion and report
 * pages, the my-location icon and item store pages, the support site) get a plain page: their title and
 * the parameters they were asked with.</li>
 * </ul>
 * What is kept is also written, one line each, to target/screens/kept.log.
 */
final class InfoArea implements AppServer.Area {

    /** Paths below the API's base (android_truck) or its web base (web/android_truck) that are web pages. */
    private static final String[] PAGES = {
            "info/news", "info/help/", "introduction/", "faq/support/", "opinion", "report/", "survey/naviscreen/",
            "mylocation/icon/register", "digital/itemstore",
    };

    private final Data data;
    /** What the app posted or logged here, oldest first: "KIND: what". */
    private final List<String> kept = Collections.synchronizedList(new ArrayList<>());

    InfoArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        if (request.base.equals("common_log")) {
            return request.path.equals("app-profile-log") ? appProfileLog(request) : null;
        }
        if (request.base.equals("support")) {
            return page("support/" + request.path, request, "");
        }
        final String path = request.base.equals("web") && request.path.startsWith("android_truck/")
                ? request.path.substring("android_truck/".length())
                : request.base.equals("android_truck") ? request.path : null;
        if (path == null) {
            return null;
        }
        switch (path) {
            case "empty/empty/log/request":
                keep("request log", request.query.toString());
                return AppServer.Answer.json("{\"status\":\"accepted\"}");
            case "faq/support/top":
            case "faq/support/support":
                return browserUrl(request, path.substring("faq/support/".length()));
            case "opinion/all":
            case "report/opinion":
                return request.method.equals("POST") ? opinionPage(path, request) : page(path, request, "");
            case "user/sendopinion":
                return sendOpinion(request);
            case "mylocation/icon/data":
                // the icon page names the icons already held (myData); the download asks for one icon
                return request.param("myData") != null ? page(path, request, "") : icon(request.param("itemId"));
            default:
                for (String page : PAGES) {
                    if (path.startsWith(page)) {
                        return page(path, request, "");
                    }
                }
                return null;
        }
    }

    /** Read by AppProfileLogUtils as a JSON object: the log is kept and its trace id handed back. */
    private AppServer.Answer appProfileLog(AppServer.Request request) {
        if (!request.method.equals("POST")) {
            return AppServer.Answer.status(405, "{\"message\":\"app-profile-log takes a POST\"}");
        }
        final JsonObject log = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        keep("app-profile log", log.toString());
        final JsonObject answer = new JsonObject();
        answer.addProperty("status", "accepted");
        answer.add("amzn_trace_id", log.get("amzn_trace_id"));
        return AppServer.Answer.json(answer.toString());
    }

    /** BrowserUrl: the support site's page of that name, on the host the app asked. */
    private static AppServer.Answer browserUrl(AppServer.Request request, String page) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("url", "http://" + request.headers.get("Host").get(0) + "/support/" + page);
        return AppServer.Answer.json(answer.toString());
    }

    /** The page of an opinion or report post, which names the route it is about and holds the form. */
    private AppServer.Answer opinionPage(String path, AppServer.Request request) {
        final String route = request.param("routeRequest", "");
        keep(path, route.isEmpty() ? "(no route)" : route);
        final String form = "<form method=\"post\" action=\"user/sendopinion\">"
                + "<input type=\"hidden\" name=\"routeRequest\" value=\"" + escape(route) + "\">"
                + "<textarea name=\"opinion\"></textarea><button>Send</button></form>";
        return page(path, request, form);
    }

    /** The opinion form's post: kept when it holds words, refused when empty. */
    private AppServer.Answer sendOpinion(AppServer.Request request) {
        final String opinion = request.param("opinion", "").trim();
        if (opinion.isEmpty()) {
            return AppServer.Answer.status(400, "{\"message\":\"the opinion is empty\"}");
        }
        keep("opinion", opinion + " " + request.param("routeRequest", ""));
        return AppServer.Answer.json("{\"status\":\"accepted\",\"count\":" + count("opinion") + "}");
    }

    /** A zip of the icon's two model files, as IconDownloader unpacks them; 404 without an item id. */
    private static AppServer.Answer icon(String itemId) throws IOException {
        if (itemId == null || itemId.isEmpty() || !itemId.matches("[A-Za-z0-9_-]+")) {
            return AppServer.Answer.status(404, "{\"message\":\"no such icon\"}");
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[] {itemId, itemId + "_texture"}) {
                zip.putNextEntry(new ZipEntry(name + ".fbxes"));
                zip.write(("model " + name + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return AppServer.Answer.bytes("application/zip", bytes.toByteArray());
    }

    /** A plain page: the path as its title, the parameters it was asked with, then the given body. */
    private static AppServer.Answer page(String path, AppServer.Request request, String body) {
        final StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(path)).append("</title></head><body><h1>").append(escape(path)).append("</h1><dl>");
        for (Map.Entry<String, List<String>> e : request.query.entrySet()) {
            html.append("<dt>").append(escape(e.getKey())).append("</dt><dd>")
                    .append(escape(String.join(", ", e.getValue()))).append("</dd>");
        }
        return AppServer.Answer.html(html.append("</dl>").append(body).append("</body></html>").toString());
    }

    private void keep(String kind, String what) {
        kept.add(kind + ": " + what);
        new File("target/screens").mkdirs();
        try (PrintStream out = new PrintStream(new FileOutputStream("target/screens/kept.log", true), true, "UTF-8")) {
            out.println(kind + ": " + what);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private int count(String kind) {
        synchronized (kept) {
            return (int) kept.stream().filter(k -> k.startsWith(kind + ": ")).count();
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
