/*
 * Answers the connect paths of the android_truck base, and serves uploaded files on the image
 * base, by path prefix: friend, spot-share, community, truck-log, share-log and location-sharing
 * handlers each switch on the rest of the path, and a path none of them knows gets null, so the
 * next area may answer it. Every change is made in place on the connect.json tree, or in userFiles
 * for uploads, and later reads see it; answer is synchronized, so the server's worker threads
 * never interleave these changes. Location sharing and image paths use hash() ids, not raw user
 * ids. A posted location also lands in the "posted" trail, which the realtime truck log reads for
 * today.
 */
package appserver;

import static appserver.TrafficArea.json;
import static appserver.TrafficArea.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The server stand-in's area for the connect jobs: friends by invite code, the share-location
 * settings, spot-share groups and their spots, community spots, the truck log and share logs, answered
 * from data/connect.json, and the user's image (uploaded, then served on the image base). The app's user is
 * the data's "me"; what it posts (names, friend requests and answers, groups, spots, logs, the image) is kept in
 * memory while the server runs.
 */
final class ConnectArea implements AppServer.Area {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** My registration time and a friend's update time as the app parses them (the friend's detail reads the latter). */
    private static final DateTimeFormatter FRIEND_TIME = DateTimeFormatter.ofPattern("MMM d, yyyy h:mm:ss a", java.util.Locale.ENGLISH);
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    private final JsonObject data;
    private final JsonObject traffic;
    private final String me;
    /** The files users uploaded (my image), by the path the image base serves each at. */
    private final java.util.Map<String, byte[]> userFiles = new java.util.HashMap<>();

    ConnectArea(Data data) {
        this.data = data.json("connect.json").getAsJsonObject();
        this.traffic = data.json("traffic.json").getAsJsonObject();
        this.me = this.data.get("me").getAsString();
    }

    @Override
    public synchronized AppServer.Answer answer(AppServer.Request request) throws IOException {
        if ("image".equals(request.base)) {
            // the image base (NTJ-AWS-Image-Url): an uploaded file
            final byte[] file = userFiles.get(request.path);
            return file == null ? null : AppServer.Answer.bytes("image/png", file);
        }
        if (!"android_truck".equals(request.base)) {
            return null;
        }
        final String path = request.path;
        if (path.startsWith("friend/")) {
            return friend(request, path.substring("friend/".length()));
        }
        if (path.startsWith("connect/share/group/") || path.startsWith("connect/share/spot/")) {
            return spotShare(request, path.substring("connect/share/".length()));
        }
        if (path.startsWith("community/")) {
            return community(request, path.substring("community/".length()));
        }
        if (path.startsWith("trucklog/")) {
            return truckLog(request, path.substring("trucklog/".length()));
        }
        if (path.startsWith("connect/share/log/")) {
            return shareLog(request, path.substring("connect/share/log/".length()));
        }
        if (path.startsWith("connect/location/")) {
            return location(request, path.substring("connect/location/".length()));
        }
        if ("connect/settings".equals(path)) {
            final JsonObject location = new JsonObject();
            location.addProperty("gatewayUrl", "http://" + AppServer.HOST + ":" + AppServer.PORT + "/android_truck/connect/location");
            location.addProperty("apiHeaderKey", "x-api-key");
            location.addProperty("apiKey", "local");
            final JsonObject settings = new JsonObject();
            settings.add("shareLocationInfo", location);
            settings.addProperty("friendCntSetting", 50);
            return json(settings);
        }
        return null;
    }

    // ---- friends

    private AppServer.Answer friend(AppServer.Request request, String path) {
        switch (path) {
            case "user/info": {
                final JsonObject user = user(request.param("userId", me));
                return user == null ? friendResult(false, 5, "no such user", null) : friendResult(true, 0, "", person(user));
            }
            case "user/register":
                user(me).addProperty("displayName", request.param("displayName", ""));
                return friendResult(true, 0, "", person(user(me)));
            case "manage/list":
                return friendResult(true, 0, "", friendList());
            case "manage/code": {
                if ("true".equals(request.param("isRecreate")) || !user(me).has("registerTime")) {
                    if (user(me).has("registerTime")) {
                        user(me).addProperty("inviteCode", "MINE" + (1000 + (int) (Math.random() * 9000)));
                    }
                    user(me).addProperty("registerTime", java.time.LocalDateTime.now().format(FRIEND_TIME));
                }
                final JsonObject code = new JsonObject();
                code.addProperty("sysazoId", me);
                code.addProperty("ServiceType", "truck");
                code.addProperty("inviteCode", str(user(me), "inviteCode"));
                code.addProperty("registerTime", str(user(me), "registerTime"));
                return friendResult(true, 0, "", code);
            }
            case "manage/reqinfo":
            case "manage/request": {
                final JsonObject user = byCode(request.param("requestCode", ""));
                if (user == null || me.equals(str(user, "userId"))) {
                    return friendResult(false, 1, "このコードのユーザーは見つかりません", null);
                }
                final JsonObject link = link(me, str(user, "userId"));
                if (link != null && "friend".equals(str(link, "status"))) {
                    return friendResult(false, 16, "すでにパートナーです", null);
                }
                if ("manage/request".equals(path) && link == null) {
                    final JsonObject added = new JsonObject();
                    added.addProperty("from", me);
                    added.addProperty("to", str(user, "userId"));
                    added.addProperty("status", "pending");
                    data.getAsJsonArray("friends").add(added);
                }
                return friendResult(true, 0, "", person(user));
            }
            case "manage/accept":
            case "manage/deny":
            case "manage/drop":
            case "manage/cancel": {
                final JsonObject link = link(me, request.param("friendUserId", ""));
                if (link == null) {
                    return friendResult(false, 2, "パートナーが見つかりません", null);
                }
                if ("manage/accept".equals(path)) {
                    link.addProperty("status", "friend");
                } else {
                    data.getAsJsonArray("friends").remove(link);
                }
                return friendResult(true, 0, "", person(user(me)));
            }
            case "id/hash": {
                final JsonArray hashes = new JsonArray();
                final String ids = request.param("userIds");
                for (JsonElement id : ids == null ? singleton(me) : JsonParser.parseString(ids).getAsJsonArray()) {
                    final JsonObject hash = new JsonObject();
                    hash.addProperty("userId", id.getAsString());
                    hash.addProperty("hashId", hash(id.getAsString()));
                    hashes.add(hash);
                }
                return friendResult(true, 0, "", hashes);
            }
            case "image/access": {
                // the file named made readable to the user asked (my own without one)
                final JsonObject user = byHash(request.param("userId", hash(me)));
                if (user == null || request.param("fileName", "").isEmpty()) {
                    return friendResult(false, 2, "ファイルにアクセスできません", null);
                }
                return friendResult(true, 0, "", person(user));
            }
            case "image/upload": {
                // the multipart's "data" part kept as my file of that name, at the path the image base serves
                final String[] file = request.parts().get("data");
                if (file == null || request.param("fileName", "").isEmpty()) {
                    return friendResult(false, 3, "ファイルがありません", null);
                }
                userFiles.put(userFilePath(hash(me), request.param("fileName")), file[1].getBytes(StandardCharsets.ISO_8859_1));
                return friendResult(true, 0, "", null);
            }
            case "image/exists": {
                // ShareFileExistsResult: whether the user asked (hashed; my own without one) has uploaded that file
                final JsonObject answer = new JsonObject();
                answer.addProperty("isSuccess", true);
                final JsonObject items = new JsonObject();
                items.addProperty("exists", userFiles.containsKey(userFilePath(request.param("userId", hash(me)), request.param("fileName", ""))));
                answer.add("items", items);
                return json(answer);
            }
            case "userfile/exists":
                return friendResult(true, 0, "", userFileStates(JsonParser.parseString(request.param("targetPathList", "[]")).getAsJsonArray()));
            default:
                return null;
        }
    }

    /** A user's file as the image base serves it (AWSImageUrl: image/HASHED_ID/FILE_NAME). */
    private static String userFilePath(String hashedId, String fileName) {
        return "image/" + hashedId + "/" + fileName;
    }

    /** Each path asked as the app reads it ({path, exists, success}): it exists when the stand-in holds that file. */
    private JsonArray userFileStates(JsonArray paths) {
        final JsonArray states = new JsonArray();
        for (JsonElement path : paths) {
            final JsonObject state = new JsonObject();
            state.addProperty("path", path.getAsString());
            state.addProperty("exists", userFiles.containsKey(path.getAsString()));
            state.addProperty("success", true);
            states.add(state);
        }
        return states;
    }

    /** The friends of me (FriendListData): friends, those asking me (pending) and those me asked (requesting). */
    private JsonObject friendList() {
        final JsonObject list = new JsonObject();
        list.add("friends", new JsonArray());
        list.add("pending", new JsonArray());
        list.add("requesting", new JsonArray());
        for (JsonElement l : data.getAsJsonArray("friends")) {
            final JsonObject link = l.getAsJsonObject();
            final boolean mine = me.equals(str(link, "from"));
            if (!mine && !me.equals(str(link, "to"))) {
                continue;
            }
            final JsonObject other = user(mine ? str(link, "to") : str(link, "from"));
            final String kind = "friend".equals(str(link, "status")) ? "friends" : mine ? "requesting" : "pending";
            final JsonObject friend = new JsonObject();
            friend.addProperty("friendUserId", str(other, "userId"));
            friend.addProperty("friendServiceType", "truck");
            friend.addProperty("friendStatus", "friends".equals(kind) ? 1 : "pending".equals(kind) ? 2 : 3);
            friend.addProperty("displayName", str(other, "displayName"));
            friend.addProperty("note", "");
            friend.addProperty("updateTime", java.time.LocalDateTime.now().format(FRIEND_TIME));
            list.getAsJsonArray(kind).add(friend);
        }
        return list;
    }

    private JsonObject link(String a, String b) {
        for (JsonElement l : data.getAsJsonArray("friends")) {
            final String from = str(l, "from");
            final String to = str(l, "to");
            if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a)) {
                return l.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String id) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (str(u, "userId").equals(id)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byHash(String hashedId) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (hash(str(u, "userId")).equals(hashedId)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byCode(String code) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (!code.isEmpty() && str(u, "inviteCode").equalsIgnoreCase(code.trim())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject person(JsonObject user) {
        final JsonObject person = new JsonObject();
        person.addProperty("displayName", str(user, "displayName"));
        person.addProperty("userId", str(user, "userId"));
        return person;
    }

    private static AppServer.Answer friendResult(boolean success, int errorCode, String message, JsonElement result) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("isSuccess", success);
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("message", message);
        if (result != null) {
            answer.add("result", result);
        }
        return json(answer);
    }

    /** A user's id as the location-sharing server knows it. */
    private static String hash(String userId) {
        return "h" + Integer.toHexString(userId.hashCode());
    }

    private static JsonArray singleton(String value) {
        final JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    // ---- location sharing (the server at connect/settings' gateway URL)

    private AppServer.Answer location(AppServer.Request request, String path) {
        final JsonArray locations = data.getAsJsonArray("locations");
        final String user = request.param("user_id", "");
        final JsonObject answer = new JsonObject();
        answer.addProperty("isSuccess", true);
        answer.addProperty("message", "");
        switch (path) {
            case "shared_info": {
                // the locations of the asked friends that share theirs
                final JsonArray items = new JsonArray();
                final JsonArray friends = JsonParser.parseString(request.param("friend_ids", "[]")).getAsJsonArray();
                for (JsonElement l : locations) {
                    if (friends.contains(new JsonPrimitive(hash(str(l, "userId"))))) {
                        final JsonObject item = l.getAsJsonObject().deepCopy();
                        item.addProperty("userId", hash(str(l, "userId")));
                        item.addProperty("updateTime", (int) (System.currentTimeMillis() / 1000));
                        item.addProperty("ttl", (int) (System.currentTimeMillis() / 1000) + 3600);
                        item.addProperty("permission", true);
                        items.add(item);
                    }
                }
                answer.add("items", items);
                return json(answer);
            }
            case "shared_info/update": {
                // my location as posted, kept under my id
                final JsonObject mine = new JsonObject();
                mine.addProperty("userId", me);
                for (String key : new String[] {"lat", "lon", "dir", "speed"}) {
                    mine.addProperty(key, Integer.parseInt(request.param(key, "0")));
                }
                mine.addProperty("destinationName", request.param("destination_name", ""));
                mine.addProperty("statusMessage", request.param("status_message", ""));
                final JsonObject kept = find(locations, "userId", me);
                if (kept != null) {
                    locations.remove(kept);
                }
                locations.add(mine);
                // and the day's trail of my posted locations (the truck log's realtime day)
                final JsonObject posted = new JsonObject();
                posted.addProperty("day", LocalDate.now().format(DAY));
                posted.add("coordinates", JsonParser.parseString("[" + mine.get("lon").getAsInt() / 3600000.0
                        + "," + mine.get("lat").getAsInt() / 3600000.0 + "]"));
                if (!data.has("posted")) {
                    data.add("posted", new JsonArray());
                }
                data.getAsJsonArray("posted").add(posted);
                return json(answer);
            }
            case "shared_info/delete":
                locations.remove(find(locations, "userId", me));
                return json(answer);
            case "permission":
            case "permission/update":
            case "permission/delete": {
                final JsonArray permissions = data.has("permissions") ? data.getAsJsonArray("permissions") : new JsonArray();
                data.add("permissions", permissions);
                if (!path.equals("permission")) {
                    for (JsonElement friend : JsonParser.parseString(request.param("friend_ids", "[]")).getAsJsonArray()) {
                        final JsonObject kept = find(permissions, "friendId", friend.getAsString());
                        if (kept != null) {
                            permissions.remove(kept);
                        }
                        if (path.endsWith("update")) {
                            final JsonObject permission = new JsonObject();
                            permission.addProperty("userId", user);
                            permission.addProperty("friendId", friend.getAsString());
                            permission.addProperty("ttl", Integer.parseInt(request.param("ttl", "0")));
                            permissions.add(permission);
                        }
                    }
                }
                answer.add("items", permissions);
                return json(answer);
            }
            default:
                return null;
        }
    }

    // ---- spot-share groups

    private AppServer.Answer spotShare(AppServer.Request request, String path) {
        final JsonArray groups = data.getAsJsonArray("groups");
        final int groupId = Integer.parseInt(request.param("groupId", "0"));
        switch (path) {
            case "group/manage/ownerGroupInfo":
            case "group/member/myGroupInfo": {
                final boolean owned = path.endsWith("ownerGroupInfo");
                final JsonArray result = new JsonArray();
                for (JsonElement g : groups) {
                    final JsonObject group = g.getAsJsonObject();
                    if (owned ? me.equals(str(group, "owner")) : group.getAsJsonArray("members").contains(new JsonPrimitive(me))) {
                        final JsonObject item = new JsonObject();
                        item.addProperty("groupId", group.get("groupId").getAsInt());
                        item.addProperty("groupName", str(group, "groupName"));
                        item.addProperty("ownerDisplayName", str(user(str(group, "owner")), "displayName"));
                        item.addProperty("ownerUserIconPath", "");
                        result.add(item);
                    }
                }
                return codeResult(result);
            }
            case "group/manage/groupCreate": {
                final String name = request.param("groupName", "");
                if (name.isEmpty()) {
                    return json(status("400", "グループ名がありません"));
                }
                final JsonObject group = new JsonObject();
                group.addProperty("groupId", nextId(groups, "groupId"));
                group.addProperty("groupName", name);
                group.addProperty("owner", me);
                group.add("members", new JsonArray());
                groups.add(group);
                final JsonObject result = new JsonObject();
                result.addProperty("isSuccess", true);
                result.addProperty("groupId", group.get("groupId").getAsInt());
                return codeResult(result);
            }
            case "group/manage/groupUpdate":
            case "group/manage/groupDelete":
            case "group/manage/addMember":
            case "group/manage/deleteMember":
            case "group/member/leave": {
                final JsonObject group = find(groups, "groupId", groupId);
                if (group == null) {
                    return json(status("404", "グループが見つかりません"));
                }
                if (path.endsWith("groupUpdate")) {
                    group.addProperty("groupName", request.param("groupName", str(group, "groupName")));
                } else if (path.endsWith("groupDelete")) {
                    groups.remove(group);
                } else if (path.endsWith("addMember")) {
                    group.getAsJsonArray("members").add(request.param("partnerSystemSysazoId", ""));
                } else {
                    group.getAsJsonArray("members").remove(new JsonPrimitive(path.endsWith("leave") ? me : request.param("partnerSysazoId", "")));
                }
                final JsonObject result = new JsonObject();
                result.addProperty("isSuccess", true);
                result.addProperty("groupId", groupId);
                return codeResult(result);
            }
            case "group/member/list": {
                final JsonObject group = find(groups, "groupId", groupId);
                final JsonArray result = new JsonArray();
                if (group != null) {
                    for (JsonElement id : group.getAsJsonArray("members")) {
                        final JsonObject member = new JsonObject();
                        member.addProperty("sysazoId", id.getAsString());
                        member.addProperty("displayName", user(id.getAsString()) == null ? "" : str(user(id.getAsString()), "displayName"));
                        member.addProperty("userIconPath", "");
                        result.add(member);
                    }
                }
                return codeResult(result);
            }
            case "group/member/updateInfo":
                user(me).addProperty("displayName", request.param("displayName", str(user(me), "displayName")));
                return codeResult(new JsonPrimitive(true));
            case "spot/groupList": {
                final JsonArray result = new JsonArray();
                for (JsonElement s : data.getAsJsonArray("groupSpots")) {
                    if (s.getAsJsonObject().get("groupId").getAsInt() == groupId) {
                        result.add(spot(s.getAsJsonObject()));
                    }
                }
                return codeResult(result);
            }
            case "spot/addList": {
                final JsonArray result = new JsonArray();
                for (JsonElement a : JsonParser.parseString(request.param("addList", "[]")).getAsJsonArray()) {
                    final JsonObject spot = new JsonObject();
                    spot.addProperty("id", nextId(data.getAsJsonArray("groupSpots"), "id"));
                    spot.addProperty("groupId", a.getAsJsonObject().get("groupId").getAsInt());
                    spot.addProperty("name", str(a, "name"));
                    spot.add("items", JsonParser.parseString(decode(str(a, "items"))));
                    data.getAsJsonArray("groupSpots").add(spot);
                    result.add(spot(spot));
                }
                return codeResult(result);
            }
            case "spot/editShareSpot":
            case "spot/deleteShareSpot": {
                final JsonObject spot = find(data.getAsJsonArray("groupSpots"), "id", Integer.parseInt(request.param("id", "0")));
                if (spot == null) {
                    return json(status("404", "スポットが見つかりません"));
                }
                if (path.endsWith("deleteShareSpot")) {
                    data.getAsJsonArray("groupSpots").remove(spot);
                } else {
                    spot.addProperty("name", request.param("name", str(spot, "name")));
                    spot.add("items", JsonParser.parseString(decode(request.param("items", encode(spot.get("items").toString())))));
                }
                return codeResult(spot(spot));
            }
            default:
                return null;
        }
    }

    /** A kept spot as the app reads it: its items as the URL-encoded JSON the app sends. */
    private static JsonObject spot(JsonObject kept) {
        final JsonObject spot = kept.deepCopy();
        spot.addProperty("items", encode(kept.get("items").toString()));
        spot.addProperty("registerTime", LocalDate.now().toString());
        spot.addProperty("updateTime", LocalDate.now().toString());
        return spot;
    }

    private static AppServer.Answer codeResult(JsonElement result) {
        final JsonObject answer = status("200", "");
        answer.add("result", result);
        return json(answer);
    }

    private static JsonObject status(String code, String message) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    // ---- community spots

    private AppServer.Answer community(AppServer.Request request, String path) {
        final JsonArray spots = data.getAsJsonArray("communitySpots");
        switch (path) {
            case "group/setting": {
                // one section a group tag, named by its first group's description
                final JsonArray sections = new JsonArray();
                final java.util.Set<String> tags = new java.util.LinkedHashSet<>();
                for (JsonElement g : data.getAsJsonArray("communityGroups")) {
                    if (tags.add(str(g, "groupTag"))) {
                        final JsonObject section = new JsonObject();
                        section.addProperty("sectionName", str(g, "groupDescription"));
                        final JsonArray tag = new JsonArray();
                        tag.add(str(g, "groupTag"));
                        section.add("tags", tag);
                        sections.add(section);
                    }
                }
                final JsonObject answer = new JsonObject();
                answer.add("sectionList", sections);
                return json(answer);
            }
            case "group/list": {
                final JsonArray items = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("communityGroups")) {
                    final JsonObject group = g.getAsJsonObject().deepCopy();
                    int count = 0;
                    int likes = 0;
                    for (JsonElement s : spots) {
                        if (s.getAsJsonObject().get("groupId").getAsInt() == group.get("groupId").getAsInt()) {
                            count++;
                            likes += s.getAsJsonObject().get("likeCount").getAsInt();
                        }
                    }
                    group.addProperty("spotCount", count);
                    group.addProperty("likeCount", likes);
                    items.add(group);
                }
                final int offset = Integer.parseInt(request.param("offset", "0"));
                final int limit = Integer.parseInt(request.param("limit", "20"));
                final JsonArray page = new JsonArray();
                for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
                    page.add(items.get(i));
                }
                final JsonObject result = new JsonObject();
                result.addProperty("count", items.size());
                result.add("items", page);
                return statusResult(result);
            }
            case "spot/list": {
                final int groupId = Integer.parseInt(request.param("groupId", "0"));
                final JsonArray result = new JsonArray();
                for (JsonElement s : spots) {
                    if (s.getAsJsonObject().get("groupId").getAsInt() == groupId) {
                        final JsonObject spot = spot(s.getAsJsonObject());
                        final JsonObject author = user(str(s, "author"));
                        spot.addProperty("authorSysazoId", str(s, "author"));
                        spot.addProperty("authorDisplayName", author == null ? "" : str(author, "displayName"));
                        spot.addProperty("authorUserIconPath", "");
                        spot.addProperty("lastUpdatedByName", author == null ? "" : str(author, "displayName"));
                        spot.addProperty("isOwner", me.equals(str(s, "author")));
                        spot.addProperty("isLiked", false);
                        result.add(spot);
                    }
                }
                return statusResult(result);
            }
            case "spot/register":
            case "spot/update":
            case "spot/delete": {
                final String name = request.param("name", "");
                if (!path.endsWith("delete") && name.isEmpty()) {
                    return json(statusOnly("SSE400", "スポット名がありません"));
                }
                JsonObject spot = path.endsWith("register") ? new JsonObject()
                        : find(spots, "id", Integer.parseInt(request.param("id", "0")));
                if (spot == null) {
                    return json(statusOnly("SSE404", "スポットが見つかりません"));
                }
                if (path.endsWith("delete")) {
                    spots.remove(spot);
                    return statusResult(new JsonPrimitive(true));
                }
                if (path.endsWith("register")) {
                    spot.addProperty("id", nextId(spots, "id"));
                    spot.addProperty("groupId", Integer.parseInt(request.param("groupId", "0")));
                    spot.addProperty("author", me);
                    spot.addProperty("likeCount", 0);
                    spots.add(spot);
                }
                spot.addProperty("name", name);
                spot.addProperty("note", request.param("note", ""));
                spot.add("items", JsonParser.parseString(decode(request.param("items", encode("{}")))));
                return statusResult(new JsonPrimitive(spot.get("id").getAsInt()));
            }
            case "spot/liked/register":
            case "spot/liked/delete": {
                final JsonObject spot = find(spots, "id", Integer.parseInt(request.param("spotId", "0")));
                if (spot != null) {
                    spot.addProperty("likeCount", spot.get("likeCount").getAsInt() + (path.endsWith("register") ? 1 : -1));
                }
                return statusResult(new JsonPrimitive(spot != null));
            }
            default:
                return null;
        }
    }

    private static AppServer.Answer statusResult(JsonElement result) {
        final JsonObject answer = statusOnly("SSS000", "");
        answer.add("result", result);
        return json(answer);
    }

    private static JsonObject statusOnly(String code, String message) {
        final JsonObject answer = new JsonObject();
        answer.add("status", status(code, message));
        return answer;
    }

    // ---- truck log

    private AppServer.Answer truckLog(AppServer.Request request, String path) throws IOException {
        final LocalDate today = LocalDate.now();
        switch (path) {
            case "user/info": {
                // the months newest first, each month's days oldest first: the app opens on the first month's last day
                final java.util.TreeMap<String, java.util.TreeSet<String>> days = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
                for (JsonElement l : truckLogs(me)) {
                    if (l.getAsJsonObject().get("daysAgo").getAsInt() == 0) {
                        continue; // today's log is the realtime one until the day ends
                    }
                    final LocalDate day = today.minusDays(l.getAsJsonObject().get("daysAgo").getAsInt());
                    days.computeIfAbsent(day.format(MONTH), month -> new java.util.TreeSet<>()).add(day.format(DAY));
                }
                final JsonObject daily = new JsonObject();
                final JsonArray monthly = new JsonArray();
                days.forEach((month, dates) -> {
                    monthly.add(month);
                    daily.add(month, new JsonArray());
                    dates.forEach(daily.getAsJsonArray(month)::add);
                });
                final JsonObject info = new JsonObject();
                info.add("monthly", monthly);
                info.add("daily", daily);
                final JsonObject answer = new JsonObject();
                answer.add("info", info);
                return json(answer);
            }
            case "transit/data/daily":
            case "transit/data/dailyByUserId": {
                final String day = request.param("day", "");
                final String user = path.endsWith("ByUserId") ? request.param("userId", "") : me;
                for (JsonElement l : truckLogs(user)) {
                    final LocalDate date = today.minusDays(l.getAsJsonObject().get("daysAgo").getAsInt());
                    if (date.format(DAY).equals(day)) {
                        // stayPoint=false (the share log's detail) asks for the route alone
                        return AppServer.Answer.bytes("application/zip", "false".equals(request.param("stayPoint", ""))
                                ? zip("daily_route.json", route(l.getAsJsonObject()))
                                : zip("daily_route.json", route(l.getAsJsonObject()),
                                        "daily_stay_point.json", stays(l.getAsJsonObject(), date)));
                    }
                }
                return AppServer.Answer.bytes("application/zip", zip());
            }
            case "transit/data/monthly": {
                final String month = request.param("month", "");
                // the month's days in one file, as the app draws the first file of a month only
                final java.util.List<JsonObject> days = new java.util.ArrayList<>();
                for (JsonElement l : truckLogs(me)) {
                    if (today.minusDays(l.getAsJsonObject().get("daysAgo").getAsInt()).format(MONTH).equals(month)) {
                        days.add(l.getAsJsonObject());
                    }
                }
                return AppServer.Answer.bytes("application/zip", days.isEmpty() ? zip()
                        : zip(month + ".json", route(days.toArray(new JsonObject[0]))));
            }
            case "transit/data/realtime": {
                // the user's day so far: today's log of the data, then the locations the app posted today
                final JsonObject log = new JsonObject();
                final JsonArray route = new JsonArray();
                final JsonArray stays = new JsonArray();
                for (JsonElement l : truckLogs(me)) {
                    if (l.getAsJsonObject().get("daysAgo").getAsInt() == 0) {
                        route.addAll(l.getAsJsonObject().getAsJsonArray("route"));
                        stays.addAll(l.getAsJsonObject().getAsJsonArray("stays"));
                    }
                }
                for (JsonElement posted : data.has("posted") ? data.getAsJsonArray("posted") : new JsonArray()) {
                    if (str(posted, "day").equals(today.format(DAY))) {
                        route.add(posted.getAsJsonObject().get("coordinates"));
                    }
                }
                if (route.size() == 0) {
                    return AppServer.Answer.bytes("application/zip", zip());
                }
                log.add("route", route);
                log.add("stays", stays);
                return AppServer.Answer.bytes("application/zip", zip(
                        "realtime_route.json", route(log), "realtime_stay_point.json", stays(log, today)));
            }
            case "route/register":
                return json(statusOnly("SSS000", ""));
            default:
                return null;
        }
    }

    /** The days driven by that user: an entry without "userId" is the app's user's. */
    private JsonArray truckLogs(String user) {
        final JsonArray logs = new JsonArray();
        for (JsonElement l : data.getAsJsonArray("truckLog")) {
            final JsonObject log = l.getAsJsonObject();
            if (user.equals(log.has("userId") ? log.get("userId").getAsString() : me)) {
                logs.add(log);
            }
        }
        return logs;
    }

    /**
     * The days' routes as GeoJSON lines, with the root properties the truck log's page reads: the distance
     * driven (m) and the time driven (s, from the days' times: each leg from a point left to the next reached).
     * A line is a run of legs on one kind of road, its "road_category" (NTCarRoadCategory's code) the map draws
     * it by: 2 (expressway) where both ends of each leg lie at a highway's points in traffic.json, else 6.
     */
    private String route(JsonObject... logs) {
        final StringBuilder features = new StringBuilder();
        double distance = 0;
        int minutes = 0;
        for (JsonObject log : logs) {
            final JsonArray route = log.getAsJsonArray("route");
            JsonArray line = new JsonArray();
            line.add(route.get(0));
            for (int i = 1; i < route.size(); i++) {
                distance += leg(route, i);
                final int[] reached = times(log, i);
                minutes += reached == null ? 0 : reached[0] - times(log, i - 1)[1];
                line.add(route.get(i));
                final int category = category(route, i);
                if (i == route.size() - 1 || category != category(route, i + 1)) {
                    features.append(features.length() == 0 ? "" : ",").append("{\"type\":\"Feature\","
                            + "\"properties\":{\"road_category\":" + category + "},"
                            + "\"geometry\":{\"type\":\"LineString\",\"coordinates\":").append(line).append("}}");
                    line = new JsonArray();
                    line.add(route.get(i));
                }
            }
        }
        return "{\"type\":\"FeatureCollection\",\"properties\":{\"distance\":" + Math.round(distance)
                + ",\"transit_time\":" + minutes * 60 + "},\"features\":[" + features + "]}";
    }

    /**
     * The day's stays as GeoJSON points: with the day's times its start (Origin), stays (Transit) and end
     * (Destination), each with its times and the distance driven to it (m), as the page lists them; else its
     * stays alone.
     */
    private static String stays(JsonObject log, LocalDate day) {
        final JsonArray route = log.getAsJsonArray("route");
        final StringBuilder features = new StringBuilder();
        if (times(log, 0) == null) {
            for (JsonElement stay : log.getAsJsonArray("stays")) {
                features.append(features.length() == 0 ? "" : ",").append(point(new JsonObject(), stay));
            }
        }
        double driven = 0;
        for (int i = 0; times(log, 0) != null && i < route.size(); i++) {
            driven += i == 0 ? 0 : leg(route, i);
            final int[] times = times(log, i);
            if (i == 0 || i == route.size() - 1 || times[0] != times[1]) {
                final JsonObject properties = new JsonObject();
                properties.addProperty("type", i == 0 ? "Origin" : i == route.size() - 1 ? "Destination" : "Transit");
                properties.addProperty("arrival_time", time(day, times[0]));
                properties.addProperty("departure_time", time(day, times[1]));
                properties.addProperty("prev_distance", Math.round(driven));
                driven = 0;
                features.append(features.length() == 0 ? "" : ",").append(point(properties, route.get(i)));
            }
        }
        return "{\"type\":\"FeatureCollection\",\"features\":[" + features + "]}";
    }

    private static String point(JsonObject properties, JsonElement coordinates) {
        return "{\"type\":\"Feature\",\"properties\":" + properties
                + ",\"geometry\":{\"type\":\"Point\",\"coordinates\":" + coordinates + "}}";
    }

    /** The road category of the leg from the route's point i - 1 to point i: 2 on a highway of traffic.json, else 6. */
    private int category(JsonArray route, int i) {
        for (JsonElement road : traffic.getAsJsonArray("roads")) {
            if ("highway".equals(road.getAsJsonObject().get("type").getAsString())
                    && onRoad(road.getAsJsonObject(), route.get(i - 1)) && onRoad(road.getAsJsonObject(), route.get(i))) {
                return 2;
            }
        }
        return 6;
    }

    /** Whether a point ([lon, lat] in degrees) lies within 1 km of one of the road's jam ends. */
    private static boolean onRoad(JsonObject road, JsonElement point) {
        final double lat = point.getAsJsonArray().get(1).getAsDouble() * 3600000;
        final double lon = point.getAsJsonArray().get(0).getAsDouble() * 3600000;
        for (JsonElement jam : road.getAsJsonArray("jams")) {
            final JsonObject j = jam.getAsJsonObject();
            if (TrafficArea.metres(lat, lon, j.get("fromLat").getAsDouble(), j.get("fromLon").getAsDouble()) < 1000
                    || TrafficArea.metres(lat, lon, j.get("toLat").getAsDouble(), j.get("toLon").getAsDouble()) < 1000) {
                return true;
            }
        }
        return false;
    }

    /** The metres from the route's point i - 1 to point i ([lon, lat] in degrees). */
    private static double leg(JsonArray route, int i) {
        final JsonArray a = route.get(i - 1).getAsJsonArray();
        final JsonArray b = route.get(i).getAsJsonArray();
        return TrafficArea.metres(a.get(1).getAsDouble() * 3600000, a.get(0).getAsDouble() * 3600000,
                b.get(1).getAsDouble() * 3600000, b.get(0).getAsDouble() * 3600000);
    }

    /** The minutes of the day the route's point i was reached and left, or null where the log has no times. */
    private static int[] times(JsonObject log, int i) {
        if (!log.has("times") || log.getAsJsonArray("times").size() != log.getAsJsonArray("route").size()) {
            return null;
        }
        final String[] times = log.getAsJsonArray("times").get(i).getAsString().split("-");
        return new int[] {minute(times[0]), minute(times[times.length - 1])};
    }

    private static int minute(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    /** A minute of the day as the page reads a stay's time (yyyy-MM-dd'T'HH:mm:ssZ). */
    private static String time(LocalDate day, int minute) {
        return day.atTime(minute / 60, minute % 60).atZone(java.time.ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
    }

    /** A zip of the given entries, name then content. */
    private static byte[] zip(String... namesAndContents) throws IOException {
        final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 0; i + 1 < namesAndContents.length; i += 2) {
                zip.putNextEntry(new java.util.zip.ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---- share logs

    private AppServer.Answer shareLog(AppServer.Request request, String path) {
        final JsonArray logs = data.getAsJsonArray("shareLogs");
        switch (path) {
            case "accessible/list":
                return json(accessible(logs));
            case "customlog/list": {
                final JsonObject answer = statusOnly("SSS000", "");
                answer.add("result", accessible(logs).getAsJsonObject("result").get("sharableLogList"));
                return json(answer);
            }
            case "customlog/add": {
                final JsonObject log = new JsonObject();
                log.addProperty("userId", me);
                log.addProperty("logKey", "log" + (logs.size() + 1) + "-" + System.currentTimeMillis());
                log.addProperty("logName", request.param("logName", ""));
                log.addProperty("startName", request.param("startName", ""));
                log.addProperty("goalName", request.param("goalName", ""));
                // the day page's day (yyyyMMdd) and its spots as posted, the moment it was added (epoch seconds)
                log.addProperty("logDate", request.param("logDate", LocalDate.now().format(DAY)));
                log.addProperty("registerTime", System.currentTimeMillis() / 1000);
                log.addProperty("carType", 0);
                log.add("spots", JsonParser.parseString(request.param("spotList", "[]")));
                log.add("shareWith", new JsonArray());
                logs.add(log);
                return json(accessible(logs));
            }
            case "customlog/delete":
            case "shareinfo/add":
            case "shareinfo/delete":
            case "shareinfo/deleteByReferrer": {
                final JsonObject log = find(logs, "logKey", request.param("logKey", ""));
                if (log == null) {
                    return json(statusOnly("SSE404", "ログが見つかりません"));
                }
                final JsonPrimitive reader = new JsonPrimitive(request.param("readUserId", me));
                if (path.equals("customlog/delete")) {
                    logs.remove(log);
                } else if (path.equals("shareinfo/add")) {
                    if (!log.getAsJsonArray("shareWith").contains(reader)) {
                        log.getAsJsonArray("shareWith").add(reader);
                    }
                    // the day it was shared, the friend page's share date
                    if (!log.has("shareDays")) {
                        log.add("shareDays", new JsonObject());
                    }
                    log.getAsJsonObject("shareDays").addProperty(reader.getAsString(), LocalDate.now().format(DAY));
                } else {
                    log.getAsJsonArray("shareWith").remove(reader);
                }
                return json(accessible(logs));
            }
            case "sharablefriend/list": {
                // the log's shares as posted (accessibleUserList), and my friends it isn't shared with
                final JsonArray sharing = new JsonArray();
                final JsonArray shared = new JsonArray();
                for (JsonElement posted : JsonParser.parseString(request.param("accessibleUserList", "[]")).getAsJsonArray()) {
                    final JsonObject user = user(str(posted, "userId"));
                    final JsonObject item = new JsonObject();
                    item.addProperty("userId", str(posted, "userId"));
                    item.addProperty("displayName", user == null ? str(posted, "displayName") : str(user, "displayName"));
                    item.addProperty("iconPath", "");
                    item.addProperty("shareDate", str(posted, "shareDate"));
                    sharing.add(item);
                    shared.add(str(posted, "userId"));
                }
                final JsonArray sharable = new JsonArray();
                for (JsonElement friend : friendList().getAsJsonArray("friends")) {
                    if (!shared.contains(friend.getAsJsonObject().get("friendUserId"))) {
                        final JsonObject item = new JsonObject();
                        item.addProperty("userId", str(friend, "friendUserId"));
                        item.addProperty("displayName", str(friend, "displayName"));
                        item.addProperty("iconPath", "");
                        sharable.add(item);
                    }
                }
                final JsonObject result = new JsonObject();
                result.add("sharingFriendList", sharing);
                result.add("sharableFriendList", sharable);
                final JsonObject answer = statusOnly("SSS000", "");
                answer.add("result", result);
                return json(answer);
            }
            default:
                return null;
        }
    }

    /**
     * The logs me may read as the app reads them (ShareLogAccessibleLogInfo): my logs (sharableLogList) and
     * those shared with me (readableLogList). The answer of the list and of each change to the logs.
     */
    private JsonObject accessible(JsonArray logs) {
        final JsonArray sharable = new JsonArray();
        final JsonArray readable = new JsonArray();
        for (JsonElement l : logs) {
            final JsonObject log = l.getAsJsonObject();
            if (me.equals(str(log, "userId"))) {
                sharable.add(logInfo(log));
            } else if (log.getAsJsonArray("shareWith").contains(new JsonPrimitive(me))) {
                readable.add(logInfo(log));
            }
        }
        final JsonObject result = new JsonObject();
        result.add("sharableLogList", sharable);
        result.add("readableLogList", readable);
        final JsonObject answer = statusOnly("SSS000", "");
        answer.add("result", result);
        return answer;
    }

    /** A kept log as the app reads it (ShareLogCustomLogInfo). */
    private JsonObject logInfo(JsonObject log) {
        // an added log keeps its day and the moment it was added; the data's logs give days ago, added that day
        final LocalDate day = log.has("logDate") ? LocalDate.parse(str(log, "logDate"), DAY)
                : LocalDate.now().minusDays(log.get("daysAgo").getAsInt());
        final JsonObject info = new JsonObject();
        for (String key : new String[] {"userId", "logKey", "logName", "startName", "goalName"}) {
            info.addProperty(key, str(log, key));
        }
        info.addProperty("logDate", day.format(DAY));
        info.addProperty("registerTime", log.has("registerTime") ? str(log, "registerTime")
                : String.valueOf(day.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()));
        info.addProperty("carType", log.get("carType").getAsInt());
        info.addProperty("carryingDangerousGoods", false);
        final JsonArray referrers = new JsonArray();
        for (JsonElement id : log.getAsJsonArray("shareWith")) {
            final JsonObject referrer = new JsonObject();
            referrer.addProperty("userId", id.getAsString());
            referrer.addProperty("displayName", user(id.getAsString()) == null ? "" : str(user(id.getAsString()), "displayName"));
            referrer.addProperty("iconPath", "");
            referrer.addProperty("shareDate", log.has("shareDays") && log.getAsJsonObject("shareDays").has(id.getAsString())
                    ? str(log.get("shareDays"), id.getAsString()) : day.format(DAY));
            referrers.add(referrer);
        }
        info.add("referrer", referrers);
        if (!me.equals(str(log, "userId"))) {
            // a log shared with me names who shared it
            final JsonObject parent = new JsonObject();
            parent.addProperty("userId", str(log, "userId"));
            parent.addProperty("displayName", str(user(str(log, "userId")), "displayName"));
            parent.addProperty("iconPath", "");
            parent.addProperty("shareDate", day.format(DAY));
            info.add("parent", parent);
        }
        // the spots along the log (start, stays, goal) as the JSON text the app parses
        info.addProperty("spotList", log.has("spots") ? log.get("spots").toString() : "[]");
        return info;
    }

    // ---- helpers

    private static JsonObject find(JsonArray items, String key, Object value) {
        for (JsonElement item : items) {
            if (str(item, key).equals(String.valueOf(value))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(JsonArray items, String key) {
        int max = 0;
        for (JsonElement item : items) {
            max = Math.max(max, item.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
