package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server stand-in's area for the user's data, mydata/*: what the app posts is kept in memory
 * (one store a kind, for as long as the server runs) and given back. A merge takes each kind's edited items
 * (an item without its key gets a new one) and deleted keys, and answers the edit and delete results the
 * app's UserDataSyncManager reads; a search answers one kind as {"result": ...} or, for the compressed
 * paths, as a zip of "KEY.json" files (UserDataFileLoader); deleteAll empties the kinds its path names.
 */
final class MyDataArea implements AppServer.Area {

    /** A kind of my data: its list's key in searches, its merge parameters and the field that keys its items. */
    private enum Kind {
        MY_SPOT("mySpotList", "MySpot", "key", false),
        MY_FOLDER("myFolderList", "MyFolder", "folderId", false),
        SPOT_HISTORY("spotHistoryList", "SpotHistory", "key", false),
        ROUTE_PLAN_TEMPLATE("myRoutePlanTemplateList", "MyRoutePlanTemplate", "key", false),
        ROUTE_PLAN_SCHEDULE("myRoutePlanScheduleList", "MyRoutePlanSchedule", "id", false),
        MY_TRUCK("myTruckList", "MyTruck", "userCarId", true),
        MY_TRAFFIC_AREA("myTrafficAreaList", "MyTrafficArea", "id", true);

        final String listKey;
        final String edit;
        final String editResult;
        final String delete;
        final String deleteResult;
        final String keyField;
        final boolean numericKey;

        Kind(String listKey, String name, String keyField, boolean numericKey) {
            this.listKey = listKey;
            this.edit = "edit" + name + "List";
            this.editResult = "edit" + name + "ResultList";
            this.delete = "delete" + name + "List";
            this.deleteResult = "delete" + name + "ResultList";
            this.keyField = keyField;
            this.numericKey = numericKey;
        }
    }

    private static final String ROUTE_PLAN = "myRoutePlan";
    private static final String OFFICE = "myOffice";

    private final Map<Kind, Map<String, JsonObject>> store = new LinkedHashMap<>();
    private JsonObject office;
    private int lastKey;

    MyDataArea(Data data) {
        for (Kind kind : Kind.values()) {
            store.put(kind, new LinkedHashMap<>());
        }
    }

    @Override
    public synchronized AppServer.Answer answer(AppServer.Request request) throws IOException {
        if (!request.path.startsWith("mydata/")) {
            return null;
        }
        final String path = request.path.substring("mydata/".length());
        switch (path) {
            case "mydataedit/merge":
            case "myspot/merge":
            case "myfolder/merge":
            case "spothistory/merge":
            case "myoffice/merge":
            case "myrouteplan/merge":
            case "mytruck/merge":
            case "mytrafficarea/merge":
                return AppServer.Answer.json(wrap(merge(request)).toString());
            case "mytruck/register":
                return AppServer.Answer.json(wrap(registerTruck(request)).toString());
            case "mydatasearch":
                return AppServer.Answer.json(wrap(all()).toString());
            case "mydatasearch/compression":
                return zip(all());
            case "myspot/search/compression":
                return zip(only(Kind.MY_SPOT.listKey, list(Kind.MY_SPOT)));
            case "myfolder/search/compression":
                return zip(only(Kind.MY_FOLDER.listKey, list(Kind.MY_FOLDER)));
            case "spothistory/search":
                return AppServer.Answer.json(wrap(list(Kind.SPOT_HISTORY)).toString());
            case "mytruck/search":
                return AppServer.Answer.json(wrap(list(Kind.MY_TRUCK)).toString());
            case "mytrafficarea/search":
                return AppServer.Answer.json(wrap(list(Kind.MY_TRAFFIC_AREA)).toString());
            case "myrouteplan/search":
                return AppServer.Answer.json(wrap(routePlan()).toString());
            case "myoffice/search":
                // no office registered: no "result", the app keeps what it has
                return AppServer.Answer.json(office == null ? "{}" : wrap(office).toString());
            case "myspot/deleteAll":
                // my spots and their folders are one collection (the folder list's delete-all asks this path too)
                store.get(Kind.MY_SPOT).clear();
                store.get(Kind.MY_FOLDER).clear();
                return AppServer.Answer.json(wrap(only("deleteAllMySpotResult", true)).toString());
            case "spothistory/deleteAll":
                store.get(Kind.SPOT_HISTORY).clear();
                return AppServer.Answer.json(wrap(only("deleteAllSpotHistoryResult", true)).toString());
            case "myrouteplan/deleteAll":
                return AppServer.Answer.json(wrap(deleteAllRoutePlans(request)).toString());
            default:
                return null;
        }
    }

