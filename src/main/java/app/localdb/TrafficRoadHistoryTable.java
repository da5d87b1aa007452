/*
 * Column names and CREATE TABLE statement for the traffic road history table, generated through
 * SqlQueryBuilder.
 */
package app.localdb;

import app.util.data.SqlQueryBuilder;

/**
 * RoadTraffic 履歴ユーザーDB
 */
public class TrafficRoadHistoryTable {

    /**
     * Lists the six columns in the same order as createTable defines them.
     */
    public static final String[] COLUMNS = new String[]{ "name",
                                                         "type",
                                                         "area_code",
                                                         "area_name",
                                                         "date",
                                                         "favorite" };

    public static String createTable() {
        // name and area_code are NOT NULL and both carry the true flag, type is NOT NULL without
        // it, and date and favorite are integers.
        return SqlQueryBuilder.createTableSql("traffic_road_history_t", true,
                        new SqlQueryBuilder.ColumnDefinition("name", String.class, "NOT NULL", true),
                        new SqlQueryBuilder.ColumnDefinition("type", String.class, "NOT NULL"),
                        new SqlQueryBuilder.ColumnDefinition("area_code", String.class, "NOT NULL", true),
                        new SqlQueryBuilder.ColumnDefinition("area_name", String.class),
                        new SqlQueryBuilder.ColumnDefinition("date", Integer.class),
                        new SqlQueryBuilder.ColumnDefinition("favorite", Integer.class)
        );
    }
}
