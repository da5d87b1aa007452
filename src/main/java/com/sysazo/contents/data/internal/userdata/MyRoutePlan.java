/*
 * Holds a saved route plan and prepares it for storage. The plan's spots live as a JSON string in
 * routeParameter: convertToRouteParameter writes it and convertToMyRouteSpotList reads it back.
 * convertToContentValues maps the plan to the columns named by Fields. isNew detects an unsaved
 * plan by its id of -1, and getScheduleTimeDate parses the stored schedule string.
 */
package com.sysazo.contents.data.internal.userdata;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sysazo.contents.db.userdata.UserDataDBConsts.Fields;
import com.sysazo.util.DateUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/**
 * マイルートプランデータ。
 * 
 */
public class MyRoutePlan implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * -1 marks a plan that has no stored id yet, and isNew relies on this default.
     */
    public int id = -1;
    public String name;
    public String routeParameter;
    public String key;
    public String appliKey;
    public String memo;
    public String scheduleTime;

    /**
     * JSON文字列をマイルートプランのスポットリストに変換
     * 
     * @param jsonParam JSON文字列
     * @return マイルートプランのスポットリスト。JSONが不正な場合はnull
     */
    public static ArrayList<MyRoutePlanSpot> convertToMyRouteSpotList(final String jsonParam) {
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Type listType = new TypeToken<ArrayList<MyRoutePlanSpot>>() {
            }.getType();
            return gson.fromJson(jsonParam, listType);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * マイルートプランのスポットリストをJSON文字列に変換。
     * 
     * @param myRouteList マイルートプランのスポットリスト
     * @return JSON文字列
     */
    public static String convertToRouteParameter(final ArrayList<MyRoutePlanSpot> myRouteList) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Type listType = new TypeToken<ArrayList<MyRoutePlanSpot>>() {
        }.getType();
        return gson.toJson(myRouteList, listType);
    }

    /**
     * マイルートプランデータをContentValuesに変換する。
     * 
     * @return マイルートプランのContentValues
     */
    public ContentValues convertToContentValues() {
        // Only name, routeParameter, memo and, when set, scheduleTime are written, while id, key
        // and appliKey are not part of the values.
        ContentValues values = new ContentValues();
        values.put(Fields.NAME.name(), name);
        values.put(Fields.ROUTE_PARAMETER.name(), routeParameter);
        values.put(Fields.MEMO.name(), memo);
        // A null scheduleTime leaves the SCHEDULE_TIME key out of the values entirely rather than
        // storing a null there.
        if (scheduleTime != null) {
            values.put(Fields.SCHEDULE_TIME.name(), scheduleTime);
        }
        return values;
    }

    /**
     * 新規かどうかを判定する。
     * 
     * @return 新規ならtrue、更新ならfalse
     */
    public boolean isNew() {
        return id == -1;
    }

    /**
     * コピーする。
     * 
     * @return コピー結果
     */
    public MyRoutePlan copy() {
        // All seven fields are Strings or ints, so this copy shares no mutable state with the
        // source.
        MyRoutePlan dest = new MyRoutePlan();
        dest.id = this.id;
        dest.name = this.name;
        dest.routeParameter = this.routeParameter;
        dest.key = this.key;
        dest.appliKey = this.appliKey;
        dest.memo = this.memo;
        dest.scheduleTime = this.scheduleTime;
        return dest;
    }

    /**
     * 出発時刻をDateに変換して返す。
     * 
     * @return 出発時刻。未設定の場合はnull
     */
    public Date getScheduleTimeDate() {
        if (this.scheduleTime == null) {
            return null;
        }
        // Parsing goes through DateUtils with the DATETIME_UNIT_SECOND2 format, so scheduleTime
        // has to be stored in that format.
        return DateUtils.parseDate(this.scheduleTime, DateUtils.DateFormat.DATETIME_UNIT_SECOND2);
    }
}
