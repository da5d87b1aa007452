package app.localdb;

import schema.TableBuilder;

public class LiveCameraHistoryTable {

    /**
     * Same names and order as the columns in createTable.
     */
    public static final String[] COLUMNS = new String[]{ "name", "spot_id", "lat", "lon", "area", "road", "address", "date", "favorite" };

    /**
     * lat, lon, date and favorite are stored as integers. spot_id is NOT NULL and passes true as
     * the last Column argument.
     */
    public static final String createTable() {
        return TableBuilder.createTableSql("livecamera_history_t", true,
                        new TableBuilder.Column("name", String.class),
                        new TableBuilder.Column("spot_id", String.class, "NOT NULL", true),
                        new TableBuilder.Column("lat", Integer.class),
                        new TableBuilder.Column("lon", Integer.class),
                        new TableBuilder.Column("area", String.class),
                        new TableBuilder.Column("road", String.class),
                        new TableBuilder.Column("address", String.class),
                        new TableBuilder.Column("date", Integer.class),
                        new TableBuilder.Column("favorite", Integer.class)
        );
    }
}
