package appserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server stand-in's area for app-wide paths: the push token registration
 * (account/manage/notification, sent by FcmTokenManager) and the mileage page (mileage/info, opened
 * by MileageUrlBuilder), a plain page; the start-up page and the top promotions that the start-up information
 * (StartupArea) names: a promotion's banner image (promotion/image?serial=, a solid colour told by its
 * serial) and its page (promotion/page), the start-up page (startup/page), plain pages; the spot detail's
 * point share (url/shorturl/create, CreateShortUrlBuilder): a short URL of the point asked, in ShortUrlInfo's shape.
 */
final class AppWideArea implements AppServer.Area {

    private final Data data;
    /** Push tokens registered so far. */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    AppWideArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        switch (request.path) {
            case "account/manage/notification":
                return registerToken(request);
            case "mileage/info":
                return mileagePage(request);
            case "promotion/image":
                return AppServer.Answer.bytes("image/png", banner(request.param("serial", "0")));
            case "promotion/page":
                return plainPage("Promotion " + request.param("serial", ""));
            case "startup/page":
                return plainPage("News at start-up " + request.param("serial", ""));
            case "url/shorturl/create":
                return shortUrl(request);
            default:
                return null;
        }
    }

    /** Registers the Firebase token; a request without one is refused. */
    private AppServer.Answer registerToken(AppServer.Request request) {
        final String token = request.param("firebaseToken", request.param("notificationToken"));
        if (token == null || token.isEmpty()) {
            return AppServer.Answer.status(400, "{\"message\":\"no token\"}");
        }
        final boolean added = tokens.add(token);
        final JsonObject answer = new JsonObject();
        answer.addProperty("firebaseToken", token);
        answer.addProperty("status", added ? "registered" : "already registered");
        return AppServer.Answer.json(answer.toString());
    }

    /**
     * The short URL of the point asked, made from its spot code (provId-spotId), else its lat_lon (ms of arc), on
     * the host the app asked; a request naming neither gets the status "failure" and no URL.
     */
    private static AppServer.Answer shortUrl(AppServer.Request request) {
        final String provId = request.param("provId", "");
        final String spotId = request.param("spotId", "");
        final String lat = request.param("lat", "");
        final String lon = request.param("lon", "");
        final String point = !provId.isEmpty() && !spotId.isEmpty() ? provId + "-" + spotId
                : !lat.isEmpty() && !lon.isEmpty() ? lat + "_" + lon : null;
        final JsonObject items = new JsonObject();
        items.addProperty("status", point == null ? "failure" : "success");
        if (point != null) {
            items.addProperty("shortUrl", "http://" + request.headers.get("Host").get(0) + "/s/" + point);
        }
        final JsonObject answer = new JsonObject();
        answer.add("items", items);
        return AppServer.Answer.json(answer.toString());
    }

    /** The week's mileage page: where it was asked from, and whether a push opened it. */
    private AppServer.Answer mileagePage(AppServer.Request request) {
        final String coord = request.param("coord", "");
        final StringBuilder html = new StringBuilder("<html><body><h1>Mileage</h1>");
        if (!coord.isEmpty()) {
            final String[] latLon = coord.split(",");
            html.append("<p>Position: ").append(msToDegrees(latLon[0])).append(", ")
                    .append(latLon.length > 1 ? msToDegrees(latLon[1]) : "?").append("</p>");
        }
        html.append("<p>").append("push".equals(request.param("from")) ? "Opened from the weekly notification"
                : "Opened from the app").append("</p></body></html>");
        return AppServer.Answer.html(html.toString());
    }

    /** A promotion's banner: a solid colour told by its serial. */
    private static byte[] banner(String serial) throws IOException {
        final BufferedImage image = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((serial.hashCode() & 0xff) / 255f, 0.6f, 0.7f)));
        g.fillRect(0, 0, 320, 80);
        g.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static AppServer.Answer plainPage(String title) {
        return AppServer.Answer.html("<html><body><h1>" + title.replace("<", "&lt;") + "</h1></body></html>");
    }

    private static String msToDegrees(String milliseconds) {
        try {
            return String.format("%.4f", Long.parseLong(milliseconds.trim()) / 3_600_000.0);
        } catch (NumberFormatException e) {
            return milliseconds;
        }
    }
}
