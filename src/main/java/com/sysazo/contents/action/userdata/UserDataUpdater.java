/*
 * Downloads the user's saved data one type at a time and writes each response into the local
 * database. start records the requested types and resets the cursor. requestNext issues the
 * request for types[index] with this object as listener. onSuccess stores the response on a new
 * thread, advances index and asks for the next type, so no request is issued before the previous
 * response has been handled. A failure callback, or a JSON or cast error while storing, ends the
 * run with a failed broadcast; moving past the last type ends it with a successful one.
 */
package com.sysazo.contents.action.userdata;

import android.content.Context;
import android.content.Intent;

import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.db.userdata.UserDataDBConsts.Config;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.schema.AreaColumns;
import app.db.schema.RouteTableColumns;
import app.db.schema.ScheduleTableColumns;
import app.db.schema.UserCarColumns;
import app.db.schema.UserDataColumns;

/**
 * サーバのマイデータを受信してDBに反映する.
 * <p>
 * One request per type, one at a time, in the given order. MY_ALL and the my-spot/my-folder types
 * come as zip archives (UserDataFileLoader), the others as JSON (UserDataJsonRequest); either way
 * the data of a single type is under "result", and MY_ALL holds every type under its JSON key. The
 * received data replaces the stored data of its type, leaving records still waiting to be sent.
 * The end is broadcast to UserDataAllSyncCompleteEventReceiver.
 */
public class UserDataUpdater implements UserDataRequestListener {

    /**
     * One instance for the process, built on the application context rather than the caller's
     * context.
     */
    private static UserDataUpdater instance = null;

    private final Context context;
    /**
     * Set by start and cleared by finish; volatile because isRunning may read it on one thread
     * while finish writes it on a callback or worker thread.
     */
    private volatile boolean running;
    private UserDataSearchType[] types;
    /**
     * Position in types of the request in flight; it advances only after that type's response has
     * been stored.
     */
    private int index;
    /**
     * Becomes true once MY_TRUCK data has been written in this run, including through MY_ALL, and
     * is sent with the completion broadcast.
     */
    private boolean myTruckReceived;

    private UserDataUpdater(Context context) {
        this.context = context;
    }

