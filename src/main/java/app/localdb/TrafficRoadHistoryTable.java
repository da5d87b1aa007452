package app.localdb;

import schema.TableBuilder;

/**
 * RoadTraffic 履歴ユーザーDB
 */
public class TrafficRoadHistoryTable {

    /**
     * Same names and order as the columns in createTable.
     */
    public static final String[] COLUMNS = new String[]{ "name",
                                                         "type",
                                                         "area_code",
                                                         "area_name",
                                                         "date",
                                                         "favorite" };

    /**
     * name, type and area_code are NOT NULL. name and area_code also pass true as the last Column
     * argument, and type does not. date and favorite are integers.
     */
    public static String createTable() {
        return TableBuilder.createTableSql("traffic_road_history_t", true,
                        new TableBuilder.Column("name", String.class, "NOT NULL", true),
                        new TableBuilder.Column("type", String.class, "NOT NULL"),
                        new TableBuilder.Column("area_code", String.class, "NOT NULL", true),
                        new TableBuilder.Column("area_name", String.class),
                        new TableBuilder.Column("date", Integer.class),
                        new TableBuilder.Column("favorite", Integer.class)
        );
    }
}
