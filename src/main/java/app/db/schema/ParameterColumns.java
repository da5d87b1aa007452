package app.db.schema;

import app.db.ColumnDefinition;

/**
 * <pre>
 * パラメータカラム定義クラス
 * Class for employing the schema of Parameter table
 * </pre>
 */
public class ParameterColumns {

    /**
     * Here NAME is the only column besides the timestamps that is declared NOT NULL.
     */
    public static final ColumnDefinition[] COLUMNS = {
            // IDカラム
            new ColumnDefinition("ID", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", 1, null, true),
            // Name カラム
            new ColumnDefinition("NAME", "TEXT NOT NULL", 0, "name", true),
            // Para カラム
            new ColumnDefinition("PARA", "TEXT", 0, "para"),
            // ParaType カラム
            new ColumnDefinition("PARA_TYPE", "TEXT", 0, "paraType"),
            // Key カラム
            new ColumnDefinition("KEY", "TEXT", 0, "key"),
            // 登録時間カラム
            new ColumnDefinition("REGISTER_TIME", "TEXT NOT NULL", 0, "registerTime", true),
            // 更新時間カラム
            new ColumnDefinition("UPDATE_TIME", "TEXT NOT NULL", 0, "updateTime", true),
            // 削除フラグカラム
            new ColumnDefinition("DEL", "INTEGER", 1, null),
            // 送信フラグカラム
            new ColumnDefinition("SEND", "INTEGER", 1, null)
    };
}
