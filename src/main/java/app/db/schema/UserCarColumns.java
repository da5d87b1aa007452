/*
 * Declares the columns of a user car table: a key column, car name and type, size and weight
 * figures, cargo and charge data, maker details, model, image path, times and DEL/SEND flags. Each
 * ColumnDefinition takes a name, SQL type text, 1 for INTEGER or 0 for TEXT, and a camelCase key
 * that is null only on DEL and SEND.
 */
package app.db.schema;

import app.db.ColumnDefinition;

/**
 * <pre>
 * ユーザー車両カラム定義クラス
 * Class for employing the schema of UserCar table
 * </pre>
 */
public class UserCarColumns {

    /**
     * USER_CAR_ID is INTEGER PRIMARY KEY without AUTOINCREMENT and is mapped from the userCarId
     * key rather than left null as the AUTOINCREMENT ID columns are. Every entry but DEL and SEND
     * passes a fifth flag, which is false only on MODEL and CAR_IMAGE_PATH.
     */
    public static final ColumnDefinition[] COLUMNS = {
            // ユーザー車両ID
            new ColumnDefinition("USER_CAR_ID", "INTEGER PRIMARY KEY NOT NULL", 1, "userCarId", true),
            // 車種名
            new ColumnDefinition("NAME", "TEXT", 0, "name",true),
            // 表示名
            new ColumnDefinition("DISPLAY_NAME", "TEXT", 0, "displayName",true),
            // 車種ID
            new ColumnDefinition("CAR_ID", "INTEGER", 1, "carId",true),
            // 車種
            new ColumnDefinition("CAR_TYPE", "TEXT", 0, "carType",true),
            // 車の高さ
            new ColumnDefinition("HEIGHT", "INTEGER", 1, "height",true),
            // 車の幅
            new ColumnDefinition("WIDTH", "INTEGER", 1, "width",true),
            // 車の長さ
            new ColumnDefinition("LENGTH", "INTEGER", 1, "length",true),
            // 車の重量
            new ColumnDefinition("WEIGHT", "INTEGER", 1, "weight",true),
            // 最大積載量
            new ColumnDefinition("MAX_CAPACITY", "INTEGER", 1, "maxCapacity",true),
            // 危険物を積んでいるかどうか
            new ColumnDefinition("CARRYING_DANGEROUS_GOODS", "TEXT", 0, "carryingDangerousGoods",true),
            // 料金区分
            new ColumnDefinition("CHARGE_DIVISION", "TEXT", 0, "chargeDivision",true),
            // メーカーコード
            new ColumnDefinition("MAKER_CODE", "TEXT", 0, "makerCode",true),
            // メーカー名
            new ColumnDefinition("MAKER_NAME", "TEXT", 0, "makerName",true),
            // モデル
            new ColumnDefinition("MODEL", "TEXT", 0, "model",false),
            // 登録時間
            new ColumnDefinition("REGISTER_TIME", "TEXT NOT NULL", 0, "registerTime", true),
            // 更新時間
            new ColumnDefinition("UPDATE_TIME", "TEXT NOT NULL", 0, "updateTime", true),
            // 車画像のパス
            new ColumnDefinition("CAR_IMAGE_PATH", "TEXT", 0, "carImagePath",false),
            // 削除フラグ
            new ColumnDefinition("DEL", "INTEGER", 1, null),
            // 送信フラグ
            new ColumnDefinition("SEND", "INTEGER", 1, null)
    };
}
