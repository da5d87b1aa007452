package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The server stand-in's area for the first-run answers (issue 14): the spot category tree
 * (mocha/category/tree, read into CategoryInfo) built from data/categories.json, and the start-up
 * information (android/gettingstarted, read into StartupInfo) from data/startup.json.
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
                return AppServer.Answer.json(data.json("startup.json").toString());
            default:
                return null;
        }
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
