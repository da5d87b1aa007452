/*
 * Gives the app one shared entry point to its local user-data store: a disk database and an
 * in-memory database, chosen per table by the path entries in UserDataDBConsts.Config, plus a
 * UserDataRepository that handles the my-spot, folder and search-history records. Callers get the
 * single instance from getInstance, then save, query, count and delete spots, folders, history,
 * route plan templates and schedules, trucks, traffic areas and the office location. Rows carry
 * SEND and DEL flags that drive server sync. The build*EntryList methods gather rows still to
 * upload into an EntryListInfo whose key list and JSON list stay index-aligned. The setUpdated*
 * methods take that same EntryListInfo with the server's reply to clear SEND and store server
 * keys. A deletion either removes a never-uploaded row outright or sets DEL=1 so build*DeleteJson
 * can report it, and the merge and *ByJson methods write the server's view back into the tables.
 */
package com.sysazo.contents.db.userdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotCandidate;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate;
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData;
import com.sysazo.contents.data.gson.truckConnect.TruckConnectSpotJsonItem;
import com.sysazo.contents.data.internal.userdata.MyDataAddress;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.MyRoutePlan;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.MySpotAreaInfo;
import com.sysazo.contents.data.internal.userdata.MyTrafficArea;
import com.sysazo.contents.data.internal.userdata.MyTruck;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.util.UserDataSqlBuilder;
import com.sysazo.contents.util.SpotCategoryHelper;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.util.DateUtils;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.RemoteConfigUtils;
import com.sysazo.util.HyphenPairUtils;
import com.sysazo.util.StringUtils;

