/*
 * Holds a registered truck's identity, dimensions, load data, charge division and maker details,
 * and supports three operations. copy duplicates every field, convertToContentValues maps the
 * truck to database columns, and the static equals decides whether two trucks match on a subset of
 * their fields.
 */
package com.sysazo.contents.data.internal.userdata;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Serializable;

public class MyTruck implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 車ID。
     */
    public int userCarId;
    /**
     * 名称。
     */
    public String name;
    /**
     * マイ車登録画面で表示する名称。
     */
    public String displayName;
    /**
     * サーバ用車種ID。
     */
    public int carId;
    /**
     * 車種。
     */
    public String carType;
    /**
     * 高さ
     */
    public int height;
    /**
     * 幅
     */
    public int width;
    /**
     * 長さ
     */
    public int length;
    /**
     * 重量
     */
    public int weight;
    /**
     * 最大積載量
     */
    public int maxCapacity;
    /**
     * 危険物を積載するかのフラグ
     */
    public Boolean carryingDangerousGoods;
    /**
     * 料金区分
     */
    public String chargeDivision;
    /**
     * メーカーコード
     */
    public String makerCode;
    /**
     * メーカー名
     */
    public String makerName;
    /**
     * モデル
     */
    public String model;
    /**
     * 車の画像パス
     */
    public String carImagePath;

    /**
     * 2台の車情報を比較する。
     * 
     * @param car1 比較する車情報
     * @param car2 比較する車情報
     * @return true : 同一の内容の車のとき。<br>
     *         false : 上記以外
     */
    public static boolean equals(MyTruck car1, MyTruck car2) {
        // If either argument is null the result is false, including when both are null.
        if (car1 != null && car2 != null) {
            // Compares userCarId, carType, height, width, length, weight, maxCapacity, the
            // dangerous-goods flag and chargeDivision, and ignores name, displayName, carId, the
            // maker fields, model and image path. So two trucks that differ only in displayName
            // compare equal. TextUtils.equals treats two null strings as equal, and the flag check
            // likewise treats two null flags as equal.
            if (car1.userCarId == car2.userCarId
                    && TextUtils.equals(car1.carType, car2.carType)
                    && car1.height == car2.height
                    && car1.width == car2.width
                    && car1.length == car2.length
                    && car1.weight == car2.weight
                    && car1.maxCapacity == car2.maxCapacity
                    && (car1.carryingDangerousGoods == null
                            ? car2.carryingDangerousGoods == null
                            : car1.carryingDangerousGoods.equals(car2.carryingDangerousGoods))
                    && TextUtils.equals(car1.chargeDivision, car2.chargeDivision)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 車データをContentValuesに変換。
     * 
     * @return マイトラックのContentValues
     */
    public ContentValues convertToContentValues() {
        // Column names are written here as string literals rather than Fields constants, so they
        // must match the table's column names exactly.
        ContentValues values = new ContentValues();
        values.put("USER_CAR_ID", userCarId);
        values.put("NAME", name);
        values.put("DISPLAY_NAME", displayName);
        values.put("CAR_ID", carId);
        values.put("CAR_TYPE", carType);
        values.put("HEIGHT", height);
        values.put("WIDTH", width);
        values.put("LENGTH", length);
        values.put("WEIGHT", weight);
        values.put("MAX_CAPACITY", maxCapacity);
        // The dangerous-goods flag is unboxed and stored as the text "1" for true or "0" for
        // false.
        values.put("CARRYING_DANGEROUS_GOODS", carryingDangerousGoods ? "1" : "0");
        values.put("CHARGE_DIVISION", chargeDivision);
        values.put("MAKER_CODE", makerCode);
        values.put("MAKER_NAME", makerName);
        values.put("MODEL", model);
        values.put("CAR_IMAGE_PATH", carImagePath);
        return values;
    }

    public MyTruck copy() {
        // The copied Boolean and String values are immutable, so this shallow copy shares no
        // mutable state with the source.
        MyTruck dest = new MyTruck();
        dest.userCarId = this.userCarId;
        dest.name = this.name;
        dest.displayName = this.displayName;
        dest.carId = this.carId;
        dest.carType = this.carType;
        dest.height = this.height;
        dest.width = this.width;
        dest.length = this.length;
        dest.weight = this.weight;
        dest.maxCapacity = this.maxCapacity;
        dest.carryingDangerousGoods = this.carryingDangerousGoods;
        dest.chargeDivision = this.chargeDivision;
        dest.makerCode = this.makerCode;
        dest.makerName = this.makerName;
        dest.model = this.model;
        dest.carImagePath = this.carImagePath;
        return dest;
    }
}