    /** Each kind's edits and deletions the request carries, applied; their results as UserDataSyncManager reads them. */
    private JsonObject merge(AppServer.Request request) {
        final JsonObject result = new JsonObject();
        for (Kind kind : Kind.values()) {
            final String deleted = request.param(kind.delete);
            if (deleted != null && !deleted.isEmpty()) {
                final JsonArray keys = JsonParser.parseString(deleted).getAsJsonArray();
                for (JsonElement key : keys) {
                    final JsonElement value = key.getAsJsonObject().get(kind.keyField);
                    if (value != null && !value.isJsonNull()) {
                        store.get(kind).remove(value.getAsString());
                    }
                }
                result.add(kind.deleteResult, keys);
            }
            final String edited = request.param(kind.edit);
            if (edited != null && !edited.isEmpty()) {
                final JsonArray items = new JsonArray();
                for (JsonElement item : JsonParser.parseString(edited).getAsJsonArray()) {
                    items.add(keep(kind, item.getAsJsonObject()));
                }
                result.add(kind.editResult, items);
            }
        }
        final String editedOffice = request.param("editMyOffice");
        if (editedOffice != null && !editedOffice.isEmpty()) {
            office = JsonParser.parseString(editedOffice).getAsJsonObject();
            result.add("editMyOfficeResult", office);
        }
        if ("true".equals(request.param("isDeleteMyOffice"))) {
            office = null;
        }
        return result;
    }

    /** An item stored under its key; a new item gets the next free key. A traffic area also tells its former id. */
    private JsonObject keep(Kind kind, JsonObject item) {
        final JsonElement key = item.get(kind.keyField);
        final String given = key == null || key.isJsonNull() ? "" : key.getAsString();
        // a numeric id of 0 is one the server has not given yet (a folder's "0" is the unfiled folder)
        final boolean isNew = given.isEmpty() || (kind.numericKey && given.equals("0"));
        String stored = given;
        while (isNew && (stored.isEmpty() || store.get(kind).containsKey(stored))) {
            stored = String.valueOf(++lastKey);
        }
        if (kind.numericKey) {
            item.addProperty(kind.keyField, Long.parseLong(stored));
        } else {
            item.addProperty(kind.keyField, stored);
        }
        if (kind == Kind.MY_TRAFFIC_AREA) {
            item.addProperty("preId", isNew ? 0 : Long.parseLong(given));
        }
        store.get(kind).put(stored, item);
        return item;
    }

    /** mytruck/register: one truck a request, its fields as multipart form parts (an image part is not kept). */
    private JsonArray registerTruck(AppServer.Request request) {
        final JsonObject truck = new JsonObject();
        for (Map.Entry<String, String> field : formParts(request).entrySet()) {
            truck.addProperty(field.getKey(), field.getValue());
        }
        final JsonArray result = new JsonArray();
        result.add(keep(Kind.MY_TRUCK, truck));
        return result;
    }

    private JsonObject deleteAllRoutePlans(AppServer.Request request) {
        final JsonObject result = new JsonObject();
        if ("true".equals(request.param("deleteAllTemplate"))) {
            result.add(Kind.ROUTE_PLAN_TEMPLATE.deleteResult, list(Kind.ROUTE_PLAN_TEMPLATE));
            store.get(Kind.ROUTE_PLAN_TEMPLATE).clear();
        }
        if ("true".equals(request.param("deleteAllSchedule"))) {
            result.add(Kind.ROUTE_PLAN_SCHEDULE.deleteResult, list(Kind.ROUTE_PLAN_SCHEDULE));
            store.get(Kind.ROUTE_PLAN_SCHEDULE).clear();
        }
        return result;
    }

    private JsonArray list(Kind kind) {
        final JsonArray list = new JsonArray();
        store.get(kind).values().forEach(list::add);
        return list;
    }

    private JsonObject routePlan() {
        final JsonObject plan = new JsonObject();
        plan.add(Kind.ROUTE_PLAN_TEMPLATE.listKey, list(Kind.ROUTE_PLAN_TEMPLATE));
        plan.add(Kind.ROUTE_PLAN_SCHEDULE.listKey, list(Kind.ROUTE_PLAN_SCHEDULE));
        return plan;
    }

    /** Every kind under the key UserDataSearchType gives it (the office only when registered). */
    private JsonObject all() {
        final JsonObject all = new JsonObject();
        for (Kind kind : new Kind[]{Kind.MY_SPOT, Kind.MY_FOLDER, Kind.SPOT_HISTORY, Kind.MY_TRUCK, Kind.MY_TRAFFIC_AREA}) {
            all.add(kind.listKey, list(kind));
        }
        all.add(ROUTE_PLAN, routePlan());
        if (office != null) {
            all.add(OFFICE, office);
        }
        return all;
    }

    private static JsonObject only(String key, JsonElement value) {
        final JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject only(String key, boolean value) {
        final JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static JsonObject wrap(JsonElement result) {
        return only("result", result);
    }

    /** A zip of one "KEY.json" file for each of the object's keys. */
    private static AppServer.Answer zip(JsonObject files) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey() + ".json"));
                zip.write(file.getValue().toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return AppServer.Answer.bytes("application/zip", bytes.toByteArray());
    }

    /** The text parts of a multipart/form-data body by name (parts with a file name are left out). */
    private static Map<String, String> formParts(AppServer.Request request) {
        final Map<String, String> parts = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> part : request.parts().entrySet()) {
            if (!part.getValue()[0].contains("filename=")) {
                parts.put(part.getKey(), new String(part.getValue()[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }
}
