/*
 * Column names and CREATE TABLE statement for the spot search input history table; word is NOT
 * NULL and flagged, date is an integer.
 */
package app.localdb;

import app.util.data.SqlQueryBuilder;

/**
 * スポット検索入力履歴 テーブル情報
 */
public class SpotSearchHistoryTable {

    public static final String[] COLUMNS = new String[]{ "word", "date" };

    public static String createTable() {
        return SqlQueryBuilder.createTableSql("spot_search_input_history_t", true,
                        new SqlQueryBuilder.ColumnDefinition("word", String.class, "NOT NULL", true),
                        new SqlQueryBuilder.ColumnDefinition("date", Integer.class)
        );
    }
}
