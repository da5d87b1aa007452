/*
 * Names the columns of the live camera history table and produces its CREATE TABLE statement
 * through SqlQueryBuilder.
 */
package app.localdb;

import app.util.data.SqlQueryBuilder;

public class LiveCameraHistoryTable {

    /**
     * Same nine names, in the same order, as the definitions in createTable; keep both in step
     * when a column changes.
     */
    public static final String[] COLUMNS = new String[]{ "name", "spot_id", "lat", "lon", "area", "road", "address", "date", "favorite" };

    public static final String createTable() {
        // spot_id alone carries NOT NULL plus the extra true flag; lat, lon, date and favorite are
        // stored as integers.
        return SqlQueryBuilder.createTableSql("livecamera_history_t", true,
                        new SqlQueryBuilder.ColumnDefinition("name", String.class),
                        new SqlQueryBuilder.ColumnDefinition("spot_id", String.class, "NOT NULL", true),
                        new SqlQueryBuilder.ColumnDefinition("lat", Integer.class),
                        new SqlQueryBuilder.ColumnDefinition("lon", Integer.class),
                        new SqlQueryBuilder.ColumnDefinition("area", String.class),
                        new SqlQueryBuilder.ColumnDefinition("road", String.class),
                        new SqlQueryBuilder.ColumnDefinition("address", String.class),
                        new SqlQueryBuilder.ColumnDefinition("date", Integer.class),
                        new SqlQueryBuilder.ColumnDefinition("favorite", Integer.class)
        );
    }
}