    public static synchronized UserDataUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataUpdater(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return 受信中か
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 指定種別の受信を始める. 受信中, または種別なしなら何もしない.
     */
    public synchronized void start(UserDataSearchType... searchTypes) {
        // A second start while a run is active is ignored rather than queued, and a call with no
        // types broadcasts nothing.
        if (running || searchTypes == null || searchTypes.length == 0) {
            return;
        }
        running = true;
        types = searchTypes;
        index = 0;
        myTruckReceived = false;
        requestNext();
    }

    private void requestNext() {
        // Reached once every type has been handled; for example, with types {MY_SPOT, MY_TRUCK}
        // the third call arrives here with index 2 and broadcasts success.
        if (index >= types.length) {
            finish(true);
            return;
        }
        UserDataSearchType type = types[index];
        String url = type.getUrlType().getUrl(context);
        // Both loaders report back through this object's listener methods, so the next step is the
        // same whichever one is used.
        if (type.isCompressed()) {
            new UserDataFileLoader(context, url, this).execute();
        } else {
            new UserDataJsonRequest(context, url, this).execute();
        }
    }

    private void finish(boolean success) {
        Intent intent = new Intent(UserDataAllSyncCompleteEventReceiver.ACTION);
        intent.putExtra(UserDataAllSyncCompleteEventReceiver.EXTRA_ALL_SYNC_STATUS,
                success ? UserDataAllSyncCompleteEventReceiver.STATUS_SUCCESS
                        : UserDataAllSyncCompleteEventReceiver.STATUS_FAILED);
        intent.putExtra(UserDataAllSyncCompleteEventReceiver.EXTRA_MY_TRUCK_SYNCHRONIZED, myTruckReceived);
        // Cleared before broadcasting, so code reacting to the broadcast finds isRunning false and
        // can call start again.
        running = false;
        context.sendBroadcast(intent);
    }

    /**
     * 受信結果をDBに反映する.
     *
     * @param type   受信した種別
     * @param result 受信結果
     */
    void store(UserDataSearchType type, JSONObject result) throws JSONException {
        // A type whose key is missing from a MY_ALL result keeps its stored data, and the present
        // types are written in enum order.
        if (type == UserDataSearchType.MY_ALL) {
            for (UserDataSearchType each : UserDataSearchType.values()) {
                if (each != UserDataSearchType.MY_ALL && result.has(each.getJsonKey())) {
                    storeData(each, result.get(each.getJsonKey()));
                }
            }
        } else if (result.has("result")) {
            storeData(type, result.get("result"));
        }
    }

    private void storeData(UserDataSearchType type, Object data) throws JSONException {
        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(context);
        switch (type) {
            case MY_SPOT:
                // A value of another shape makes these casts throw ClassCastException, which
                // onSuccess turns into a failed run; types already written earlier in a MY_ALL
                // result stay written.
                accessor.insertMySpotsFromJson((JSONArray) data);
                break;
            case MY_FOLDER:
                accessor.insertMyFoldersFromJson((JSONArray) data);
                break;
            case SPOT_HISTORY:
                accessor.insertSpotHistoriesFromJson((JSONArray) data);
                break;
            case MY_OFFICE: {
                // The office arrives as a single object, so it is wrapped in a one-element array
                // for replaceRecords.
                JSONArray offices = new JSONArray();
                offices.put(data);
                replaceRecords(accessor, Config.MY_OFFICE.getPath(), AreaColumns.COLUMNS, offices);
                break;
            }
            case MY_ROUTE_PLAN: {
                JSONObject routePlan = (JSONObject) data;
                JSONArray templates = routePlan.optJSONArray(Config.MY_ROUTE_PLAN_TEMPLATE.getReceiveJsonPara());
                // Each route plan table is replaced only when its array is present; a missing
                // array leaves that table as it was.
                if (templates != null) {
                    replaceRecords(accessor, Config.MY_ROUTE_PLAN_TEMPLATE.getPath(),
                            RouteTableColumns.INSTANCE.getCOLUMNS(), templates);
                }
                JSONArray schedules = routePlan.optJSONArray(Config.MY_ROUTE_PLAN_SCHEDULE.getReceiveJsonPara());
                if (schedules != null) {
                    replaceRecords(accessor, Config.MY_ROUTE_PLAN_SCHEDULE.getPath(),
                            ScheduleTableColumns.INSTANCE.getCOLUMNS(), schedules);
                }
                break;
            }
            case MY_TRUCK:
                replaceRecords(accessor, Config.MY_TRUCK.getPath(), UserCarColumns.COLUMNS, (JSONArray) data);
                myTruckReceived = true;
                break;
            case MY_TRAFFIC_AREA:
                replaceRecords(accessor, Config.MY_TRAFFIC_AREA.getPath(), UserDataColumns.COLUMNS, (JSONArray) data);
                break;
            // MY_ALL reaches this branch and writes nothing, as does any other type not named
            // above.
            default:
                break;
        }
    }

    /**
     * Clears the table's sent rows and then inserts the received records; every stored type except
     * MY_SPOT, MY_FOLDER and SPOT_HISTORY is written this way.
     */
    private static void replaceRecords(UserDataDBAccessor accessor, String tableName,
                                       app.db.ColumnDefinition[] columns, JSONArray records) {
        accessor.deleteAllSentRecords(tableName);
        accessor.insertRecordsFromJson(tableName, columns, records);
    }

    @Override
    public void onSuccess(final JSONObject result) {
        // DB writes run off the main thread; the next request is sent from there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (result != null) {
                        // types[index] still names this response's type because the next request
                        // is only issued below; a null result stores nothing but still advances
                        // the run.
                        store(types[index], result);
                    }
                    index++;
                    requestNext();
                } catch (JSONException | ClassCastException e) {
                    finish(false);
                }
            }
        }).start();
    }

    @Override
    public void onStartRequest() {
    }

    @Override
    public void onCancel() {
        // Any cancel or failure ends the whole run: the remaining types are not requested, and
        // data already stored for earlier types is kept.
        finish(false);
    }

    @Override
    public void onContentsFail(ContentsErrorValue errorValue) {
        finish(false);
    }

    @Override
    public void onHttpFail(HttpErrorStatus httpErrorStatus) {
        finish(false);
    }
}
