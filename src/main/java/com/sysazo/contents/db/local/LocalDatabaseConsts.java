package com.sysazo.contents.db.local;

/**
 * ローカルDB (LocalDatabaseProvider) の定数.
 */
public final class LocalDatabaseConsts {

    private LocalDatabaseConsts() {
    }

    /**
     * Each constant pairs the SQLite table name used by the provider with its umCode and umPath
     * values (the same table list as the split-out LocalDatabaseConsts$Table file).
     */
    public enum Table {
        // 道路交通履歴
        TrafficRoadHistory("traffic_road_history_t", 1, "traffic_road_history"),
        // スポット検索入力履歴
        SpotSearchInputHistory("spot_search_input_history_t", 2, "spot_search_input_history"),
        // LiveCamera履歴
        LiveCameraHistory("livecamera_history_t", 3, "livecamera_history"),
        ;

        public final String name;
        public final int umCode;
        public final String umPath;

        Table(final String name, final int umCode, final String umPath) {
            this.name = name;
            this.umCode = umCode;
            this.umPath = umPath;
        }
    }
}
