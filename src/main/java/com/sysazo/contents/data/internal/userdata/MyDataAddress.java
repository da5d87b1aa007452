/*
 * Converts lists of address records to and from JSON with Gson, each record holding an id, a
 * province name and code, an adminJis name and code, and integer lat and lon. Both converters use
 * the same list type, so a string written by convertToParameter reads back through
 * convertToMyDataAddressList.
 */
package com.sysazo.contents.data.internal.userdata;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * マイデータ住所関連クラス。
 * 
 */
public class MyDataAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    /** ID */
    public String id;
    /** 住所名 */
    public String provinceName;
    public String provinceCode;
    public String adminJisName;
    public String adminJisCode;
    /** 緯度経度 */
    public int lat;
    public int lon;

    /**
     * JSON文字列をマイデータ住所データに変換。
     * 
     * @param jsonParam JSON文字列
     * @return マイデータ住所データ。JSONが不正な場合はnull
     */
    public static ArrayList<MyDataAddress> convertToMyDataAddressList(final String jsonParam) {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type ArrayList<MyDataAddress>, so
            // Gson builds MyDataAddress elements rather than generic maps.
            Type listType = new TypeToken<ArrayList<MyDataAddress>>() {
            }.getType();
            ArrayList<MyDataAddress> list = gson.fromJson(jsonParam, listType);
            return list;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * マイデータ住所データをJSON文字列に変換。
     * 
     * @param myDataList マイデータ住所データ
     * @return JSON文字列
     */
    public static String convertToParameter(final ArrayList<MyDataAddress> myDataList) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<MyDataAddress>>() {
        }.getType();
        return gson.toJson(myDataList, listType);
    }

}
