package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The server stand-in's area for the first-run answers: the spot category tree
 * (mocha/category/tree, read into CategoryInfo) built from data/categories.json, and the start-up
 * information (android/gettingstarted, read into StartupInfo) from data/startup.json: the start-up page, the top
 * promotions, the short-term passable route's period, the share-location server and the review prompt's switch;
 * its "{base}" stands for the API's base on the host the app asked (the pages and images AppWideArea serves).
 */
final class StartupArea implements AppServer.Area {

    private final Data data;

    StartupArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        switch (request.path) {
            case "mocha/category/tree":
                return categoryTree(request.param("serial", "0"));
            case "android/gettingstarted":
                return startupInfo(request);
            default:
                return null;
        }
    }

    /**
     * The start-up information; {@code -Dappserver.startup.without=KEY,...} leaves those parts out, as a server
     * that has none of them at the time answers (e.g. shortTermPassableRouteMeta outside a closure).
     */
    private AppServer.Answer startupInfo(AppServer.Request request) {
        final JsonObject info = data.json("startup.json").getAsJsonObject();
        for (String key : System.getProperty("appserver.startup.without", "").split(",")) {
            info.remove(key.trim());
        }
        return AppServer.Answer.json(info.toString()
                .replace("{base}", "http://" + request.headers.get("Host").get(0) + "/" + request.base + "/"));
    }

    /** The whole tree, or only its version when the app already holds that version. */
    private AppServer.Answer categoryTree(String serial) {
        final JsonObject categories = data.json("categories.json").getAsJsonObject();
        final String version = categories.get("version").getAsString();
        final JsonObject answer = new JsonObject();
        answer.addProperty("version", version);
        answer.add("items", version.equals(serial) ? new JsonArray() : categories.get("categories"));
        return AppServer.Answer.json(answer.toString());
    }
}
