/*
 * Describes one table column: its name, its SQL declaration for CREATE TABLE, a value kind code,
 * the JSON key it maps to, and two flags for receiving and sending. Every field is final, so an
 * instance does not change once it is built.
 */
package app.db;

/**
 * マイデータDBのカラム定義 (カラム名, SQL型, 値の種類, 送受信JSONのキー).
 */
public class ColumnDefinition {

    /** カラム名 */
    public final String columnName;

    /** CREATE TABLE に書くSQL型と制約 */
    public final String constraints;

    /** 値の種類: 0 文字列, 1 整数, 3 レコードIDを文字列で送る */
    public final int type;

    /** 送受信JSONのキー (null は送受信しない) */
    public final String jsonKey;

    /** 受信時に必須か */
    public final boolean required;

    /** 送信データ(編集リスト)に含めないか */
    public final boolean skipInEntry;

    /**
     * Leaves both required and skipInEntry false.
     */
    public ColumnDefinition(String columnName, String constraints, int type, String jsonKey) {
        this(columnName, constraints, type, jsonKey, false, false);
    }

    public ColumnDefinition(String columnName, String constraints, int type, String jsonKey, boolean required) {
        this(columnName, constraints, type, jsonKey, required, false);
    }

    /**
     * Stores every argument as given with no checks, so a type code outside the listed ones or a
     * null jsonKey is kept unchanged.
     */
    public ColumnDefinition(String columnName, String constraints, int type, String jsonKey,
                            boolean required, boolean skipInEntry) {
        this.columnName = columnName;
        this.constraints = constraints;
        this.type = type;
        this.jsonKey = jsonKey;
        this.required = required;
        this.skipInEntry = skipInEntry;
    }
}
