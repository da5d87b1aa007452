package appserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server stand-in's area for app-wide paths (issue 20): the push token registration
 * (account/manage/notification, sent by FcmTokenManager) and the mileage page (mileage/info, opened
 * by MileageUrlBuilder), a plain page.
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

    private static String msToDegrees(String milliseconds) {
        try {
            return String.format("%.4f", Long.parseLong(milliseconds.trim()) / 3_600_000.0);
        } catch (NumberFormatException e) {
            return milliseconds;
        }
    }
}
