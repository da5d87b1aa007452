/*
 * Uploads locally changed user data to the server as a chain of requests sent one at a time, and
 * writes each server response back into the local database. startUpdate asks UserDataDBAccessor
 * for pending deletions and edits per category, keeps them in fields and turns them into
 * SyncRequest entries. startNext sends the entry at requestIndex, and the listener callbacks
 * either apply the response and call startNext again or end the run. Results go out as broadcasts:
 * 0 when every request succeeded, 1 on error or cancel, and 2 when there was nothing to send or a
 * response carried no data. The updating flag blocks a second run while one is in progress.
 */
package com.sysazo.contents.action.userdata;

import android.content.Context;
import android.content.Intent;

import app.quamerio.QuameRioCache;

import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts.Config;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataSyncManager implements UserDataRequestListener {

    /**
     * Created by the first getInstance call and then reused, so the Context of that first call is
     * the one kept for database access and broadcasts.
     */
    private static UserDataSyncManager instance = null;

    private Context context;
    /**
     * Set by startUpdate when a run begins and cleared on every way a run ends: success, nothing
     * to send, null response, JSON error, cancel, or content or HTTP failure. It is also what
     * isUpdating reports.
     */
    private boolean updating;
    /**
     * Kept from startUpdate so the receive service can be started for the same types once
     * uploading ends, whether it ended after the last request or because there was nothing to
     * send.
     */
    private UserDataSearchType[] updateTypes = null;
    /**
     * Index of the next request to send. startNext increments it right after sending, so while a
     * response is pending the request in flight is at requestIndex - 1, which is what onSuccess
     * reads.
     */
    private int requestIndex;
    /**
     * Each delete list and edit info is stored when the request is built and read again in
     * onSuccess. Local rows are therefore deleted or updated from what was sent, not from the
     * contents of the response.
     */
    private JSONArray mySpotDeleteList;
    private UserDataDBAccessor.EntryListInfo mySpotEditInfo;
    private JSONArray myFolderDeleteList;
    private UserDataDBAccessor.EntryListInfo myFolderEditInfo;
    private JSONArray spotHistoryDeleteList;
    private UserDataDBAccessor.EntryListInfo spotHistoryEditInfo;
    private UserDataDBAccessor.EntryListInfo myTruckEditInfo;
    private JSONArray myTruckDeleteList;
    private JSONArray routeTemplateDeleteList;
    private UserDataDBAccessor.EntryListInfo routeTemplateEditInfo;
    private JSONArray routeScheduleDeleteList;
    private UserDataDBAccessor.EntryListInfo routeScheduleEditInfo;
    private JSONArray trafficAreaDeleteList;
    private UserDataDBAccessor.EntryListInfo trafficAreaEditInfo;

    /**
     * Rebuilt empty on each accepted startUpdate and filled in a fixed order: spots, folders, spot
     * history, route plans, trucks, traffic areas.
     */
    List<SyncRequest> requests;

    /**
     * One queued upload: the endpoint, plus the parameter map handed to the request object that
     * sends it.
     */
    public static class SyncRequest {
        ContentsUrl contentsUrl;
        HashMap<String, String> params;

        SyncRequest(ContentsUrl contentsUrl, HashMap<String, String> params) {
            this.contentsUrl = contentsUrl;
            this.params = params;
        }
    }

    private UserDataSyncManager(Context context) {
        this.context = context;
        updating = false;
    }


    /**
     * Not synchronized. Once an instance exists, the context argument is ignored.
     */
    public static UserDataSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataSyncManager(context);
        }
        return instance;
    }

    /**
     * Returns null both when the key is absent and when its value is not an array, because
     * getJSONArray throws JSONException in that case. For {"x": 5} and key "x" the result is null,
     * so callers treat both cases as nothing to apply.
     */
    private static JSONArray optJsonArray(JSONObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    // Debug logging; does nothing in this build.
    private static void log(String msg) {
    }

    /**
     * Callers use 0 for all requests done, 1 for failure or cancel, and 2 for nothing sent or a
     * response without data.
     */
    private void broadcastStatus(int status) {
        Intent intent = new Intent("action_my_data_event_intent");
        intent.putExtra("my_data_synchronized_status", status);
        context.sendBroadcast(intent);
    }

    /**
     * Returns at once, without a broadcast, if this manager is already updating or UserDataUpdater
     * reports it is running. A category adds a request only when its delete list or edit list has
     * at least one entry.
     */
    public void startUpdate(UserDataSearchType... types) {
        log("--- startUpdate() ---");
        try {
            if (updating || UserDataUpdater.getInstance(context).isRunning()) {
                return;
            }
            // Set before any database reads so that a call arriving during the build is rejected
            // by the check above.
            updating = true;

            requests = new ArrayList<>();
            requestIndex = 0;
            updateTypes = types;

            UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(context);

            {
                // Delete and edit entries go into one map, so a single merge request carries both.
                // If both are empty the map stays empty and no spot request is queued.
                HashMap<String, String> params = new HashMap<>();

                mySpotDeleteList = accessor.buildMySpotDeleteJson();
                if (mySpotDeleteList != null && mySpotDeleteList.length() > 0) {
                    params.put(Config.MY_SPOT.getDeleteJsonPara(), mySpotDeleteList.toString());
                }
                mySpotEditInfo = accessor.buildMySpotEntryList();
                if (mySpotEditInfo.mJsonList.length() > 0) {
                    params.put(Config.MY_SPOT.getEditJsonPara(), mySpotEditInfo.mJsonList.toString());
                }

                if (!params.isEmpty()) {
                    requests.add(new SyncRequest(ContentsUrl.MY_SPOT_MERGE, params));
                }
            }
            {
                HashMap<String, String> params = new HashMap<>();

                myFolderDeleteList = accessor.buildFolderDeleteJson();
                if (myFolderDeleteList != null && myFolderDeleteList.length() > 0) {
                    params.put(Config.MY_FOLDER.getDeleteJsonPara(), myFolderDeleteList.toString());
                }
                myFolderEditInfo = accessor.buildMyFolderEntryList();
                if (myFolderEditInfo.mJsonList.length() > 0) {
                    params.put(Config.MY_FOLDER.getEditJsonPara(), myFolderEditInfo.mJsonList.toString());
                }

                if (!params.isEmpty()) {
                    requests.add(new SyncRequest(ContentsUrl.MY_FOLDER_MERGE, params));
                }
            }
            {
                HashMap<String, String> params = new HashMap<>();

                spotHistoryDeleteList = accessor.buildSpotHistoryDeleteJson();
                if (spotHistoryDeleteList != null && spotHistoryDeleteList.length() > 0) {
                    params.put(Config.SPOT_HISTORY.getDeleteJsonPara(), spotHistoryDeleteList.toString());
                }
                spotHistoryEditInfo = accessor.buildSpotHistoryEntryList();
                if (spotHistoryEditInfo.mJsonList.length() > 0) {
                    params.put(Config.SPOT_HISTORY.getEditJsonPara(), spotHistoryEditInfo.mJsonList.toString());
                }

                if (!params.isEmpty()) {
                    requests.add(new SyncRequest(ContentsUrl.SPOT_HISTORY_MERGE, params));
                }
            }

            {
                // Templates and schedules share one merge request holding up to four keys: two
                // delete lists and two edit lists.
                HashMap<String, String> params = new HashMap<>();

                routeTemplateDeleteList = accessor.buildRoutePlanTemplateDeleteJson();
                if (routeTemplateDeleteList != null && routeTemplateDeleteList.length() > 0) {
                    params.put(Config.MY_ROUTE_PLAN_TEMPLATE.getDeleteJsonPara(), routeTemplateDeleteList.toString());
                }
                routeScheduleDeleteList = accessor.buildRoutePlanScheduleDeleteJson();
                if (routeScheduleDeleteList != null && routeScheduleDeleteList.length() > 0) {
                    params.put(Config.MY_ROUTE_PLAN_SCHEDULE.getDeleteJsonPara(), routeScheduleDeleteList.toString());
                }
                routeTemplateEditInfo = accessor.buildRoutePlanTemplateEntryList();
                if (routeTemplateEditInfo.mJsonList.length() > 0) {
                    params.put(Config.MY_ROUTE_PLAN_TEMPLATE.getEditJsonPara(), routeTemplateEditInfo.mJsonList.toString());
                }
                routeScheduleEditInfo = accessor.buildRoutePlanScheduleEntryList();
                if (routeScheduleEditInfo.mJsonList.length() > 0) {
                    params.put(Config.MY_ROUTE_PLAN_SCHEDULE.getEditJsonPara(), routeScheduleEditInfo.mJsonList.toString());
                }

                if (!params.isEmpty()) {
                    requests.add(new SyncRequest(ContentsUrl.MY_ROUTE_PLAN_MERGE, params));
                }
            }

            {
                // Unlike the other blocks, trucks can queue two requests: a MERGE for deletions,
                // then a REGISTER for edits. Both hold this same map, so when both lists are
                // non-empty the edit entry put below is also in the MERGE request's map.
                HashMap<String, String> params = new HashMap<>();

                myTruckDeleteList = accessor.buildTruckDeleteJson();
                if (myTruckDeleteList != null && myTruckDeleteList.length() > 0) {
                    params.put(Config.MY_TRUCK.getDeleteJsonPara(), myTruckDeleteList.toString());
                    requests.add(new SyncRequest(ContentsUrl.MY_TRUCK_MERGE, params));
                }
                myTruckEditInfo = accessor.buildTruckEntryList();
                if (myTruckEditInfo.mJsonList.length() > 0) {
                    params.put(Config.MY_TRUCK.getEditJsonPara(), myTruckEditInfo.mJsonList.toString());
                    requests.add(new SyncRequest(ContentsUrl.MY_TRUCK_REGISTER, params));
                }
            }

            {
                HashMap<String, String> params = new HashMap<>();

                trafficAreaDeleteList = accessor.buildTrafficAreaDeleteJson();
                if (trafficAreaDeleteList != null && trafficAreaDeleteList.length() > 0) {
                    params.put(Config.MY_TRAFFIC_AREA.getDeleteJsonPara(), trafficAreaDeleteList.toString());
                }
                trafficAreaEditInfo = accessor.buildTrafficAreaEntryList();
                if (trafficAreaEditInfo.mJsonList.length() > 0) {
                    params.put(Config.MY_TRAFFIC_AREA.getEditJsonPara(), trafficAreaEditInfo.mJsonList.toString());
                }

                if (!params.isEmpty()) {
                    requests.add(new SyncRequest(ContentsUrl.MY_TRAFFIC_AREA_MERGE, params));
                }
            }

            // With nothing queued, the run finishes here: status 2, the receive service starts,
            // and the flag is cleared without any network call.
            if (requests.size() > 0) {
                startNext();
            } else {
                broadcastStatus(2);
                if (updateTypes != null && updateTypes.length > 0) {
                    UserDataAllReceiveService.start(context, updateTypes);
                }
                updating = false;
            }
        } catch (Exception e) {
            broadcastStatus(1);
            updating = false;
        }
    }

    /**
     * Sends one request per call and returns. The next call comes from onSuccess once the response
     * has been applied, so requests never overlap.
     */
    private void startNext() {
        log("--- startNext() ---");

        if (requestIndex < requests.size()) {
            SyncRequest request = requests.get(requestIndex);

            // Truck edits go through a dedicated uploader. Every other endpoint, including the
            // truck MERGE, goes through the generic request.
            if (request.contentsUrl == ContentsUrl.MY_TRUCK_REGISTER) {
                new EditMyTruckSyncRequest(context, request, this).uploadEditedTrucks();
                log("--- MyTruckSendService#start() ---");
            } else {
                new UserDataPostRequest(context, request, this).execute();
                log("--- UserDataSendService#start() ---");
            }

            // Incremented only after dispatch. onSuccess relies on requestIndex - 1 being the
            // request whose response it is handling.
            requestIndex++;
        } else {
            log("--- Success ---");

            // The receive service starts before the success broadcast, so receivers of status 0
            // see the download already requested.
            if (updateTypes != null && updateTypes.length > 0) {
                UserDataAllReceiveService.start(context, updateTypes);
            }
            broadcastStatus(0);
            updating = false;
        }
    }

    /**
     * Unrelated to the upload chain: it neither checks nor changes the updating flag and sends no
     * status broadcast.
     */
    public void startReceive() {
        // 画像が未だ移行されていない場合のみ処理
        if (!QuameRioCache.hasLegacyTruckImages(context)) {
            return;
        }

        // 画像の同期
        new MyQuameRioSyncListener(context).syncTruckImages();
    }

    @Override
    public void onSuccess(final JSONObject result) {
        log("onComplete():" + result);

        // Database writes for the response run on a new thread. The chain then continues from that
        // thread, since startNext is called there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (result != null) {
                        // A missing or non-object "result" key throws JSONException here, which
                        // ends the run with status 1.
                        JSONObject ret = result.getJSONObject("result");
                        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(context);

                        // Picks the handler from the endpoint of the request in flight,
                        // requestIndex - 1. An endpoint without a case still reaches startNext.
                        switch (requests.get(requestIndex - 1).contentsUrl) {
                            case MY_SPOT_MERGE: {
                                JSONArray deleteArray = optJsonArray(ret, Config.MY_SPOT.getDeleteResultJsonPara());
                                // A non-empty delete array in the response only signals success.
                                // The rows deleted are all those in mySpotDeleteList, so 3
                                // deletions sent with a 1-element array in the response still
                                // removes all 3.
                                if (deleteArray != null && deleteArray.length() > 0) {
                                    accessor.deleteMySpotsByJson(mySpotDeleteList);
                                }

                                JSONArray resultArray = optJsonArray(ret, Config.MY_SPOT.getResultJsonPara());
                                if (resultArray != null && resultArray.length() > 0) {
                                    accessor.setUpdatedMySpots(mySpotEditInfo, resultArray);
                                }
                                break;
                            }
                            case MY_FOLDER_MERGE: {
                                JSONArray deleteArray = optJsonArray(ret, Config.MY_FOLDER.getDeleteResultJsonPara());
                                if (deleteArray != null && deleteArray.length() > 0) {
                                    accessor.deleteFoldersByJson(myFolderDeleteList);
                                }

                                JSONArray resultArray = optJsonArray(ret, Config.MY_FOLDER.getResultJsonPara());
                                if (resultArray != null && resultArray.length() > 0) {
                                    accessor.deleteMySpotsByIds(myFolderEditInfo);
                                }
                                break;
                            }
                            case SPOT_HISTORY_MERGE: {
                                JSONArray deleteArray = optJsonArray(ret, Config.SPOT_HISTORY.getDeleteResultJsonPara());
                                if (deleteArray != null && deleteArray.length() > 0) {
                                    accessor.deleteSpotHistoriesByJson(spotHistoryDeleteList);
                                }
                                JSONArray resultArray = optJsonArray(ret, Config.SPOT_HISTORY.getResultJsonPara());
                                if (resultArray != null && resultArray.length() > 0) {
                                    accessor.setUpdatedSpotHistories(spotHistoryEditInfo, resultArray);
                                }
                                break;
                            }
                            // Each of the four lists is checked on its own, so a response with
                            // template results but no schedule results updates only templates.
                            case MY_ROUTE_PLAN_MERGE: {
                                JSONArray jsonArray;
                                jsonArray = optJsonArray(ret, Config.MY_ROUTE_PLAN_TEMPLATE.getDeleteResultJsonPara());
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    accessor.deleteRoutePlanTemplatesByJson(routeTemplateDeleteList);
                                }
                                jsonArray = optJsonArray(ret, Config.MY_ROUTE_PLAN_SCHEDULE.getDeleteResultJsonPara());
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    accessor.deleteRoutePlanSchedulesByJson(routeScheduleDeleteList);
                                }
                                jsonArray = optJsonArray(ret, Config.MY_ROUTE_PLAN_TEMPLATE.getResultJsonPara());
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    accessor.setUpdatedRoutePlanTemplates(routeTemplateEditInfo, jsonArray);
                                }
                                jsonArray = optJsonArray(ret, Config.MY_ROUTE_PLAN_SCHEDULE.getResultJsonPara());
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    accessor.setUpdatedRoutePlanSchedules(routeScheduleEditInfo, jsonArray);
                                }
                                break;
                            }
                            case MY_TRUCK_MERGE: {
                                JSONArray deleteArray = optJsonArray(ret, Config.MY_TRUCK.getDeleteResultJsonPara());
                                if (deleteArray != null && deleteArray.length() > 0) {
                                    accessor.deleteTrucksByJson(myTruckDeleteList);
                                    // キャッシュを破棄しておく
                                    QuameRioCache.clearBitmaps();
                                }
                                break;
                            }
                            case MY_TRUCK_REGISTER: {
                                JSONArray resultArray = optJsonArray(ret, Config.MY_TRUCK.getResultJsonPara());
                                if (resultArray != null && resultArray.length() > 0) {
                                    // Replaces the stored edit list with the server's array before
                                    // the image update, so the accessor works from the server's
                                    // entries rather than the ones that were sent.
                                    myTruckEditInfo.mJsonList = resultArray;
                                    accessor.setUpdatedTruckImages(myTruckEditInfo);
                                    // キャッシュを破棄しておく
                                    QuameRioCache.clearBitmaps();
                                }
                                break;
                            }
                            case MY_TRAFFIC_AREA_MERGE: {
                                JSONArray deleteArray = optJsonArray(ret, Config.MY_TRAFFIC_AREA.getDeleteResultJsonPara());
                                if (deleteArray != null && deleteArray.length() > 0) {
                                    accessor.deleteTrafficAreasByJson(trafficAreaDeleteList);
                                }
                                JSONArray resultArray = optJsonArray(ret, Config.MY_TRAFFIC_AREA.getResultJsonPara());
                                if (resultArray != null && resultArray.length() > 0) {
                                    accessor.setUpdatedTrafficAreas(trafficAreaEditInfo, resultArray);
                                }
                                break;
                            }
                        }

                        // Runs on this worker thread, so every request after the first is
                        // dispatched from a background thread.
                        startNext();
                    } else {
                        // A null response stops the chain with status 2 and leaves the rest of the
                        // requests unsent. Unlike the empty-queue path, the receive service is not
                        // started.
                        log("--- No Data ---");
                        broadcastStatus(2);
                        updating = false;
                    }
                } catch (JSONException e) {
                    log("--- Error End ---");
                    broadcastStatus(1);
                    updating = false;
                }
            }
        }).start();
    }

    @Override
    public void onStartRequest() {
        log("--- onStartRequest() ---");
    }

    @Override
    public void onCancel() {
        // Cancelling or failing drops the remaining requests. The next startUpdate builds them
        // again from the database.
        broadcastStatus(1);
        updating = false;
    }

    @Override
    public void onContentsFail(ContentsErrorValue errorValue) {
        // Same ending as onCancel. The requests list and requestIndex are left as they are until
        // the next startUpdate replaces them.
        broadcastStatus(1);
        updating = false;
        log("--- onContentsFail() ---");
    }

    @Override
    public void onHttpFail(HttpErrorStatus httpErrorStatus) {
        // An HTTP failure ends the run the same way as a content failure. No retry is made here.
        broadcastStatus(1);
        updating = false;
        log("--- onHttpFail() ---");
    }

    /**
     * Reflects only this manager's flag. startUpdate also refuses to run while UserDataUpdater is
     * running, which this method does not check.
     */
    public boolean isUpdating() {
        return updating;
    }
}