import dbhelper.SpotDistanceComparator;
import dbhelper.UserDataOnMemoryOpenHelper;
import dbhelper.UserDataOpenHelper;
import app.db.ColumnDefinition;
import app.db.schema.ScheduleTableColumns;
import app.db.schema.RouteTableColumns;
import app.db.schema.UserDataColumns;
import app.db.schema.UserCarColumns;
import logging.AppLog;
import app.quamerio.QuameRioCache;
import userdata.UserDataRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataDBAccessor {

    /**
     * The single shared accessor, created on the first getInstance call and kept in this static
     * field from then on.
     */
    private static UserDataDBAccessor instance = null;

    /**
     * Application context (see getInstance), used for string resources, the membership check in
     * getMyFolders and the car-image cache.
     */
    private final Context context;
    /**
     * Helper that selectHelper returns for tables not marked in-memory by their Config entry, and
     * for any table name Config does not list.
     */
    private final UserDataOpenHelper mainDbHelper;
    /**
     * Helper that selectHelper returns for tables whose Config entry reports isOnMemory.
     */
    private final UserDataOnMemoryOpenHelper inMemoryDbHelper;
    /**
     * Repository that the my-spot, folder and search-history methods delegate to instead of
     * issuing SQL here.
     */
    private final UserDataRepository recordStore;

    /**
     * Builds both helpers and the repository from the same context; a SQLiteOpenHelper does not
     * open its database until getReadableDatabase or getWritableDatabase is first called.
     */
    private UserDataDBAccessor(final Context context) {
        this.context = context;
        mainDbHelper = new UserDataOpenHelper(context);
        inMemoryDbHelper = new UserDataOnMemoryOpenHelper(context);
        recordStore = new UserDataRepository(context);
    }

    /**
     * Maps the current cursor row to a MyTrafficArea by column name, so the query's projection
     * must contain ID, SERVER_ID, NAME, CENTER_LON, CENTER_LAT and RADIUS; a column missing from
     * it gives index -1 and cannot be read.
     */
    private MyTrafficArea trafficAreaFromCursor(final Cursor c) {
        final MyTrafficArea trafficArea = new MyTrafficArea();
        trafficArea.id = c.getInt(c.getColumnIndex(UserDataDBConsts.Fields.ID.name()));
        trafficArea.serverId = c.getInt(c.getColumnIndex(UserDataDBConsts.Fields.SERVER_ID.name()));
        trafficArea.name = c.getString(c.getColumnIndex(UserDataDBConsts.Fields.NAME.name()));
        trafficArea.lon = c.getInt(c.getColumnIndex(UserDataDBConsts.Fields.CENTER_LON.name()));
        trafficArea.lat = c.getInt(c.getColumnIndex(UserDataDBConsts.Fields.CENTER_LAT.name()));
        trafficArea.radius = c.getInt(c.getColumnIndex(UserDataDBConsts.Fields.RADIUS.name()));
        return trafficArea;
    }

    /**
     * Maps the current row of a MY_TRUCK_T query to a MyTruck; the projections in
     * getTruckByUserCarId and getTrucks list every column read here.
     */
    private MyTruck truckFromCursor(final Cursor c) {
        final MyTruck myTruck = new MyTruck();
        myTruck.userCarId = c.getInt(c.getColumnIndex(UserDataDBConsts.Fields.USER_CAR_ID.name()));
        myTruck.name = c.getString(c.getColumnIndex("NAME"));
        myTruck.displayName = c.getString(c.getColumnIndex("DISPLAY_NAME"));
        myTruck.carId = c.getInt(c.getColumnIndex(UserDataDBConsts.Fields.CAR_ID.name()));
        myTruck.carType = c.getString(c.getColumnIndex("CAR_TYPE"));
        myTruck.height = c.getInt(c.getColumnIndex("HEIGHT"));
        myTruck.width = c.getInt(c.getColumnIndex("WIDTH"));
        myTruck.length = c.getInt(c.getColumnIndex("LENGTH"));
        myTruck.weight = c.getInt(c.getColumnIndex("WEIGHT"));
        // The dangerous-goods flag is stored as text and counts as true only when it is exactly
        // "1", so "0" and any other text both give false.
        myTruck.carryingDangerousGoods = c.getString(c.getColumnIndex("CARRYING_DANGEROUS_GOODS")).equals("1");
        myTruck.maxCapacity = c.getInt(c.getColumnIndex("MAX_CAPACITY"));
        myTruck.chargeDivision = c.getString(c.getColumnIndex("CHARGE_DIVISION"));
        myTruck.makerCode = c.getString(c.getColumnIndex("MAKER_CODE"));
        myTruck.makerName = c.getString(c.getColumnIndex("MAKER_NAME"));
        myTruck.model = c.getString(c.getColumnIndex("MODEL"));
        myTruck.carImagePath = c.getString(c.getColumnIndex(UserDataDBConsts.Fields.CAR_IMAGE_PATH.name()));
        return myTruck;
    }

    /**
     * Batch of rows gathered for upload, passed from a build*EntryList call to the matching
     * setUpdated* call; Serializable so the batch can be handed around as one object.
     */
    public static class EntryListInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * One JSON object per row to upload, in the order the rows were read.
         */
        public JSONArray mJsonList = new JSONArray();
        /**
         * Local row ids, index-aligned with mJsonList; the setUpdated* methods use index i of this
         * list to find the row for reply element i or for the reply with a matching key.
         */
        public ArrayList<Integer> mKeyList = new ArrayList<>();
    }

    /**
     * Outcome of the save methods; FAILED_ON_COUNT_MAX comes from saveMySpot and saveTrafficArea
     * when a record cap blocks an insert.
     */
    public enum Result {
        SUCCESS,
        FAILED,
        FAILED_ON_COUNT_MAX;
    }

    /**
     * Shared query behind every my-spot list and search: the caller's condition is wrapped and
     * combined with a not-deleted filter, the ORDER BY text comes from UserDataSqlBuilder, and the
     * whole WHERE/ORDER/LIMIT text goes to recordStore.findMySpotsByWhere. When currentLocation is
     * given, the rows are then re-sorted by distance in memory and cut to limit.
     */
    private ArrayList<MySpot> querySpots(String whereClause, MySpotConsts.SortType sortType, NTGeoLocation currentLocation, Integer limit) {
        final String sort = UserDataSqlBuilder.buildSortClause(sortType);
        String where = "";
        // The parentheses keep an OR chain from the caller, as in searchMySpots, under the
        // deleted-row filter: "A OR B" becomes "(A OR B) AND (DEL IS NULL OR DEL!=1)".
        if (whereClause != null) {
            where = "(" + whereClause + ") AND ";
        }
        String limitClause = "";
        // SQL LIMIT is left out for DISTANCE sorting because distance order only exists after the
        // in-memory sort; with limit 10 and 50 matches, all 50 are fetched and the first 10 kept
        // after sorting. DISTANCE without a location therefore applies no limit at all.
        if (limit != null && sortType != MySpotConsts.SortType.DISTANCE) {
            limitClause = " LIMIT " + limit;
        }

        String query;
        // This sort type also restricts the result to rows with EXTENSION_MY_SPOT = 1.
        if (sortType == MySpotConsts.SortType.REGISTER_TIME_IN_PREMIUM_PLUS_DESCENDING) {
            query = "WHERE " + where + "(DEL IS NULL OR DEL!=1) " +
                    "AND EXTENSION_MY_SPOT = 1 " +
                    "ORDER BY " + sort + limitClause;
        } else {
            query = "WHERE " + where + "(DEL IS NULL OR DEL!=1) " +
                    "ORDER BY " + sort + limitClause;
        }
        ArrayList<MySpot> results = recordStore.findMySpotsByWhere(query);

        // Any non-null location re-sorts the SQL result by distance from it, whatever order
        // sortType asked for.
        if (currentLocation != null) {
            Collections.sort(results, new SpotDistanceComparator(currentLocation.getLongitudeMillSec(), currentLocation.getLatitudeMillSec()));
            if (limit != null) {
                // Copies the sub-list so the result does not share storage with the full list;
                // Math.min keeps the end in range when fewer rows than the limit matched.
                results = new ArrayList<>(results.subList(0, Math.min(limit, results.size())));
            }
        }
        return results;
    }

    /**
     * Lists the key of every row with DEL=1 as a JSON object {jsonKey: value}, used to tell the
     * server which records were removed. treatAsInt chooses whether the key column is read as an
     * int or as text. An SQL error is logged and the array built so far, possibly empty, is
     * returned.
     */
    private JSONArray buildDeletedKeyJsonArray(final String tableName, final String columnName, final String jsonKey, final boolean treatAsInt) {
        final JSONArray resultList = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = selectHelper(tableName).getReadableDatabase().query(tableName,
                    new String[]{columnName},
                    UserDataDBConsts.Fields.DEL.name() + "=1",
                    null, null, null, null);
            // moveToFirst returns false for an empty result, so a table with no deleted rows
            // yields an empty array.
            for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
                JSONObject jsonData = new JSONObject();
                try {
                    if (treatAsInt) {
                        jsonData.put(jsonKey, cursor.getInt(0));
                    } else {
                        jsonData.put(jsonKey, cursor.getString(0));
                    }
                    // JSONObject.put with a null value removes the key, so a text key stored as
                    // NULL leaves the object empty and it is not added.
                    if (!jsonData.isNull(jsonKey)) {
                        resultList.put(jsonData);
                    }
                } catch (JSONException ignored) {
                }
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "buildMyDataDeleteJsonList failed");
        } finally {
            // Closes the cursor on every path, including after an SQL error.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * テーブル名に対応したヘルパークラスを取得する。
     *
     * @param tableName テーブル名
     * @return テーブルに対応したヘルパークラスを返す。該当なければDBヘルパーのインスタンスを返す。
     */
    private SQLiteOpenHelper selectHelper(final String tableName) {
        if (isOnMemoryTable(tableName)) {
            return inMemoryDbHelper;
        } else {
            return mainDbHelper;
        }
    }

    /**
     * クエリに渡す文字列のエスケープ処理 (シングルクォートを二つ重ね)
     */
    static String escapeQuotes(final String value) {
        // Doubling single quotes lets a value sit inside a '...' SQL literal: it's becomes it''s.
        // A null value throws NullPointerException.
        return value.replace("'", "''");
    }

    /**
     * Finds the Config entry whose path equals tableName exactly (compareTo returns 0) and returns
     * its in-memory flag; the first match wins, and an unknown name counts as a disk table.
     */
    private boolean isOnMemoryTable(final String tableName) {
        for (final UserDataDBConsts.Config config : UserDataDBConsts.Config.values()) {
            if (config.getPath().compareTo(tableName) == 0) {
                return config.isOnMemory();
            }
        }
        return false;
    }

    /**
     * Current time in the DATETIME_FOR_MY_DB format written to REGISTER_TIME and UPDATE_TIME; each
     * call reads the clock again, so two calls in one method can give different texts if the clock
     * moves between them.
     */
    private static String nowDateTimeText() {
        return DateUtils.formatNow(DateUtils.DateFormat.DATETIME_FOR_MY_DB);
    }

    /**
     * Reverses the natural order of the register-time text so the newest record comes first, as
     * long as the stored text sorts chronologically.
     */
    private static int compareByRegisterTimeDescending(final MySpot a, final MySpot b) {
        return b.registerTime.compareTo(a.registerTime);
    }

    /**
     * Creates the instance on first use from the application context, so the shared object never
     * holds on to an Activity; every later call ignores its context argument.
     */
    public static UserDataDBAccessor getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataDBAccessor(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True when the spot's position in the sorted list, as found by indexOf, is at or past count;
     * with count 3, the items at indexes 0, 1 and 2 are kept.
     */
    private static boolean isOutsideLimit(final ArrayList<MySpot> spots, final int count, final MySpot spot) {
        return spots.indexOf(spot) >= count;
    }

    /**
     * Reads every row with SEND=1 that is not deleted and turns it into a JSON object driven by
     * the column definitions, with the row's first column as the entry key. Columns with no
     * jsonKey, or marked skipInEntry, are left out of the JSON.
     */
    private EntryListInfo buildEntryListInfo(final String tableName, final ColumnDefinition[] columns) {
        EntryListInfo entryListInfo = new EntryListInfo();
        Cursor cursor = null;
        try {
            cursor = selectHelper(tableName).getReadableDatabase().query(tableName,
                    new String[]{"*"},
                    UserDataDBConsts.Fields.SEND.name() + "=1 AND (DEL IS NULL OR DEL != 1)", null, null, null, null);

            for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
                final JSONObject msg = new JSONObject();
                for (final ColumnDefinition column : columns) {
                    if (column.jsonKey == null || column.skipInEntry) {
                        continue;
                    }
                    try {
                        final int colIndex = cursor.getColumnIndex(column.columnName);
                        // Type 3 columns always take the row's first column, converted to decimal
                        // text, rather than their own column.
                        if (column.type == 3) {
                            msg.put(column.jsonKey, Integer.toString(cursor.getInt(0)));
                        } else {
                            // NULL values are left out of the JSON rather than sent as null.
                            if (!cursor.isNull(colIndex)) {
                                switch (column.type) {
                                    case 0:
                                        msg.put(column.jsonKey, cursor.getString(colIndex));
                                        break;
                                    case 1:
                                        msg.put(column.jsonKey, cursor.getInt(colIndex));
                                        break;
                                    // Type codes other than 0, 1 and 3 add nothing.
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (final JSONException | IllegalArgumentException e) {
                        AppLog.logError(e, "buildUserDataEntryJsonList failed");
                    }
                }
                // The key and the JSON are appended together, so both lists keep the same index
                // for the same row.
                entryListInfo.mKeyList.add(cursor.getInt(0));
                entryListInfo.mJsonList.put(msg);
            }
        } catch (final SQLiteException e) {
            AppLog.logError(e, "buildUserDataEntryJsonList failed");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entryListInfo;
    }

    /**
     * Skips null and zero-length values, so the column is left out of the insert or update
     * entirely instead of receiving an empty text.
     */
    static void putIfNotEmpty(final ContentValues values, final String key, final String value) {
        if (value != null && value.length() > 0) {
            values.put(key, value);
        }
    }

    /**
     * Applies a server reply to uploaded route-plan rows in one transaction. For each local id in
     * entryListInfo it finds the reply object whose key field parses to that id, clears SEND,
     * copies the reply's sendedColumnName value into appliKeyColumnName, and stores the local id
     * as APPLI_KEY text. Returns the number of rows updated, or -1 when a row has no reply or the
     * database fails.
     */
    private int markRoutePlansUpdated(final String tableName,
                                      final String sendedColumnName,
                                      final String appliKeyColumnName,
                                      final String key,
                                      final EntryListInfo entryListInfo,
                                      final JSONArray jsonList) {
        int updatedCount = 0;
        try {
            SQLiteDatabase dbConn = selectHelper(tableName).getWritableDatabase();
            // All updates in the batch commit or roll back together.
            dbConn.beginTransaction();
            try {
                for (int i = 0; i < entryListInfo.mKeyList.size(); i++) {
                    final int tableKey = entryListInfo.mKeyList.get(i);
                    try {
                        JSONObject jo = null;
                        // Each local id is searched for across the whole reply, so the reply's
                        // order does not matter; local id 12 matches the object whose key field
                        // holds "12".
                        for (int j = 0; j < jsonList.length(); j++) {
                            jo = jsonList.getJSONObject(j);
                            if (tableKey == Integer.parseInt(jo.getString(key))) {
                                break;
                            }
                            jo = null;
                        }
                        // Returning before setTransactionSuccessful makes the finally block roll
                        // back every update already made in this batch.
                        if (jo == null) {
                            // 対応するレスポンスが無ければ反映せずに失敗とする
                            return -1;
                        }
                        final ContentValues values = new ContentValues();
                        values.put(UserDataDBConsts.Fields.SEND.name(), 0);
                        values.put(appliKeyColumnName, jo.getString(sendedColumnName));
                        values.put(UserDataDBConsts.Fields.APPLI_KEY.name(), Integer.toString(tableKey));

                        updatedCount += dbConn.update(tableName,
                                values,
                                UserDataDBConsts.Fields.ID.name() + "=" + tableKey, null);
                    } catch (JSONException e) {
                        AppLog.logError(e, "setUpdatedMyRoutePlanByInfoList failed");
                    }
                }
                dbConn.setTransactionSuccessful();
            } finally {
                dbConn.endTransaction();
            }
        } catch (SQLiteException e) {
            // -1 also covers a database that could not be opened or a transaction that failed.
            return -1;
        }

        return updatedCount;
    }

    /**
     * 指定県コード/市区村コードに一致するマイスポットの取得
     *
     * @param provinceCode 県コード
     * @param cityCode     市区村コード
     * @return 指定県コード/市区村コードに一致するマイスポット
     */
    public ArrayList<MySpot> queryMySpotsByAddress(final String provinceCode, final String cityCode, final MySpotConsts.SortType sortType, final NTGeoLocation currentLocation) {
        final String where;
        // An empty province selects spots with no province and no city code; otherwise both codes
        // must match exactly. The codes are placed through the String.format positions %1$s and
        // %2$s, and the empty-province text has no positions, so its arguments are ignored.
        if (TextUtils.isEmpty(provinceCode)) {
            where = "(DEL IS NULL OR DEL!=1)" +
                    " AND (PROVINCE_CODE IS NULL OR PROVINCE_CODE='')" +
                    " AND (ADMIN_JIS_CODE IS NULL OR ADMIN_JIS_CODE='')";
        } else {
            where = "(DEL IS NULL OR DEL!=1)" +
                    " AND PROVINCE_CODE='%1$s'" +
                    " AND ADMIN_JIS_CODE='%2$s'" +
                    " AND (PROVINCE_CODE IS NOT NULL)" +
                    " AND (ADMIN_JIS_CODE IS NOT NULL)";
        }

        return querySpots(String.format(where, provinceCode, cityCode), sortType, currentLocation, null);
    }

    /**
     * マイスポットを差し替える
     *
     * @param jsonArray マイスポットのJSON一覧
     */
    public void insertMySpotsFromJson(final JSONArray jsonArray) {
        // Replaces all local spots with the server list: Gson parses the array, each existing
        // spot's appliReferenceTime is remembered by key, the table is cleared, and each parsed
        // spot is updated or inserted with its old reference time put back.
        try {
            final Gson gson = new Gson();
            final ArrayList<MySpot> mySpots = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<MySpot>>() {
            }.getType());

            // Reference times are held only locally, so they are captured before clearMySpots; a
            // spot whose key was not stored before gets null.
            HashMap<String, String> referenceTimeMapMySpot = new HashMap<>();
            for (MySpot mySpot : recordStore.getMySpotAll()) {
                referenceTimeMapMySpot.put(mySpot.key, mySpot.appliReferenceTime);
            }
            clearMySpots();

            for (MySpot mySpot : mySpots) {
                mySpot.appliReferenceTime = referenceTimeMapMySpot.get(mySpot.key);
                // The key is looked up again after the clear: the row is updated if the repository
                // still reports an id, and inserted otherwise.
                int id = recordStore.getMySpotIdByKey(mySpot.key);
                if (id != -1) {
                    mySpot.id = id;
                    recordStore.updateMySpot(mySpot);
                } else {
                    recordStore.insertMySpot(mySpot);
                }
            }
        } catch (final Exception e) {
            AppLog.logError(e, "insertRecordsFromJsonArray failed");
        }
    }

    /**
     * フォルダIDに一致するマイスポットの取得
     *
     * @param folderId           フォルダID
     * @param extensionMyFolder  plusフォルダ
     * @param currentLocation 現在地による距離ソート時に指定
     * @return フォルダIDに一致するマイスポット
     */
    public ArrayList<MySpot> queryMySpotsByFolder(final String folderId, final boolean extensionMyFolder, final MySpotConsts.SortType sortType, final NTGeoLocation currentLocation) {
        // folderId goes into the SQL without quotes, and the extension flag becomes 1 or 0.
        final String plusFolder = extensionMyFolder ? "1" : "0";
        return querySpots(UserDataDBConsts.Fields.FOLDER_ID.name() + "=" + folderId +
                " AND " + UserDataDBConsts.Fields.EXTENSION_MY_FOLDER.name() + "=" + plusFolder +
                " AND (DEL IS NULL OR DEL != 1)", sortType, currentLocation, null);
    }

    /**
     * 検索履歴を差し替える
     */
    public void insertSpotHistoriesFromJson(final JSONArray jsonArray) {
        // Same replace-all flow as insertMySpotsFromJson, with no local field carried over.
        try {
            final Gson gson = new Gson();
            final ArrayList<SpotHistory> SpotHistories = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<SpotHistory>>() {
            }.getType());
            clearSpotHistories();
            for (SpotHistory SpotHistory : SpotHistories) {
                int id = recordStore.getSpotHistoryIdByKey(SpotHistory.key);
                if (id != -1) {
                    SpotHistory.recordId = id;
                    recordStore.updateSpotHistory(SpotHistory);
                } else {
                    recordStore.insertSpotHistory(SpotHistory);
                }
            }
        } catch (final Exception e) {
            AppLog.logError(e, "insertRecordsFromJsonArray failed");
        }
    }

    public int deleteRoutePlans(final Boolean removeTemplate, final Boolean removeSchedule) {
        // With both flags false no table is touched and 0 is returned; a null flag throws
        // NullPointerException when unboxed.
        if ((removeTemplate || removeSchedule) == false) {
            return 0;
        }
        int deleteCount = 0;
        // The two deletes are not in one transaction, so if the second fails the first stays done
        // and -1 is returned.
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            if (removeTemplate) {
                deleteCount += dbConn.delete("MY_ROUTE_PLAN_TEMPLATE_T", null, null);
            }
            if (removeSchedule) {
                deleteCount += dbConn.delete("MY_ROUTE_PLAN_SCHEDULE_T", null, null);
            }
        } catch (SQLiteException e) {
            return -1;
        }
        return deleteCount;
    }

    /**
     * マイスポット名/住所/電話番号/自由入力メモで検索する
     */
    public ArrayList<MySpot> searchMySpots(final String query, MySpotConsts.SortType sortType, final NTGeoLocation currentLocation) {
        // Quotes are escaped before building LIKE '%...%' patterns; % and _ typed by the user
        // still act as LIKE wildcards. Searching it's matches any spot whose name, address, phone
        // or note contains that text.
        final String phrase = escapeQuotes(query);
        final String where = UserDataDBConsts.Fields.NAME.name() + " LIKE '%" + phrase + "%'" +
                " OR " + UserDataDBConsts.Fields.ADDRESS.name() + " LIKE '%" + phrase + "%'" +
                " OR " + UserDataDBConsts.Fields.TEL.name() + " LIKE '%" + phrase + "%'" +
                " OR " + UserDataDBConsts.Fields.NOTE.name() + " LIKE '%" + phrase + "%'";
        return querySpots(where, sortType, currentLocation, null);
    }

    public int countSpotsByIds(int firstId, int secondId) {
        return recordStore.updateMyFolderDispList(firstId, secondId);
    }

    public int countMyFolders() {
        return recordStore.countMyFolderAll();
    }

    /**
     * マイスポット名/住所/電話番号/自由入力メモで検索、ソートする<br>
     * 但し、県コード/市区村コードを指定したマイスポットに絞り込む
     *
     * @param query        検索文字列
     * @param provinceCode 県コード
     * @param cityCode     市区村コード
     * @param sortType     ソート種別
     * @return マイスポット検索、ソート結果を返す
     */
    public ArrayList<MySpot> searchMySpotsInProvince(final String query, final String provinceCode, final String cityCode,
                                                     final MySpotConsts.SortType sortType, NTGeoLocation currentLocation) {
        final String phrase = escapeQuotes(query);
        String templateWhere = "(DEL IS NULL OR DEL!=1)" +
                " AND (NAME LIKE '%@1%' OR ADDRESS LIKE '%@1%' OR TEL LIKE '%@1%' OR NOTE LIKE '%@1%')";

        String where;
        // Province "00" counts as no province, matching spots whose province is NULL, empty or
        // "00" and whose city code is NULL or empty.
        if (TextUtils.isEmpty(provinceCode) || provinceCode.equals("00")) {
            where = templateWhere +
                    " AND (PROVINCE_CODE IS NULL OR PROVINCE_CODE='' OR PROVINCE_CODE='00')" +
                    " AND (ADMIN_JIS_CODE IS NULL OR ADMIN_JIS_CODE='')";
            where = where.replace("@1", phrase);
        } else {
            where = templateWhere +
                    " AND PROVINCE_CODE='@2'" +
                    " AND ADMIN_JIS_CODE='@3'" +
                    " AND (PROVINCE_CODE IS NOT NULL)" +
                    " AND (ADMIN_JIS_CODE IS NOT NULL)";
            where = where.replace("@1", phrase);
            where = where.replace("@2", provinceCode);
            where = where.replace("@3", cityCode);
        }
        return querySpots(where, sortType, currentLocation, null);
    }

    /**
     * Schedule replies are matched by their "appliKey" value, and their "id" value is written to
     * the KEY column.
     */
    public int setUpdatedRoutePlanSchedules(final EntryListInfo entryListInfo, final JSONArray jsonArray) {
        final String key = "appliKey";
        return markRoutePlansUpdated("MY_ROUTE_PLAN_SCHEDULE_T",
                "id", UserDataDBConsts.Fields.KEY.name(), key, entryListInfo, jsonArray);

    }

    /**
     * マイスポット関連のDBレコード数を返す。
     *
     * @return 個数を返す
     */
    public int countSpotRecords() {
        // Adds the repository's spot count to its total folder count.
        int count = 0;
        count += recordStore.countMySpots();
        count += recordStore.countMyFolderAll();
        return count;
    }

    /**
     * フォルダ内でマイスポット名/住所/電話番号/自由入力メモで検索する
     */
    public ArrayList<MySpot> searchMySpotsInFolder(final String query,
                                                   final String folderId,
                                                   final boolean extensionMyFolder,
                                                   final MySpotConsts.SortType sortType,
                                                   final NTGeoLocation currentLocation) {
        final String phrase = escapeQuotes(query);
        String where = "";

        // An empty folderId means uncategorized: FOLDER_ID is NULL or empty, or '0' outside the
        // extension folders.
        if (TextUtils.isEmpty(folderId)) {
            // 未分類の場合
            where = "(" +
                    "FOLDER_ID IS NULL " +
                    "OR FOLDER_ID='' " +
                    "OR (FOLDER_ID='0' AND EXTENSION_MY_FOLDER=0)" +
                    ")" +
                    " AND (DEL IS NULL OR DEL!=1)" +
                    " AND (NAME LIKE '%@1%' OR ADDRESS LIKE '%@1%' OR TEL LIKE '%@1%' OR NOTE LIKE '%@1%')";
            where = where.replace("@1", phrase);
        } else {
            String template = "(DEL IS NULL OR DEL!=1)" +
                    " AND (NAME LIKE '%@1%' OR ADDRESS LIKE '%@1%' OR TEL LIKE '%@1%' OR NOTE LIKE '%@1%')" +
                    " AND (FOLDER_ID='@2' AND EXTENSION_MY_FOLDER=@3)";
            where = template
                    .replace("@1", phrase)
                    .replace("@2", folderId)
                    .replace("@3", extensionMyFolder ? "1" : "0");
        }
        return querySpots(where, sortType, currentLocation, null);
    }

    /**
     * Template replies are matched by their "appliKey" value, and their "key" value is written to
     * the KEY column.
     */
    public int setUpdatedRoutePlanTemplates(final EntryListInfo entryListInfo, final JSONArray jsonArray) {
        final String key = "appliKey";
        return markRoutePlansUpdated("MY_ROUTE_PLAN_TEMPLATE_T",
                "key", UserDataDBConsts.Fields.KEY.name(), key, entryListInfo, jsonArray);
    }

    /**
     * 全マイデータの削除
     */
    public int deleteAllMyData() {
        // Clears histories, folders and spots through the repository, then six disk tables. The
        // steps are separate, so an SQLiteException partway returns -1 with the earlier deletions
        // kept; otherwise the sum of removed rows is returned.
        int deletedCount = 0;
        try {
            final SQLiteDatabase mainDb = mainDbHelper.getWritableDatabase();
            final SQLiteDatabase memoryDb = inMemoryDbHelper.getWritableDatabase();

            deletedCount += recordStore.deleteAllSpotHistories();
            deletedCount += recordStore.deleteAllMyFolders();
            deletedCount += recordStore.deleteAllMySpots();

            deletedCount += mainDb.delete("MY_OFFICE_T", null, null);
            deletedCount += mainDb.delete("USERROUTE_T", null, null);
            deletedCount += mainDb.delete("MY_ROUTE_PLAN_TEMPLATE_T", null, null);
            deletedCount += mainDb.delete("MY_ROUTE_PLAN_SCHEDULE_T", null, null);
            deletedCount += mainDb.delete("MY_TRUCK_T", null, null);
            deletedCount += mainDb.delete("MY_TRAFFIC_AREA_T", null, null);
        } catch (SQLiteException e) {
            return -1;
        }
        return deletedCount;
    }

    /**
     * Pairs entryListInfo with the server reply by position, so reply element i must answer the
     * spot at mKeyList index i. Each spot receives its server "key" and shouldSend false through
     * updateMySpot, and the repository's update counts are summed.
     */
    public int setUpdatedMySpots(final EntryListInfo entryListInfo, final JSONArray jsonArray) {
        int updatedCount = 0;
        for (int i = 0; i < entryListInfo.mKeyList.size(); i++) {
            final int tableKey = entryListInfo.mKeyList.get(i);
            try {
                final JSONObject jo = jsonArray.getJSONObject(i);

                final MySpot mySpot = new MySpot();
                mySpot.id = tableKey;
                mySpot.shouldSend = false;
                mySpot.key = jo.getString("key");
                updatedCount += recordStore.updateMySpot(mySpot);

            } catch (JSONException e) {
                AppLog.logError(e, "setUpdateMySpotByInfoList failed");
            }
        }

        return updatedCount;
    }

    public int clearMyFolders() {
        return recordStore.deleteAllMyFolders();
    }

    /**
     * マイスポットの名前と緯度経度から検索する
     *
     * @param mySpot マイスポット
     * @return 検索結果(名前が無ければ-1)
     */
    public int findMySpotIdByNameAndLocation(MySpot mySpot) {
        if (mySpot.name == null) {
            return -1;
        }
        return recordStore.getMySpotId(mySpot.name, mySpot.lon, mySpot.lat);
    }

    /**
     * Stamps the spot's reference time with the current time through the repository.
     */
    public int updateRecordTimestamp(final int id) {
        return recordStore.updateMySpotReferenceTime(id, nowDateTimeText());
    }

    /**
     * マイスポットのクリア
     *
     * @return 削除件数を返す
     */
    public int clearMySpots() {
        return recordStore.deleteAllMySpots();
    }

    /**
     * Converts each spot to ContentValues; any exception makes the result null, so callers can
     * tell a failure from an empty list.
     */
    public ArrayList<ContentValues> getAllMySpotValues(final MySpotConsts.SortType sortType, final NTGeoLocation currentLocation) {
        final ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            final ArrayList<MySpot> list = getAllMySpots(sortType, currentLocation);
            for (final MySpot item : list) {
                cvList.add(item.convertToContentValues());
            }
        } catch (Exception e) {
            return null;
        }
        return cvList;
    }

    /**
     * トラック画像の更新
     *
     * @param userCarId 車種ID
     * @param path      画像Path
     * @return 更新結果を返す
     */
    public Result updateTruckCarImagePath(int userCarId, final String path) {
        // Ids below 1 are rejected without querying.
        if (userCarId < 1) {
            return Result.FAILED;
        }

        final String where = UserDataDBConsts.Fields.USER_CAR_ID.name() + "=" + userCarId;

        final ContentValues values = new ContentValues();
        values.put(UserDataDBConsts.Fields.CAR_IMAGE_PATH.name(), path);

        // Only the image path changes; SEND is left as it was, so this edit is not queued for
        // upload.
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            final int updateCount = dbConn.update("MY_TRUCK_T", values, where, null);
            if (updateCount > 0) {
                return Result.SUCCESS;
            } else {
                return Result.FAILED;
            }
        } catch (SQLiteException e) {
            return Result.FAILED;
        }
    }

    /**
     * Deletes every row not waiting for upload, that is, where SEND is NULL or anything other than
     * 1; rows with SEND=1 remain. Errors are only logged.
     */
    public void deleteAllSentRecords(final String tableName) {
        try {
            final SQLiteDatabase dbConn = selectHelper(tableName).getWritableDatabase();
            dbConn.delete(tableName,
                    UserDataDBConsts.Fields.SEND.name() + " IS NULL " +
                            "OR " + UserDataDBConsts.Fields.SEND.name() + " != 1", null);
        } catch (SQLiteException e) {
            AppLog.logError(e, "deleteAllSentRecords failed");
        }
    }

    /**
     * Same null-on-failure conversion as getAllMySpotValues, over queryMySpotsByAddress.
     */
    public ArrayList<ContentValues> getMySpotValuesByAddress(final String provinceCode, final String cityCode,
                                                             final MySpotConsts.SortType sortType, final NTGeoLocation currentLocation) {
        final ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            final ArrayList<MySpot> list = queryMySpotsByAddress(provinceCode, cityCode, sortType, currentLocation);
            for (final MySpot item : list) {
                cvList.add(item.convertToContentValues());
            }
        } catch (Exception e) {
            return null;
        }
        return cvList;
    }

    /**
     * 職場の登録、更新(1件のみ保存可能なので既存を削除してから登録する)
     */
    public boolean updateOffice(final String homeName, final int tokyoWorldX, final int tokyoWorldY, final String zipCode, final String addressCode) {
        // The delete and the insert share one transaction, so the table holds at most one office
        // row and a failed insert rolls back to the previous office.
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            dbConn.beginTransaction();
            try {
                dbConn.delete("MY_OFFICE_T", null, null);
                final ContentValues values = new ContentValues();
                // AREA_NAME always gets the fixed workplace label; the caller's homeName goes to
                // CLASS_NAME, which getMyOffice reads back as addressName.
                putIfNotEmpty(values, UserDataDBConsts.Fields.AREA_NAME.name(), "職場");
                values.put(UserDataDBConsts.Fields.AREA_LON.name(), tokyoWorldX);
                values.put(UserDataDBConsts.Fields.AREA_LAT.name(), tokyoWorldY);
                putIfNotEmpty(values, UserDataDBConsts.Fields.ZIP_CODE.name(), zipCode);
                putIfNotEmpty(values, UserDataDBConsts.Fields.CLASS_NAME.name(), homeName);
                putIfNotEmpty(values, UserDataDBConsts.Fields.AREA_CODE.name(), addressCode);
                values.put(UserDataDBConsts.Fields.REGISTER_TIME.name(), nowDateTimeText());
                values.put(UserDataDBConsts.Fields.UPDATE_TIME.name(), nowDateTimeText());
                // Returning false before setTransactionSuccessful also undoes the delete.
                if (dbConn.insert("MY_OFFICE_T", null, values) == -1) {

                    return false;
                }
                dbConn.setTransactionSuccessful();
            } finally {
                dbConn.endTransaction();
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "updateOffice failed");
            return false;
        }
        return true;
    }

    public int clearSpotHistories() {
        return recordStore.deleteAllSpotHistories();
    }

    /**
     * Same null-on-failure conversion as getAllMySpotValues, over queryMySpotsByFolder.
     */
    public ArrayList<ContentValues> getMySpotValuesByFolder(final String folderId, final boolean extensionMyFolder,
                                                            final MySpotConsts.SortType sortType, final NTGeoLocation currentLocation) {
        final ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            final ArrayList<MySpot> list = queryMySpotsByFolder(folderId, extensionMyFolder, sortType, currentLocation);
            for (final MySpot item : list) {
                cvList.add(item.convertToContentValues());
            }
        } catch (Exception e) {
            return null;
        }
        return cvList;

    }

    /**
     * Same index-paired update as setUpdatedMySpots, applied to search-history records by
     * recordId.
     */
    public int setUpdatedSpotHistories(final EntryListInfo entryListInfo, final JSONArray jsonArray) {
        int updatedCount = 0;
        for (int i = 0; i < entryListInfo.mKeyList.size(); i++) {
            final int tableKey = entryListInfo.mKeyList.get(i);
            try {
                final JSONObject jo = jsonArray.getJSONObject(i);

                final SpotHistory SpotHistory = new SpotHistory();
                SpotHistory.recordId = tableKey;
                SpotHistory.shouldSend = false;
                SpotHistory.key = jo.getString("key");
                updatedCount += recordStore.updateSpotHistory(SpotHistory);

            } catch (JSONException e) {
                AppLog.logError(e, "setUpdateMySpotByInfoList failed");
            }
        }

        return updatedCount;
    }

    public int countMySpots() {
        return recordStore.countMySpots();
    }

    /**
     * Same null-on-failure conversion as getAllMySpotValues, over searchMySpots.
     */
    public ArrayList<ContentValues> getMySpotValuesBySearch(final String query, final MySpotConsts.SortType sortType, final NTGeoLocation currentLocation) {
        final ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            final ArrayList<MySpot> list = searchMySpots(query, sortType, currentLocation);
            for (final MySpot item : list) {
                cvList.add(item.convertToContentValues());
            }
        } catch (Exception e) {
            return null;
        }
        return cvList;
    }

    /**
     * 本フォルダ、plusフォルダのデータ削除
     *
     * @param key               フォルダID
     * @param extensionMyFolder plusフォルダ
     * @return 削除件数
     */
    public int deleteMyFolder(String key, boolean extensionMyFolder) {
        return recordStore.markMyFolderDeletedByName(key, extensionMyFolder);
    }

    /**
     * Same null-on-failure conversion as getAllMySpotValues, over searchMySpotsInProvince.
     */
    public ArrayList<ContentValues> getMySpotValuesInProvince(final String query, final String provinceCode, final String cityCode,
                                                              final MySpotConsts.SortType sortType, final NTGeoLocation currentLocation) {
        final ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            final ArrayList<MySpot> list = searchMySpotsInProvince(query, provinceCode, cityCode, sortType, currentLocation);
            for (final MySpot item : list) {
                cvList.add(item.convertToContentValues());
            }
        } catch (Exception e) {
            return null;
        }
        return cvList;
    }

    /**
     * First asks the repository to delete the spot as an unsent record; if that reports 0 or less,
     * marks the spot deleted instead so the removal can be reported. Returns the count from
     * whichever step ran last.
     */
    public int resolveRecordId(int recordId) {
        int id = recordStore.deleteUnsentMySpotById(recordId);
        if (id <= 0) {
            id = recordStore.markMySpotDeletedById(recordId);
        }
        return id;
    }

    /**
     * Same null-on-failure conversion as getAllMySpotValues, over searchMySpotsInFolder.
     */
    public ArrayList<ContentValues> getMySpotValuesBySearchInFolder(final String query, final String folderId, final boolean extensionMyFolder, final MySpotConsts.SortType sortType, final NTGeoLocation currentLocation) {
        final ArrayList<ContentValues> cvList = new ArrayList<>();
        try {
            final ArrayList<MySpot> list = searchMySpotsInFolder(query, folderId, extensionMyFolder, sortType, currentLocation);
            for (final MySpot item : list) {
                cvList.add(item.convertToContentValues());
            }
        } catch (Exception e) {
            return null;
        }
        return cvList;
    }

    /**
     * Same two-step rule as resolveRecordId, for the spots in the folder given by id and the
     * extension flag.
     */
    public int resolveFolderRecordId(String id, boolean pulsFlg) {
        int contactCnt = recordStore.deleteMySpotsInFolder(id, pulsFlg);
        if (contactCnt <= 0) {
            contactCnt = recordStore.markMySpotsDeletedInFolder(id, pulsFlg);
        }
        return contactCnt;
    }

    /**
     * Returns the non-deleted areas, most recently updated first; an empty table and a database
     * error both give null rather than an empty list.
     */
    public ArrayList<MyTrafficArea> getTrafficAreas() {
        Cursor c = null;
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getReadableDatabase();
            final String[] keys = "ID,NAME,SERVER_ID,NAME,CENTER_LON,CENTER_LAT,RADIUS".split(",");
            c = dbConn.query("MY_TRAFFIC_AREA_T",
                    keys, "(DEL IS NULL OR DEL != 1)",
                    null, null, null, "datetime(UPDATE_TIME) DESC");
            if (c == null) {
                return null;
            }
            boolean hasNext = c.moveToFirst();
            int keyCount = c.getCount();
            if (keyCount < 1) {
                return null;
            }
            ArrayList<MyTrafficArea> results = new ArrayList<>(keyCount);
            while (hasNext) {
                results.add(trafficAreaFromCursor(c));
                hasNext = c.moveToNext();
            }
            return results;
        } catch (SQLiteException e) {
            return null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Builds an ID condition and passes KEY as the column that must be NULL for the hard-delete
     * branch of markRecordDeleted, so only rows with no server key disappear outright.
     */
    public int deleteRecordById(String tableName, int recordId) {
        return markRecordDeleted(tableName, UserDataDBConsts.Fields.ID.name() + "=" + Integer.toString(recordId), UserDataDBConsts.Fields.KEY.name());
    }

    /**
     * Returns the first non-deleted truck with this user car id, or null when none matches or the
     * database fails.
     */
    public MyTruck getTruckByUserCarId(int userCarId) {
        Cursor c = null;
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getReadableDatabase();
            final String[] keys = "USER_CAR_ID,NAME,DISPLAY_NAME,CAR_ID,CAR_TYPE,HEIGHT,WIDTH,LENGTH,WEIGHT,MAX_CAPACITY,CARRYING_DANGEROUS_GOODS,CHARGE_DIVISION,MAKER_CODE,MAKER_NAME,MODEL,CAR_IMAGE_PATH,DEL,SEND".split(",");
            String where = UserDataDBConsts.Fields.USER_CAR_ID.name() + "=" + userCarId;
            final String whereClause = where + " and (DEL IS NULL OR DEL != 1)";
            c = dbConn.query("MY_TRUCK_T",
                    keys, whereClause, null, null, null, null);
            if (c == null) {
                return null;
            }
            boolean hasNext = c.moveToFirst();
            final int keyCount = c.getCount();
            if (keyCount < 1) {
                return null;
            }
            if (hasNext) {
                return truckFromCursor(c);
            }
        } catch (SQLiteException e) {
            return null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Deletes or soft-deletes the rows matched by id, which is a full SQL condition rather than a
     * bare id. Rows still queued for upload (SEND=1, DEL not 1) and, when key is given, with that
     * column NULL are removed outright. Otherwise the matched rows get DEL=1 and SEND=1 so a
     * build*DeleteJson call reports them. Returns the rows affected; 0 also means nothing was
     * committed.
     */
    public int markRecordDeleted(String tableName, String id, String key) {
        // key names a column that must be NULL for a row to be removed outright; null skips that
        // test.
        final String keyCondition = (key != null ? " AND " + key + " IS NULL" : "");
        int rowsAffected = 0;
        try {
            SQLiteDatabase dbConn = selectHelper(tableName).getWritableDatabase();
            dbConn.beginTransaction();
            try {
                // In SQL, DEL!=1 is not true when DEL is NULL, so rows with a NULL DEL never take
                // the hard-delete branch.
                rowsAffected = dbConn.delete(tableName, id +
                                " AND " + UserDataDBConsts.Fields.SEND.name() + "=1" +
                                " AND " + UserDataDBConsts.Fields.DEL.name() + "!=1" +
                                keyCondition,
                        null);
                // A row with SEND=0 deletes nothing above, so this update marks it DEL=1, SEND=1
                // and 1 is returned.
                if (rowsAffected <= 0) {
                    final ContentValues values = new ContentValues();
                    values.put(UserDataDBConsts.Fields.DEL.name(), 1);
                    values.put(UserDataDBConsts.Fields.SEND.name(), 1);
                    rowsAffected = dbConn.update(tableName, values, id, null);
                }
                // Committing only on a positive count lets the transaction roll back when neither
                // step matched a row.
                if (rowsAffected > 0) {
                    dbConn.setTransactionSuccessful();
                }
            } finally {
                dbConn.endTransaction();
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "deleteMarkRecord failed");
        }
        return rowsAffected;
    }

    /**
     * Same null-when-empty contract as getTrafficAreas; with no ORDER BY, the row order is not
     * specified.
     */
    public ArrayList<MyTruck> getTrucks() {
        Cursor c = null;
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getReadableDatabase();
            final String[] keys = "USER_CAR_ID,NAME,DISPLAY_NAME,CAR_ID,CAR_TYPE,HEIGHT,WIDTH,LENGTH,WEIGHT,MAX_CAPACITY,CARRYING_DANGEROUS_GOODS,CHARGE_DIVISION,MAKER_CODE,MAKER_NAME,MODEL,CAR_IMAGE_PATH,DEL,SEND".split(",");
            final String where = "(DEL IS NULL OR DEL != 1)";
            c = dbConn.query("MY_TRUCK_T", keys, where, null, null, null, null);
            if (c == null) {
                return null;
            }
            boolean hasNext = c.moveToFirst();
            final int keyCount = c.getCount();
            if (keyCount < 1) {
                return null;
            }

            final ArrayList<MyTruck> results = new ArrayList<>(keyCount);
            while (hasNext) {
                results.add(truckFromCursor(c));
                hasNext = c.moveToNext();
            }
            return results;
        } catch (SQLiteException e) {
            return null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    public int deleteMySpotById(int id) {
        return recordStore.markSpotHistoryDeletedById(id);
    }

    /**
     * Reads the first office row; the area name is not taken from the row but set to the fixed
     * workplace label, and CLASS_NAME becomes addressName.
     */
    public MyOffice getMyOffice() {
        final SQLiteDatabase dbConn = mainDbHelper.getReadableDatabase();
        MyOffice myAddress = new MyOffice();
        Cursor cursor = null;
        try {
            cursor = dbConn.query("MY_OFFICE_T", new String[]{
                            UserDataDBConsts.Fields.AREA_NAME.name(), UserDataDBConsts.Fields.AREA_LON.name(),
                            UserDataDBConsts.Fields.AREA_LAT.name(), UserDataDBConsts.Fields.CLASS_NAME.name()},
                    null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    myAddress.areaName = "職場";
                    // Columns are read by projection position: 1 is AREA_LON, 2 is AREA_LAT, 3 is
                    // CLASS_NAME.
                    myAddress.areaLat = cursor.getInt(2);
                    myAddress.areaLon = cursor.getInt(1);
                    myAddress.addressName = cursor.getString(3);
                }
            }
        } catch (SQLiteException e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // A zero latitude or longitude is reported as no office.
        if (myAddress.areaLat == 0 || myAddress.areaLon == 0) {
            return null;
        }

        return myAddress;
    }

    /**
     * Each element must have "folderId" and a boolean "extensionMyFolder"; a malformed element is
     * logged and skipped, and the repository's counts are summed.
     */
    public int deleteFoldersByJson(final JSONArray jsonArray) {
        int delCounter = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                final JSONObject jo = jsonArray.getJSONObject(i);
                final String tableKey = jo.getString("folderId");
                final boolean plus = jo.getBoolean("extensionMyFolder");
                delCounter += recordStore.deleteMyFolderByName(tableKey, plus);
            } catch (JSONException e) {
                AppLog.logError(e, "deleteMyFolderByJsonList failed");
            }
        }
        return delCounter;
    }

    /**
     * Counts only non-extension folders (flag false).
     */
    public int countMyFolderRecords() {
        return recordStore.countMyFolders(false);
    }

    public int deleteRoutePlanScheduleById(int id) {
        return deleteRecordById("MY_ROUTE_PLAN_SCHEDULE_T", id);
    }

    /**
     * The code and name used for spots without an address come from string resources and are
     * passed to the repository.
     */
    public ArrayList<MySpotAreaInfo> getUnregisteredAddressAreas() {
        final String provinceCode = context.getString(R.string.user_data_my_address_unregistered_province_code);
        final String provinceName = context.getString(R.string.user_data_my_address_unregistered_name);
        return recordStore.getUnregisteredMySpotAreas(provinceCode, provinceName);
    }

    /**
     * Removes schedules whose SCHEDULE_TIME is earlier than now, comparing both sides through
     * SQLite datetime() so they compare as times; a SCHEDULE_TIME that datetime() cannot parse
     * yields NULL and that row is kept.
     */
    public int deleteExpiredSchedules(final Date now) {
        int deleteCounter = 0;
        try {
            SQLiteDatabase dbConn = selectHelper("MY_ROUTE_PLAN_SCHEDULE_T").getWritableDatabase();
            dbConn.beginTransaction();
            try {
                String dateTimeStr = DateUtils.formatDate(now, DateUtils.DateFormat.DATETIME_UNIT_SECOND2);
                String scheduleTimeColumn = UserDataDBConsts.Fields.SCHEDULE_TIME.name();
                StringBuilder updateWhere = new StringBuilder();
                updateWhere.append("datetime(")
                        .append(scheduleTimeColumn).append(") < datetime('")
                        .append(dateTimeStr).append("')");
                deleteCounter = dbConn.delete("MY_ROUTE_PLAN_SCHEDULE_T", updateWhere.toString(), null);
                // Commits only when something was deleted; with no match the transaction is just
                // ended.
                if (deleteCounter > 0) {
                    dbConn.setTransactionSuccessful();
                }
            } finally {
                dbConn.endTransaction();
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "deleteMarkRecord failed");
        }
        return deleteCounter;
    }

    /**
     * Gathers the spots of every folder the repository reports as displayed, orders them newest
     * registration first, and keeps at most the remote-config limit; a limit of 100 with 130 spots
     * leaves the 100 newest.
     */
    public ArrayList<MySpot> getSpotsForMapIcon() {
        ArrayList<MyFolder> folders = recordStore.getDisplayedMyFolders();
        ArrayList<Pair<String, Boolean>> folderKeys = new ArrayList<>();
        for (MyFolder folder : folders) {
            folderKeys.add(new Pair<>(folder.folderId, folder.extensionMyFolder));
        }
        final ArrayList<MySpot> spots = new ArrayList<>();
        // The limit arrives from remote config as a long and is cast to int.
        final int limit = (int) RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.PRO_PLUS_MY_SPOT_MAP_ICON_MAX);
        for (Pair<String, Boolean> keyPair : folderKeys) {
            spots.addAll(recordStore.getMySpotsByFolder(keyPair.first, keyPair.second));
        }
        spots.sort((a, b) -> compareByRegisterTimeDescending(a, b));
        // With fewer spots than the limit, nothing is removed.
        if (spots.size() >= limit) {
            spots.removeIf(item -> isOutsideLimit(spots, limit, item));
        }
        return spots;
    }

    /**
     * Deletes schedules whose KEY equals each element's "id", bound as a query argument. Malformed
     * elements are skipped and the rest still commit; a database error rolls everything back and
     * returns -1.
     */
    public int deleteRoutePlanSchedulesByJson(final JSONArray jsonArray) {
        int deleteCounter = 0;

        try {
            SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            dbConn.beginTransaction();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        final JSONObject jo = jsonArray.getJSONObject(i);
                        final String key = jo.getString("id");
                        deleteCounter += dbConn.delete("MY_ROUTE_PLAN_SCHEDULE_T", UserDataDBConsts.Fields.KEY.name() + "=?", new String[]{key});
                    } catch (JSONException e) {
                        AppLog.logError(e, "deleteMyRoutePlanScheduleByJsonList failed");
                    }
                }
                dbConn.setTransactionSuccessful();
            } finally {
                dbConn.endTransaction();
            }
        } catch (SQLiteException e) {
            return -1;
        }
        return deleteCounter;
    }

    public ArrayList<SpotHistory> getSpotHistories() {
        return recordStore.getAllMyHistory();
    }

    public int deleteRoutePlanTemplateById(int id) {
        return deleteRecordById("MY_ROUTE_PLAN_TEMPLATE_T", id);
    }

    /**
     * Upserts by local ID: tries an update and inserts only when no row matched. Either way SEND=1
     * and DEL=0 queue the plan for upload and bring back a soft-deleted row.
     */
    public Result saveRoutePlanSchedule(final MyRoutePlan data) {
        int saveSuccessCount = 0;
        final String where = UserDataDBConsts.Fields.ID.name() + "=" + data.id;
        final ContentValues values = data.convertToContentValues();
        values.put(UserDataDBConsts.Fields.UPDATE_TIME.name(), nowDateTimeText());
        values.put(UserDataDBConsts.Fields.SEND.name(), 1);
        values.put(UserDataDBConsts.Fields.DEL.name(), 0);
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            saveSuccessCount = dbConn.update("MY_ROUTE_PLAN_SCHEDULE_T", values, where, null);
            if (saveSuccessCount > 0) {
                return Result.SUCCESS;
            } else {
                // REGISTER_TIME is added only for an insert, so an update keeps the original
                // registration time.
                values.put(UserDataDBConsts.Fields.REGISTER_TIME.name(), nowDateTimeText());
                if (dbConn.insert("MY_ROUTE_PLAN_SCHEDULE_T", null, values) != -1) {
                    return Result.SUCCESS;
                }
            }
        } catch (SQLiteException e) {
            return Result.FAILED;
        }

        return Result.FAILED;
    }

    /**
     * Same as deleteRoutePlanSchedulesByJson, but each element's "key" is matched against KEY.
     */
    public int deleteRoutePlanTemplatesByJson(final JSONArray jsonArray) {
        int deleteCounter = 0;
        try {
            SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            dbConn.beginTransaction();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        final JSONObject jo = jsonArray.getJSONObject(i);
                        final String key = jo.getString("key");
                        deleteCounter += dbConn.delete("MY_ROUTE_PLAN_TEMPLATE_T", UserDataDBConsts.Fields.KEY.name() + "=?", new String[]{key});
                    } catch (JSONException e) {
                        AppLog.logError(e, "deleteMyRoutePlanTemplateByJsonList failed");
                    }
                }
                dbConn.setTransactionSuccessful();
            } finally {
                dbConn.endTransaction();
            }
        } catch (SQLiteException e) {
            return -1;
        }
        return deleteCounter;
    }

    /**
     * Same update-then-insert flow as saveRoutePlanSchedule, for templates.
     */
    public Result saveRoutePlanTemplate(final MyRoutePlan data) {
        int saveSuccessCount = 0;
        final String where = UserDataDBConsts.Fields.ID.name() + "=" + data.id;
        final ContentValues values = data.convertToContentValues();
        values.put(UserDataDBConsts.Fields.UPDATE_TIME.name(), nowDateTimeText());
        values.put(UserDataDBConsts.Fields.SEND.name(), 1);
        values.put(UserDataDBConsts.Fields.DEL.name(), 0);
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            saveSuccessCount = dbConn.update("MY_ROUTE_PLAN_TEMPLATE_T", values, where, null);
            if (saveSuccessCount > 0) {
                return Result.SUCCESS;
            } else {
                values.put(UserDataDBConsts.Fields.REGISTER_TIME.name(), nowDateTimeText());
                if (dbConn.insert("MY_ROUTE_PLAN_TEMPLATE_T", null, values) != -1) {
                    return Result.SUCCESS;
                }
            }
        } catch (SQLiteException e) {
            return Result.FAILED;
        }

        return Result.FAILED;
    }

    /**
     * Passes each element's "key" to the repository; elements without one are logged and skipped.
     */
    public int deleteMySpotsByJson(final JSONArray jsonArray) {
        int delCounter = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                final JSONObject jo = jsonArray.getJSONObject(i);
                final String key = jo.getString("key");
                delCounter += recordStore.deleteMySpotByKey(key);
            } catch (JSONException e) {
                AppLog.logError(e, "deleteMySpotByJsonList failed");
            }
        }
        return delCounter;
    }

    /**
     * Before saving, ensures a default uncategorized folder with id "0" exists whenever no
     * non-extension folder is counted; this runs even when mySpot is null.
     */
    public Result saveMySpot(final MySpot mySpot) {
        if (countFolderEntries(false) <= 0) {
            final String folderName = "未分類";
            final String folderId = "0";
            putFolderDefault(folderName, folderId, "TRUCK_DEFAULT", false, true);
        }

        if (mySpot != null) {
            // A spot without a folder is put in folder "0".
            if (TextUtils.isEmpty(mySpot.folderId)) {
                final String folderId = "0";
                mySpot.folderId = folderId;
            }
        }

        if (mySpot != null) {
            // An empty key becomes null, so the spot is stored without a server key.
            if (TextUtils.isEmpty(mySpot.key)) {
                mySpot.key = null;
            }
            // The name is cut by MySpot.limitLength and written back, and the cut name is also the
            // lookup key for an existing spot at the same position.
            final String key = mySpot.name = MySpot.limitLength(mySpot.name);
            mySpot.updateTime = nowDateTimeText();
            mySpot.shouldSend = true;
            mySpot.shouldDelete = false;

            long updateCount = 0;
            // A stored spot with the same name and coordinates is updated in place instead of
            // duplicated.
            MySpot item = recordStore.getMySpotBy(key, mySpot.lon, mySpot.lat);
            if (item != null) {
                mySpot.id = item.id;
                updateCount = recordStore.updateMySpot(mySpot);
            }
            // When no stored spot matched, or the update changed no row, the spot is inserted as
            // new.
            if (updateCount > 0) {
                return Result.SUCCESS;
            } else {
                final long maxCount = recordStore.countMySpots();
                // The cap of 500 applies only to non-extension spots: with 500 counted, a new
                // normal spot gets FAILED_ON_COUNT_MAX while an extension spot is still inserted.
                if ((maxCount >= 500) && !mySpot.extensionMySpot) {
                    return Result.FAILED_ON_COUNT_MAX;
                }
                mySpot.registerTime = nowDateTimeText();
                // REGISTER_TIME is set only for newly inserted spots.
                if (recordStore.insertMySpot(mySpot) != -1) {
                    return Result.SUCCESS;
                } else {
                    return Result.FAILED;
                }
            }
        }

        // Reached only when mySpot is null.
        return Result.FAILED;
    }

    /**
     * Keyed on local ID with no key-column test, so a queued, undeleted area is removed outright.
     */
    public int deleteTrafficAreaById(int id) {
        return markRecordDeleted("MY_TRAFFIC_AREA_T", UserDataDBConsts.Fields.ID.name() + "=" + id, null);
    }

    /**
     * Chooses the row to update by SERVER_ID once the server has assigned one, otherwise by local
     * ID; isNew areas skip the update and go straight to the cap check and insert.
     */
    public Result saveTrafficArea(final MyTrafficArea data, final int maxEntries) {
        int saveSuccessCount = 0;
        String where = null;
        if (!data.isNew()) {
            if (data.serverId > 0) {
                where = UserDataDBConsts.Fields.SERVER_ID.name() + "=" + data.serverId;
            } else {
                where = UserDataDBConsts.Fields.ID.name() + "=" + data.id;
            }
        }
        final ContentValues values = data.convertToContentValues();
        values.put(UserDataDBConsts.Fields.UPDATE_TIME.name(), nowDateTimeText());
        values.put(UserDataDBConsts.Fields.SEND.name(), 1);
        values.put(UserDataDBConsts.Fields.DEL.name(), 0);
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            if (where != null) {
                saveSuccessCount = dbConn.update("MY_TRAFFIC_AREA_T", values, where, null);
            }
            if (saveSuccessCount > 0) {
                return Result.SUCCESS;
            } else {
                final long maxCount = countTrafficAreas();
                // maxEntries is compared with the count of non-deleted areas, so with maxEntries 5
                // and 5 stored a new area fails; a count error (-1) never blocks the insert.
                if (maxCount >= maxEntries) {
                    return Result.FAILED_ON_COUNT_MAX;
                } else {
                    values.put(UserDataDBConsts.Fields.REGISTER_TIME.name(), nowDateTimeText());
                    if (dbConn.insert("MY_TRAFFIC_AREA_T", null, values) != -1) {
                        return Result.SUCCESS;
                    }
                }
            }
        } catch (SQLiteException e) {
            return Result.FAILED;
        }

        return Result.FAILED;
    }

    public int deleteTrafficAreasByJson(final JSONArray jsonArray) {
        int delCounter = 0;
        try {
            SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            dbConn.beginTransaction();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        final JSONObject jo = jsonArray.getJSONObject(i);
                        final int key = jo.getInt("id");
                        delCounter += dbConn.delete("MY_TRAFFIC_AREA_T", UserDataDBConsts.Fields.SERVER_ID.name() + "=" + key, null);
                    } catch (final JSONException e) {
                        AppLog.logError(e, "deleteMyTrafficAreaByJsonList failed");
                    }
                }
                dbConn.setTransactionSuccessful();
            } finally {
                dbConn.endTransaction();
            }
        } catch (final SQLiteException e) {
            return -1;
        }
        return delCounter;
    }

    /**
     * Upsert keyed on USER_CAR_ID, which must be 1 or more, with the same SEND, DEL and
     * REGISTER_TIME handling as the route plan saves.
     */
    public Result saveTruck(final MyTruck myTruck) {
        int saveSuccessCount = 0;
        if (myTruck.userCarId < 1) {
            return Result.FAILED;
        }
        final String where = UserDataDBConsts.Fields.USER_CAR_ID.name() + "=" + myTruck.userCarId;
        final ContentValues values = myTruck.convertToContentValues();
        values.put(UserDataDBConsts.Fields.UPDATE_TIME.name(), nowDateTimeText());
        values.put(UserDataDBConsts.Fields.SEND.name(), 1);
        values.put(UserDataDBConsts.Fields.DEL.name(), 0);
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            saveSuccessCount = dbConn.update("MY_TRUCK_T", values, where, null);
            if (saveSuccessCount > 0) {
                return Result.SUCCESS;
            } else {
                values.put(UserDataDBConsts.Fields.REGISTER_TIME.name(), nowDateTimeText());
                if (dbConn.insert("MY_TRUCK_T", null, values) != -1) {
                    return Result.SUCCESS;
                }
            }
        } catch (SQLiteException e) {
            return Result.FAILED;
        }

        return Result.FAILED;
    }

    /**
     * Keyed on USER_CAR_ID with no key-column test.
     */
    public int deleteTruckById(int userCarId) {
        return markRecordDeleted("MY_TRUCK_T", UserDataDBConsts.Fields.USER_CAR_ID.name() + "=" + userCarId, null);
    }

    /**
     * Imports a JSON array into a table in one transaction, mapping each object's fields to
     * columns through the column definitions. Elements that are not objects are skipped, and
     * insert errors are logged per record while the rest still commit.
     */
    public void insertRecordsFromJson(final String dbTableName, final ColumnDefinition[] columnInfoList, final JSONArray jsonArray) {
        try {
            SQLiteDatabase dbConn = selectHelper(dbTableName).getWritableDatabase();
            dbConn.beginTransaction();

            try {
                final int jsonArrayLength = jsonArray.length();
                for (int i = 0; i < jsonArrayLength; i++) {
                    JSONObject recordInJson;
                    try {
                        recordInJson = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        continue;
                    }

                    ContentValues newRecord = new ContentValues();
                    for (final ColumnDefinition column : columnInfoList) {
                        // Once newRecord is null the record is already rejected, so the remaining
                        // columns are skipped.
                        if (column.jsonKey == null || newRecord == null) {
                            continue;
                        }
                        switch (column.type) {
                            case 0:
                                String value = null;
                                try {
                                    value = recordInJson.getString(column.jsonKey);
                                    // Text values pass through StringUtils.normalize before being
                                    // stored.
                                    value = StringUtils.normalize(value);
                                } catch (JSONException e) {
                                }
                                if (value == null) {
                                    // A missing required text column is stored as an empty text; a
                                    // missing optional one is left out.
                                    if (column.required) {
                                        newRecord.put(column.columnName, "");
                                    }
                                } else {
                                    newRecord.put(column.columnName, value);
                                }
                                break;
                            case 1:
                                // -1 marks a missing int, so a real value of -1 is handled the
                                // same as an absent one.
                                int intValue = -1;
                                try {
                                    intValue = recordInJson.getInt(column.jsonKey);
                                } catch (JSONException e) {
                                }
                                if (intValue == -1) {
                                    if (column.required) {
                                        // A missing required int drops the whole record; for
                                        // example, an object without its required id is not
                                        // inserted.
                                        newRecord = null;
                                    }
                                } else {
                                    newRecord.put(column.columnName, intValue);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    if (newRecord != null) {
                        try {
                            dbConn.insert(dbTableName, null, newRecord);
                        } catch (SQLiteException e) {
                            AppLog.logError(e, "insertRecordsFromJsonArray failed");
                        }
                    }
                }
                dbConn.setTransactionSuccessful();
            } finally {
                dbConn.endTransaction();
            }
        } catch (final Exception e) {
            AppLog.logError(e, "insertRecordsFromJsonArray failed");
        }
    }

    /**
     * Hard-deletes trucks whose USER_CAR_ID equals each element's int "userCarId", in one
     * transaction.
     */
    public int deleteTrucksByJson(final JSONArray jsonArray) {
        int delCounter = 0;
        try {
            SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            dbConn.beginTransaction();

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        final JSONObject jo = jsonArray.getJSONObject(i);
                        final int userCarId = jo.getInt("userCarId");
                        delCounter += dbConn.delete("MY_TRUCK_T", UserDataDBConsts.Fields.USER_CAR_ID.name() + "=" + userCarId, null);
                    } catch (final JSONException e) {
                        AppLog.logError(e, "deleteMyTruckByJsonList failed");
                    }
                }
                dbConn.setTransactionSuccessful();
            } finally {
                dbConn.endTransaction();
            }
        } catch (final SQLiteException e) {
            return -1;
        }
        return delCounter;
    }

    /**
     * Records a route node in search history with its id as nodeId; coordinates stay -1 when the
     * node has none.
     */
    public void saveNodeAsSpotHistory(final Node node) {
        if (node == null) {
            return;
        }

        int lon = -1;
        int lat = -1;
        if (node.getCoord() != null) {
            lon = node.getCoord().getLon();
            lat = node.getCoord().getLat();
        }
        addHistoryRecord(node.getName(), lon, lat, node.getId(), null, null, null, null, null, null);
    }

    /**
     * True only when at least one office row was removed.
     */
    public boolean deleteOffice() {
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getWritableDatabase();
            int deleteResult = dbConn.delete("MY_OFFICE_T", null, null);
            return deleteResult > 0;
        } catch (SQLiteException e) {
            AppLog.logError(e, "deleteOffice failed");
            return false;
        }
    }

    /**
     * Records a spot in history: the hyphenated spot code is split so its first part becomes
     * provId and its second spotId, and the ad id, or an empty text when there is no ad, becomes
     * advId.
     */
    public void saveSpotAsHistory(final Spot spot) {
        if (spot == null) {
            return;
        }

        String pvcode = null;
        String areacode = null;
        int lon = -1;
        int lat = -1;
        if (spot.getCoord() != null) {
            lon = spot.getCoord().getLon();
            lat = spot.getCoord().getLat();
        }
        final String[] cd = HyphenPairUtils.splitHyphen(spot.getCode());
        if (cd != null) {
            pvcode = cd[0];
            areacode = cd[1];
        }
        String cateCode = SpotCategoryHelper.getCategoryCode(spot);
        String advCode = spot.getAd() != null ? spot.getAd().getId() : "";
        addHistoryRecord(spot.getName(), lon, lat, null, spot.getPhone(), null, pvcode, areacode, cateCode, advCode);
    }

    /**
     * Lists deleted folders as {folderId, extensionMyFolder} for upload; a folder with a null
     * folderId is left out because put with null drops the key.
     */
    public JSONArray buildFolderDeleteJson() {
        final JSONArray resultList = new JSONArray();
        try {
            ArrayList<MyFolder> folders = recordStore.getDeletedMyFolders();
            for (MyFolder folder : folders) {
                final JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("folderId", folder.folderId);
                    jsonData.put("extensionMyFolder", folder.extensionMyFolder);
                    if (!jsonData.isNull("folderId")) {
                        resultList.put(jsonData);
                    }
                } catch (JSONException ignored) {
                }
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "buildMySpotDeleteJsonList failed");
        }
        return resultList;
    }

    /**
     * Elements without "key" are skipped silently, while malformed elements are logged.
     */
    public int deleteSpotHistoriesByJson(final JSONArray jsonArray) {
        int delCounter = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                final JSONObject jo = jsonArray.getJSONObject(i);
                if (jo.has("key")) {
                    final String key = jo.getString("key");
                    delCounter += recordStore.deleteSpotHistoryByKey(key);
                }
            } catch (JSONException e) {
                AppLog.logError(e, "deleteSpotHistoryByJsonList failed");
            }
        }
        return delCounter;
    }

    /**
     * Same code splitting as saveSpotAsHistory, with the category from SpotCategoryHelper and no
     * phone or ad id.
     */
    public void saveSpotCandidateAsHistory(final SpotCandidate cand) {
        if (cand == null) {
            return;
        }

        String pvcode = null;
        String areacode = null;
        int lon = -1;
        int lat = -1;
        if (cand.getCoord() != null) {
            lon = cand.getCoord().getLon();
            lat = cand.getCoord().getLat();
        }
        final String[] cd = HyphenPairUtils.splitHyphen(cand.getCode());
        if (cd != null) {
            pvcode = cd[0];
            areacode = cd[1];
        }
        final String cateCode = SpotCategoryHelper.getCandidateCategoryCode(cand);

        addHistoryRecord(cand.getName(), lon, lat, null, null, null, pvcode, areacode, cateCode, null);
    }

    public EntryListInfo buildMyFolderEntryList() {
        EntryListInfo entryListInfo = new EntryListInfo();
        ArrayList<MyFolder> favoriteItems = recordStore.getUnsentMyFolders();
        try {
            for (final MyFolder item : favoriteItems) {
                Gson g = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                final JSONObject msg = new JSONObject(g.toJson(item));
                entryListInfo.mKeyList.add(item.recordId);
                entryListInfo.mJsonList.put(msg);
            }
        } catch (final JSONException e) {
            AppLog.logError(e, "buildMyFolderEntryJsonList failed");
        }
        return entryListInfo;
    }

    public boolean existsMySpotInFolder(String name, String folderId, boolean extensionMyFolder) {
        return !recordStore.getMyFoldersByFolderName(folderId, extensionMyFolder, name).isEmpty();
    }

    /**
     * Records an address result with only its name and coordinates.
     */
    public void saveAddressAsHistory(final Address address) {
        if (address == null) {
            return;
        }
        addHistoryRecord(address.getName(), address.getCoord().getLon(), address.getCoord().getLat(), null, null, null, null, null, null, null);
    }

    /**
     * Deleted schedules are reported by their KEY text under "id".
     */
    public JSONArray buildRoutePlanScheduleDeleteJson() {
        return buildDeletedKeyJsonArray("MY_ROUTE_PLAN_SCHEDULE_T", UserDataDBConsts.Fields.KEY.name(), "id", false);
    }

    public boolean existsSpotAt(String name, int lat, int lon) {
        return recordStore.findNearbyMySpot(name, lon, lat) != null;
    }

    /**
     * Same as saveSpotCandidateAsHistory, but the category comes from the candidate itself.
     */
    public void saveAutoCompleteAsHistory(final AutoCompleteCandidate cand) {
        if (cand == null) {
            return;
        }

        String pvcode = null;
        String areacode = null;
        int lon = -1;
        int lat = -1;
        if (cand.getCoord() != null) {
            lon = cand.getCoord().getLon();
            lat = cand.getCoord().getLat();
        }
        final String[] cd = HyphenPairUtils.splitHyphen(cand.getCode());
        if (cd != null) {
            pvcode = cd[0];
            areacode = cd[1];
        }
        final String cateCode = cand.getCategoryCode();
        addHistoryRecord(cand.getName(), lon, lat, null, null, null, pvcode, areacode, cateCode, null);
    }

    /**
     * The schedule column layout comes from ScheduleTableColumns.
     */
    public EntryListInfo buildRoutePlanScheduleEntryList() {
        final ColumnDefinition[] columns = ScheduleTableColumns.INSTANCE.getCOLUMNS();
        return buildEntryListInfo("MY_ROUTE_PLAN_SCHEDULE_T", columns);
    }

    public boolean hasMySpotMatching(final String clsCode, final int lat, final int lon, final int type) {
        return !recordStore.getMySpotsExceptId(type, clsCode, lon, lat).isEmpty();
    }

    /**
     * Needs both the share data and its item; the provider id and spot id fill provId and spotId
     * directly.
     */
    public void saveSpotShareAsHistory(final SpotShareSpotData shareData) {
        if (shareData == null) {
            return;
        }
        final TruckConnectSpotJsonItem spotItem = shareData.getItems();
        if (spotItem == null) {
            return;
        }
        addHistoryRecord(shareData.getName(),
                spotItem.getLon(),
                spotItem.getLat(),
                spotItem.getNodeId(),
                spotItem.getTel(),
                spotItem.getNote(),
                shareData.getProviderId(),
                shareData.getSpotId(),
                spotItem.getCateCode(), null);
    }

    /**
     * Deleted templates are reported by their KEY text under "key".
     */
    public JSONArray buildRoutePlanTemplateDeleteJson() {
        return buildDeletedKeyJsonArray("MY_ROUTE_PLAN_TEMPLATE_T", UserDataDBConsts.Fields.KEY.name(), "key", false);
    }

    public ArrayList<MySpotAreaInfo> getMySpotAreaInfos(final String addressCode) {
        return recordStore.getMySpotAreasByProvince(addressCode);
    }

    public void saveMySpotAsHistory(final MySpot spot) {
        if (spot == null) {
            return;
        }
        addHistoryRecord(spot.name, spot.lon, spot.lat, spot.nodeId, spot.tel, spot.note, spot.provId, spot.spotId, spot.cateCode, spot.advId);
    }

    public EntryListInfo buildRoutePlanTemplateEntryList() {
        ColumnDefinition[] columns = RouteTableColumns.INSTANCE.getCOLUMNS();
        return buildEntryListInfo("MY_ROUTE_PLAN_TEMPLATE_T", columns);
    }

    public int countFolderEntries(boolean extensionMyFolder) {
        return recordStore.countMyFolders(extensionMyFolder);
    }

    public void addSpotHistory(SpotHistory history) {
        if (history == null) {
            return;
        }
        addHistoryRecord(history.name, history.lon, history.lat, history.nodeId, history.tel, history.note, history.provId, history.spotId, history.cateCode, history.advId);
    }

    /**
     * Deleted spots go out as {key, extensionMySpot}; spots with a null key are left out because
     * put with null drops the key.
     */
    public JSONArray buildMySpotDeleteJson() {
        final JSONArray resultList = new JSONArray();
        try {
            ArrayList<MySpot> spots = recordStore.getDeletedMySpots();
            for (MySpot spot : spots) {
                final JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("key", spot.key);
                    jsonData.put("extensionMySpot", spot.extensionMySpot);
                    if (!jsonData.isNull("key")) {
                        resultList.put(jsonData);
                    }
                } catch (JSONException ignored) {
                }
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "buildMySpotDeleteJsonList failed");
        }
        return resultList;
    }

    /**
     * Adds one history entry queued for upload. First, entries the repository finds for the same
     * name and position are removed so the place appears once; then the new entry is inserted, and
     * when the count passes 30 the oldest is marked deleted. Only one entry is marked per call, so
     * going from 30 to 31 marks one.
     */
    public void addHistoryRecord(final String name,
                                 final int lon,
                                 final int lat,
                                 final String nodeId,
                                 final String tel,
                                 final String note,
                                 final String provId,
                                 final String spotId,
                                 final String cateCode,
                                 final String advId) {
        SpotHistory history = new SpotHistory();
        history.name = name;
        history.lon = lon;
        history.lat = lat;
        history.nodeId = nodeId;
        history.tel = tel;
        history.note = note;
        history.provId = provId;
        history.spotId = spotId;
        history.cateCode = cateCode;
        history.advId = advId;
        history.registerTime = nowDateTimeText();
        history.updateTime = nowDateTimeText();
        history.shouldSend = true;

        // Removal runs before the insert, so the new entry is never among those removed.
        recordStore.deleteNearbySpotHistories(history.name, history.lon, history.lat);
        recordStore.insertSpotHistory(history);
        final int maxNumOfNewRecords = 30;
        if (recordStore.countSpotHistories() > maxNumOfNewRecords) {
            recordStore.markOldestSpotHistoryDeleted();
        }
    }

    /**
     * Same Gson-based batching as buildMyFolderEntryList, over pending spots keyed by id.
     */
    public EntryListInfo buildMySpotEntryList() {
        EntryListInfo entryListInfo = new EntryListInfo();
        ArrayList<MySpot> favoriteItems = recordStore.getPendingMySpots();
        try {
            for (final MySpot item : favoriteItems) {
                Gson g = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                final JSONObject msg = new JSONObject(g.toJson(item));
                entryListInfo.mKeyList.add(item.id);
                entryListInfo.mJsonList.put(msg);
            }
        } catch (final JSONException e) {
            AppLog.logError(e, "buildMySpotEntryJsonList failed");
        }
        return entryListInfo;
    }

    /**
     * Deleted areas are reported by their int SERVER_ID under "id".
     */
    public JSONArray buildTrafficAreaDeleteJson() {
        return buildDeletedKeyJsonArray("MY_TRAFFIC_AREA_T", UserDataDBConsts.Fields.SERVER_ID.name(), "id", true);
    }

    public EntryListInfo buildTrafficAreaEntryList() {
        final ColumnDefinition[] columns = UserDataColumns.COLUMNS;
        return buildEntryListInfo("MY_TRAFFIC_AREA_T", columns);
    }

    /**
     * Deleted trucks are reported by their int USER_CAR_ID under "userCarId".
     */
    public JSONArray buildTruckDeleteJson() {
        return buildDeletedKeyJsonArray("MY_TRUCK_T", UserDataDBConsts.Fields.USER_CAR_ID.name(), "userCarId", true);
    }

    public String getFolderKey(final String folderId, final boolean extensionMyFolder) {
        return recordStore.getMyFolderKey(folderId, extensionMyFolder);
    }

    /**
     * Settles unsent spots after a sync: spots without a server key are left alone; a spot flagged
     * for deletion is removed by key and, if that removed anything, by local id too; any other
     * spot is marked sent by key.
     */
    public void mergeAllMySpotRecords() {
        try {
            ArrayList<MySpot> sourceList = recordStore.getUnsentMySpots();
            for (MySpot source : sourceList) {
                int rid = source.id;
                String key = source.key;
                if (key == null) continue;
                if (source.shouldDelete) {
                    if (recordStore.deleteMySpotByKey(key) > 0) {
                        recordStore.deleteMySpotById(rid);
                    }
                } else {
                    recordStore.markMySpotSentByKey(key);
                }
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "mergeAllMySpotRecords failed");
        }
    }

    public EntryListInfo buildTruckEntryList() {
        final ColumnDefinition[] tb = UserCarColumns.COLUMNS;
        return buildEntryListInfo("MY_TRUCK_T", tb);
    }

    /**
     * Picks the repository listing by membership level, then fills each folder's three counts from
     * separate count queries. With showNotCategory, an unsaved uncategorized folder "0" is
     * appended last, carrying the counts of non-extension folder "0".
     */
    public ArrayList<MyFolder> getMyFolders(boolean showNotCategory) {
        final ArrayList<MyFolder> resultList;
        if (MemberUtils.isTruckProPlus(context)) {
            resultList = recordStore.getPendingMyFolders();
        } else {
            resultList = recordStore.getMyFolders();
        }
        for (final MyFolder folder : resultList) {
            folder.countAll = countSpotsInFolder(folder.folderId, folder.extensionMyFolder);
            folder.count = countFolderSpotsPlus(folder.folderId, folder.extensionMyFolder);
            folder.mySpotPlusCount = countSpotsInFolderWithPhotos(folder.folderId, folder.extensionMyFolder);
        }

        if (showNotCategory) {
            final int countAll = countSpotsInFolder("0", false);
            final int count = countFolderSpotsPlus("0", false);
            final int mySpotPlusCount = countSpotsInFolderWithPhotos("0", false);

            final String folderName = "未分類";
            final String folderId = "0";
            resultList.add(new MyFolder(folderId, folderName, countAll, count, mySpotPlusCount, "TRUCK_DEFAULT"));
        }
        return resultList;
    }

    /**
     * Same settling rule as mergeAllMySpotRecords, over deleted histories followed by pending
     * ones.
     */
    public void mergeAllSpotHistoryRecords() {
        try {
            // Copying into a new list lets the pending histories be appended without changing the
            // list the repository returned.
            ArrayList<SpotHistory> sourceList = new ArrayList<>(recordStore.getDeletedSpotHistories());
            sourceList.addAll(recordStore.getPendingSpotHistories());
            for (SpotHistory source : sourceList) {
                int rid = source.recordId;
                String key = source.key;
                if (key == null) continue;
                if (source.shouldDelete) {
                    if (recordStore.deleteSpotHistoryByKey(key) > 0) {
                        recordStore.deleteSpotHistoryById(rid);
                    }
                } else {
                    recordStore.markSpotHistorySentByKey(key);
                }
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "mergeAllMySpotRecords failed");
        }
    }

    /**
     * Deleted history entries go out as {key}; those with a null key are left out.
     */
    public JSONArray buildSpotHistoryDeleteJson() {
        final JSONArray resultList = new JSONArray();
        try {
            ArrayList<SpotHistory> records = recordStore.getDeletedSpotHistories();
            for (SpotHistory record : records) {
                final JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("key", record.key);
                    if (!jsonData.isNull("key")) {
                        resultList.put(jsonData);
                    }
                } catch (JSONException ignored) {
                }
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "buildSpotHistoryDeleteJsonList failed");
        }
        return resultList;
    }

    /**
     * 指定キー、かつ未削除のルートスケジュールIDの取得
     *
     * @param key キー
     * @return ルートスケジュールID(取得できなければ-1)
     */
    public int getRoutePlanScheduleId(String key) {
        int id = -1;
        Cursor c = null;
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getReadableDatabase();
            final String where = UserDataDBConsts.Fields.KEY.name() + "=?";
            final String[] keys = {UserDataDBConsts.Fields.ID.name()};

            final String whereClause = where + " and (DEL IS NULL OR DEL != 1)";
            // KEY is bound as a query argument rather than written into the SQL text.
            c = dbConn.query("MY_ROUTE_PLAN_SCHEDULE_T", keys, whereClause, new String[]{key}, null, null, null);
            if (c == null) {
                return -1;
            }
            boolean hasNext = c.moveToFirst();
            int keyCount = c.getCount();
            if (keyCount == 0) {
                return -1;
            }
            // １件しか無い想定で最初のものを返す
            while (hasNext) {
                // The loop runs at most once and reads the ID of the first matching row.
                id = c.getInt(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.ID.name()));
                break;
            }
        } catch (SQLiteException | IllegalArgumentException e) {
            return -1;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return id;
    }

    /**
     * Reconciles every SEND=1 row of a table after upload. With useKeyTable, the key column alone
     * identifies a row as an int; otherwise rows are identified by ID and matched by key text. The
     * cursor is read fully into a list before any row changes, and all changes share one
     * transaction.
     */
    public void mergeAllUnsentRecords(final String tableName, final String keyFieldName, final boolean useKeyTable) {
        String[] targetKeys = null;
        if (useKeyTable) {
            targetKeys = new String[]{keyFieldName,
                    UserDataDBConsts.Fields.UPDATE_TIME.name(),
                    UserDataDBConsts.Fields.DEL.name()};
        } else {
            targetKeys = new String[]{UserDataDBConsts.Fields.ID.name(),
                    keyFieldName,
                    UserDataDBConsts.Fields.UPDATE_TIME.name(),
                    UserDataDBConsts.Fields.DEL.name()};
        }
        try {
            SQLiteDatabase dbConn = selectHelper(tableName).getWritableDatabase();
            dbConn.beginTransaction();
            Cursor c = null;
            try {
                c = dbConn.query(tableName, targetKeys,
                        UserDataDBConsts.Fields.SEND.name() + " = 1",
                        null, null, null, null);
                // Returning here ends the transaction without marking it successful, so nothing
                // changes.
                if (c == null) {
                    return;
                }
                boolean hasNext = c.moveToFirst();
                int keyCount = c.getCount();
                ArrayList<ContentValues> deleteIdList = new ArrayList<>(keyCount);
                while (keyCount > 0 && hasNext) {
                    final ContentValues item = new ContentValues();
                    if (!useKeyTable) {
                        item.put(UserDataDBConsts.Fields.ID.name(), c.getInt(c.getColumnIndex(UserDataDBConsts.Fields.ID.name())));
                    }
                    if (useKeyTable) {
                        item.put(keyFieldName, c.getInt(c.getColumnIndex(keyFieldName)));
                    } else {
                        item.put(keyFieldName, c.getString(c.getColumnIndex(keyFieldName)));
                    }
                    // A NULL DEL reads as 0 through getInt and takes the not-deleted path.
                    item.put(UserDataDBConsts.Fields.DEL.name(), c.getInt(c.getColumnIndex(UserDataDBConsts.Fields.DEL.name())));
                    deleteIdList.add(item);
                    hasNext = c.moveToNext();
                }

                for (final ContentValues data : deleteIdList) {
                    String keyWhere = null;
                    int rowId;
                    if (useKeyTable) {
                        rowId = data.getAsInteger(keyFieldName);
                    } else {
                        rowId = data.getAsInteger(UserDataDBConsts.Fields.ID.name());
                    }
                    if (useKeyTable) {
                        keyWhere = keyFieldName + "=" + data.getAsInteger(keyFieldName);
                    } else {
                        keyWhere = keyFieldName + "='" + data.getAsString(keyFieldName) + "'";
                    }
                    // For a deleted row, every row sharing its key is set to DEL=1 and SEND=1, and
                    // if any matched, the row itself is then removed by ID, or by key in key-table
                    // mode.
                    if (data.getAsInteger(UserDataDBConsts.Fields.DEL.name()).intValue() == 1) {
                        String updateWhere = keyWhere;
                        final ContentValues values = new ContentValues();
                        values.put(UserDataDBConsts.Fields.DEL.name(), 1);
                        values.put(UserDataDBConsts.Fields.SEND.name(), 1);
                        final int rowsAffected = dbConn.update(tableName, values, updateWhere, null);
                        if (rowsAffected > 0) {
                            if (useKeyTable) {
                                dbConn.delete(tableName, keyFieldName + "=" + rowId, null);
                            } else {
                                dbConn.delete(tableName, UserDataDBConsts.Fields.ID.name() + "=" + rowId, null);
                            }
                        }
                    } else {
                        // For a live row, rows sharing its key are deleted unless their
                        // UPDATE_TIME text equals the newest datetime(UPDATE_TIME) in the whole
                        // table, not just among that key's rows.
                        String updateWhere = keyWhere + " AND " + UserDataDBConsts.Fields.UPDATE_TIME +
                                " != (select MAX(datetime(" + UserDataDBConsts.Fields.UPDATE_TIME + "))" +
                                " from " + tableName + ")";
                        dbConn.delete(tableName, updateWhere, null);
                    }
                }
                dbConn.setTransactionSuccessful();
            } finally {
                // The cursor is closed before the transaction ends.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                dbConn.endTransaction();
            }
        } catch (SQLiteException e) {
            AppLog.logError(e, "mergeAllUnsentRecords failed");
        }
    }

    public EntryListInfo buildSpotHistoryEntryList() {
        EntryListInfo entryListInfo = new EntryListInfo();
        ArrayList<SpotHistory> favoriteItems = recordStore.getPendingSpotHistories();
        try {
            for (final SpotHistory item : favoriteItems) {
                Gson g = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                final JSONObject msg = new JSONObject(g.toJson(item));
                entryListInfo.mKeyList.add(item.recordId);
                entryListInfo.mJsonList.put(msg);
            }
        } catch (final JSONException e) {
            AppLog.logError(e, "buildSpotHistoryEntryJsonList failed");
        }
        return entryListInfo;
    }

    /**
     * Non-deleted schedules, newest update first; an empty table and an error both give null, and
     * getColumnIndexOrThrow turns a missing column into IllegalArgumentException, which also maps
     * to null.
     */
    public ArrayList<MyRoutePlan> getRoutePlanSchedules() {
        Cursor c = null;
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getReadableDatabase();
            final String[] keys = "ID,NAME,ROUTE_PARAMETER,KEY,APPLI_KEY,MEMO,SCHEDULE_TIME".split(",");
            final String where = "(DEL IS NULL OR DEL != 1)";
            c = dbConn.query("MY_ROUTE_PLAN_SCHEDULE_T",
                    keys, where, null, null, null, "datetime(UPDATE_TIME) DESC");
            if (c == null) {
                return null;
            }
            boolean hasNext = c.moveToFirst();
            int keyCount = c.getCount();
            if (keyCount < 1) {
                return null;
            }
            ArrayList<MyRoutePlan> results = new ArrayList<>(keyCount);
            while (hasNext) {
                MyRoutePlan item = new MyRoutePlan();
                item.id = c.getInt(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.ID.name()));
                item.name = c.getString(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.NAME.name()));
                item.routeParameter = c.getString(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.ROUTE_PARAMETER.name()));
                item.key = c.getString(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.KEY.name()));
                item.memo = c.getString(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.MEMO.name()));
                item.scheduleTime = c.getString(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.SCHEDULE_TIME.name()));
                results.add(item);
                hasNext = c.moveToNext();
            }
            return results;
        } catch (SQLiteException | IllegalArgumentException e) {
            return null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * フォルダの登録、更新
     */
    public boolean putFolderDefault(final String folderName, final String folderId, final String folderIcon, boolean extensionMySpot, boolean shouldUseMapIcon) {
        // Upserts a folder identified by folderId plus the extension flag, always queuing it for
        // upload.
        final MyFolder folder = new MyFolder(folderId, folderName, folderIcon);
        folder.extensionMyFolder = extensionMySpot;
        folder.updateTime = nowDateTimeText();
        folder.shouldSend = true;
        folder.shouldDelete = false;

        long updateCounter = -1;
        // -1 means the repository found no folder for this id and flag pair, which sends the
        // folder to the insert branch.
        int recordId = recordStore.findMyFolderNum(folder.folderId, folder.extensionMyFolder);
        if (recordId != -1) {
            folder.recordId = recordId;
            // shouldShowMapIcon is set on the folder object only for updates; an insert passes it
            // to insertMyFolder separately.
            folder.shouldShowMapIcon = shouldUseMapIcon;
            updateCounter = recordStore.updateMyFolder(folder);
            return (updateCounter > 0);
        } else {
            long maxDispList = recordStore.countMyFolderAll();
            // New folders go after the rest: with 3 folders counted, dispList becomes 4.
            folder.dispList = (int) maxDispList + 1;
            folder.registerTime = nowDateTimeText();
            long res = recordStore.insertMyFolder(folder, shouldUseMapIcon);
            return (res != -1);
        }
    }

    /**
     * 指定キー、かつ未削除のルートテンプレートIDの取得
     *
     * @param key キー
     * @return ルートテンプレートID(取得できなければ-1)
     */
    public int getRoutePlanTemplateId(String key) {
        int id = -1;
        Cursor c = null;
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getReadableDatabase();
            final String where = UserDataDBConsts.Fields.KEY.name() + "=?";
            final String[] keys = {UserDataDBConsts.Fields.ID.name()};

            final String whereClause = where + " and (DEL IS NULL OR DEL != 1)";
            c = dbConn.query("MY_ROUTE_PLAN_TEMPLATE_T", keys, whereClause, new String[]{key}, null, null, null);
            if (c == null) {
                return -1;
            }
            boolean hasNext = c.moveToFirst();
            int keyCount = c.getCount();
            if (keyCount == 0) {
                return -1;
            }
            // １件しか無い想定で最初のものを返す
            while (hasNext) {
                // Same first-row-only read as getRoutePlanScheduleId.
                id = c.getInt(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.ID.name()));
                break;
            }
        } catch (SQLiteException | IllegalArgumentException e) {
            return -1;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return id;
    }

    /**
     * マイスポットレコードの更新
     *
     * @return 更新結果
     */
    public boolean saveMySpotRecord(String name, int lat, int lon, String tel, String address, String provinceCode, String provinceName, String adminJisCode, String adminJisName,
                                    String note, String folderId, boolean extensionMySpot, boolean extensionMyFolder, int id, int photoCount) {
        // Update-only save of an existing spot by id; when the id matches no row, nothing is
        // inserted and false is returned.
        final MySpot item = new MySpot();
        item.id = id;
        item.name = name;
        item.lat = lat;
        item.lon = lon;
        item.tel = tel;
        item.address = address;
        item.provinceCode = provinceCode;
        item.provinceName = provinceName;
        item.adminJisCode = adminJisCode;
        item.adminJisName = adminJisName;
        item.note = note;
        item.folderId = folderId;
        item.extensionMySpot = extensionMySpot;
        item.extensionMyFolder = extensionMyFolder;
        item.updateTime = nowDateTimeText();
        item.shouldSend = true;
        item.photoCnt = photoCount;
        int res = recordStore.updateMySpot(item);
        return (res > 0);
    }

    public int countLimitedSpots() {
        return recordStore.countMySpots();
    }

    /**
     * 全ルートテンプレートを抽出する
     *
     * @return ルートテンプレート一覧
     */
    public ArrayList<MyRoutePlan> getRoutePlanTemplates() {
        // Same read and null rules as getRoutePlanSchedules, without SCHEDULE_TIME.
        Cursor c = null;
        try {
            final SQLiteDatabase dbConn = mainDbHelper.getReadableDatabase();
            final String[] keys = "ID,NAME,ROUTE_PARAMETER,KEY,APPLI_KEY,MEMO".split(",");
            final String where = "(DEL IS NULL OR DEL != 1)";
            c = dbConn.query("MY_ROUTE_PLAN_TEMPLATE_T",
                    keys, where, null, null, null, "datetime(UPDATE_TIME) DESC");
            if (c == null) {
                return null;
            }
            boolean hasNext = c.moveToFirst();
            int keyCount = c.getCount();
            if (keyCount < 1) {
                return null;
            }
            ArrayList<MyRoutePlan> results = new ArrayList<>(keyCount);
            while (hasNext) {
                MyRoutePlan item = new MyRoutePlan();
                item.id = c.getInt(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.ID.name()));
                item.name = c.getString(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.NAME.name()));
                item.routeParameter = c.getString(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.ROUTE_PARAMETER.name()));
                item.key = c.getString(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.KEY.name()));
                item.memo = c.getString(c.getColumnIndexOrThrow(UserDataDBConsts.Fields.MEMO.name()));
                results.add(item);
                hasNext = c.moveToNext();
            }
            return results;
        } catch (SQLiteException | IllegalArgumentException e) {
            return null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Moves a spot to another folder and stamps the current time; true when at least one row
     * changed.
     */
    public boolean updateSpotFolder(final String folderid, final boolean extensionMyFolder, final int recordId) {
        int res = recordStore.updateMySpotFolder(recordId, folderid, extensionMyFolder, nowDateTimeText());
        return res > 0;
    }

    /**
     * Counts non-deleted templates; countRows gives -1 on a database error.
     */
    public long countRoutePlanTemplates() {
        final String where = "(DEL IS NULL OR DEL != 1)";
        return countRows("MY_ROUTE_PLAN_TEMPLATE_T", where);
    }

    public ArrayList<MySpot> getMySpots() {
        return recordStore.getMySpotAll();
    }

    public int countAllSpots() {
        return recordStore.countMySpots();
    }

    /**
     * マイスポットを名前と緯度経度から発見する
     */
    public MySpot findMySpotByName(String key, int lon, int lat) {
        // The name is cut the same way saveMySpot cuts it, so lookups compare against stored
        // names; an empty result returns null without a query.
        key = MySpot.limitLength(key);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return recordStore.getMySpotBy(key, lon, lat);
    }

    /**
     * 送信したマイフォルダをレコードIDから送信済みにする
     *
     * @param entryListInfo レコードIDリスト
     * @return 更新されたレコード数
     */
    public int deleteMySpotsByIds(final EntryListInfo entryListInfo) {
        int removed = 0;
        for (int i = 0; i < entryListInfo.mKeyList.size(); i++) {
            final int tableKey = entryListInfo.mKeyList.get(i);
            removed += recordStore.markMyFolderSentById(tableKey);
        }

        return removed;
    }

    /**
     * フォルダ内のマイスポット数を取得する
     *
     * @param id フォルダID
     * @param plusFlag plusフォルダである
     */
    public int countSpotsInFolder(final String id, boolean plusFlag ) {
        return recordStore.countMySpotsInFolder(id, plusFlag );
    }

    public MySpot getMySpotById(int recordId) {
        return recordStore.getMySpotByIndex(recordId);
    }

    public int countFolderSpotsPlus(final String id , boolean plusFlag ) {
        return recordStore.countNormalMySpotsInFolder(id, plusFlag);
    }

    /**
     * キーからマイスポットのレコードIDを取得する
     *
     * @param id - サーバーキー
     * @return レコードID、失敗時は-1を返す
     */
    public int getMySpotIdByKey(String id) {
        try {
            return recordStore.getMySpotIdByKey(id);
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /**
     * 交通エリア一覧をテーブルに反映する.
     *
     * @param entryListInfo 交通エリア情報一覧.
     * @param jsonParamList サーバから送信されたjson配列.
     * @return 反映結果.
     */
    public int setUpdatedTrafficAreas(final EntryListInfo entryListInfo, final JSONArray jsonParamList) {
        // Applies the server reply to uploaded traffic areas in one transaction, pairing reply
        // element i with mKeyList index i. Each area gets the reply's "id" as SERVER_ID and
        // SEND=0.
        int result = 0;
        SQLiteDatabase dbConn = null;
        try {
            dbConn = mainDbHelper.getWritableDatabase();
            dbConn.beginTransaction();
            try {
                for (int i = 0; i < entryListInfo.mKeyList.size(); i++) {
                    final int tableKey = entryListInfo.mKeyList.get(i);
                    try {
                        // An empty reply skips every entry, so the method returns 0 without
                        // changes.
                        if (jsonParamList.length() <= 0) {
                            continue;
                        }
                        final JSONObject jo = jsonParamList.getJSONObject(i);
                        final int preId = jo.getInt("preId");
                        final int newId = jo.getInt("id");
                        final ContentValues values = new ContentValues();
                        values.put(UserDataDBConsts.Fields.SERVER_ID.name(), newId);
                        values.put(UserDataDBConsts.Fields.SEND.name(), 0);
                        // With a positive preId the row is found by its previous server id,
                        // otherwise by local ID; key 7 with {preId:0, id:42} sets SERVER_ID 42 on
                        // row ID 7.
                        if (preId > 0) {
                            result += dbConn.update("MY_TRAFFIC_AREA_T", values, UserDataDBConsts.Fields.SERVER_ID.name() + "=" + preId, null);
                        } else {
                            result += dbConn.update("MY_TRAFFIC_AREA_T", values, UserDataDBConsts.Fields.ID.name() + "=" + tableKey, null);
                        }
                    } catch (final JSONException e) {
                        AppLog.logError(e, "setUpdatedMySpotRouteHistoryByInfoList failed");
                    }
                }
                dbConn.setTransactionSuccessful();
            } finally {
                dbConn.endTransaction();
            }
        } catch (final SQLiteException e) {
            return -1;
        }
        return result;
    }

    public int countSpotsInFolderWithPhotos(final String id, final boolean plusFlag) {
        return recordStore.countPlusMySpotsInFolder(id, plusFlag);
    }

    /**
     * マイスポットを検索する
     *
     * @param name 名称
     * @param lat 緯度
     * @param lon 経度
     * @return レコードID(見つからなければ-1)
     */
    public int findSpotIdByName(final String name, final int lat, final int lon) {
        // An empty name or a zero coordinate returns -1 without a query.
        if ((TextUtils.isEmpty(name) == false) && lat != 0 && lon != 0) {
            try {
                // Quotes are doubled before the length cut is applied.
                String escapeName = MySpot.limitLength(escapeQuotes(name));
                // The location condition comes from UserDataSqlBuilder.buildLocationFilter; when
                // there is a match, the query runs again to read the first match's id.
                String where = "WHERE " + UserDataDBConsts.Fields.NAME.name() + "='" + escapeName + "'" +
                        " AND " + UserDataSqlBuilder.buildLocationFilter(lat, lon, "", "") +
                        " AND (DEL IS NULL OR DEL != 1)";
                if (recordStore.findMySpotsByWhere(where).isEmpty()) {
                    return -1;
                } else {
                    return recordStore.findMySpotsByWhere(where).get(0).id;
                }
            } catch (SQLiteException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 取得した車種画像情報をローカルDB,ストレージに反映
     *
     * @param ranges 車種のエントリ情報
     */
    public int setUpdatedTruckImages(final EntryListInfo ranges) {
        // Takes image paths from the uploaded entries themselves: for each truck with a non-empty
        // carImagePath, the path is stored and the cached image for that car id is cleared, and
        // every listed truck gets SEND=0. Any JSON or database error rolls back the whole batch
        // and returns -1.
        int result = 0;
        SQLiteDatabase dbConn = null;
        try {
            dbConn = mainDbHelper.getWritableDatabase();
            dbConn.beginTransaction();
            try {
                for (int i = 0; i < ranges.mKeyList.size(); i++) {
                    final int tableKey = ranges.mKeyList.get(i);
                    final ContentValues values = new ContentValues();
                    final JSONObject jo = ranges.mJsonList.getJSONObject(i);
                    // optString gives an empty text for a missing field, so such a truck keeps its
                    // stored path.
                    final String carImagePath = String.valueOf(jo.optString("carImagePath"));
                    if (!TextUtils.isEmpty(carImagePath)) {
                        values.put(UserDataDBConsts.Fields.CAR_IMAGE_PATH.name(), carImagePath);
                        QuameRioCache.deleteMyQuameRio(context, tableKey);
                    }
                    values.put(UserDataDBConsts.Fields.SEND.name(), 0);
                    result += dbConn.update("MY_TRUCK_T", values, UserDataDBConsts.Fields.USER_CAR_ID.name() + "=" + tableKey, null);
                }
                dbConn.setTransactionSuccessful();
            } finally {
                dbConn.endTransaction();
            }
        } catch (final SQLiteException | JSONException e) {
            return -1;
        }
        return result;
    }

    public long countTrafficAreas() {
        return countRows("MY_TRAFFIC_AREA_T", "(DEL IS NULL OR DEL != 1)");
    }

    public ArrayList<MySpot> getAllMySpots(final MySpotConsts.SortType sortType, final NTGeoLocation currentLocation){
        return querySpots("(DEL IS NULL OR DEL != 1)", sortType, currentLocation, null);
    }

    /**
     * data.id is text and is parsed as an int before the spot's area fields are updated.
     */
    public Result saveMyDataAddress(MyDataAddress data) {
        int updateCount = recordStore.updateMySpotAreaInfo(Integer.parseInt(data.id), data.provinceCode, data.provinceName, data.adminJisCode, data.adminJisName, nowDateTimeText());
        if (updateCount > 0) {
            return Result.SUCCESS;
        } else {
            return Result.FAILED;
        }
    }

    /**
     * Counts rows matching where through DatabaseUtils.queryNumEntries on the table's helper; -1
     * on a database error.
     */
    public long countRows(final String tableName, final String where) {
        try {
            SQLiteDatabase dbConn = selectHelper(tableName).getReadableDatabase();
            return DatabaseUtils.queryNumEntries(dbConn, tableName, where);
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /**
     * The limit goes to querySpots, where null means no limit.
     */
    public ArrayList<MySpot> getMySpotsLimited(MySpotConsts.SortType sortType, NTGeoLocation currentLocation, Integer limit) {
        return querySpots("(DEL IS NULL OR DEL != 1)",sortType, currentLocation, limit);
    }

    /**
     * Replaces folders from the server list while keeping each folder's local map-icon setting,
     * remembered by its (folderId, extension flag) pair before the clear. android.util.Pair
     * compares both parts, so a normal folder "3" and an extension folder "3" keep separate
     * settings.
     */
    public void insertMyFoldersFromJson(JSONArray jsonArray) {
        try {
            final Gson gson = new Gson();
            final ArrayList<MyFolder> myFolders = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<MyFolder>>() {
            }.getType());
            HashMap<Pair<String, Boolean>, Boolean> referenceTimeMapMyFolder = new HashMap<>();
            for (MyFolder mySpotFolder : recordStore.getMyFolders()) {
                referenceTimeMapMyFolder.put(new Pair<>(mySpotFolder.folderId, mySpotFolder.extensionMyFolder), mySpotFolder.shouldShowMapIcon);
            }
            clearMyFolders();


            for (MyFolder myFolder : myFolders) {
                int id = recordStore.findMyFolderNum(myFolder.folderId, myFolder.extensionMyFolder);
                if (id != -1) {
                    myFolder.recordId = id;
                    recordStore.updateMyFolder(myFolder);
                } else {
                    // Only inserts receive the remembered setting, and a folder not seen before
                    // passes null.
                    recordStore.insertMyFolder(myFolder, referenceTimeMapMyFolder.get(new Pair<>(myFolder.folderId, myFolder.extensionMyFolder)));
                }
            }
        } catch (final Exception e) {
            AppLog.logError(e, "insertRecordsFromJsonArray failed");
        }
    }
}
