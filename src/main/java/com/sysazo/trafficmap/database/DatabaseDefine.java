/*
 * Holds the database name and version, the four shape tables, and their column names. UriMatchType
 * links each table to a numeric code and a URI path segment, which DatabaseUtils appends to the
 * provider URI. Each shape table's projection is a shared base column list followed by that
 * table's own columns, built by ShapeColumns.createProjection.
 */
package com.sysazo.trafficmap.database;

/**
 * データベース定義群.
 */
@Deprecated
class DatabaseDefine {

    /** データベース名 */
    static final String DATABASE_NAME = "sysazo_trafficmap.db";

    /** データベースバージョン */
    static final int DATABASE_VERSION = 2;

    /**
     * テーブル.
     */
    enum Tables {

        /** 形状INFOテーブル */
        ShapeInfo("trafficmap_shape_info_t"),
        /** 形状Lineテーブル */
        ShapeLine("trafficmap_shape_line_t"),
        /** 形状Polylineテーブル */
        ShapePolyline("trafficmap_shape_polyline_t"),
        /** 形状Circleテーブル */
        ShapeCircle("trafficmap_shape_circle_t");

        /**
         * Physical SQL table name.
         */
        final String mTableName;

        Tables(String tableName) {
            mTableName = tableName;
        }

        String getTableName() {
            return mTableName;
        }
    }

    /**
     * Links a table to a match code and a URI path segment; DatabaseAccessor walks values() to
     * reach every table.
     */
    enum UriMatchType {

        /** 形状INFOテーブル */
        SHAPE_INFO(Tables.ShapeInfo, 1, "info"),
        /** 形状Lineテーブル */
        SHAPE_LINE(Tables.ShapeLine, 2, "shape_line"),
        /** 形状Polylineテーブル */
        SHAPE_POLYLINE(Tables.ShapePolyline, 3, "shape_polyline"),
        /** 形状Circleテーブル */
        SHAPE_CIRCLE(Tables.ShapeCircle, 4, "shape_circle");

        final Tables mTable;
        /**
         * Codes run from 1 to 4, which keeps them apart from DatabaseUtils' URI_MATCH_CODE_NONE
         * (-1) and URI_ADD_CODE_QUERY_COUNT (10000).
         */
        final int mCode;
        /**
         * Segment appended to the content URI, so each value needs a distinct path.
         */
        final String mPath;

        private UriMatchType(Tables table, int code, String path) {
            mTable = table;
            mCode = code;
            mPath = path;
        }

        public int getCode() {
            return mCode;
        }

        public String getPath() {
            return mPath;
        }

        public Tables getTable() {
            return mTable;
        }

        /**
         * True for every value except SHAPE_INFO, that is, the line, polyline and circle tables.
         */
        public boolean isShape() {
            return this != SHAPE_INFO;
        }
    }

    /**
     * Empty base type shared by the column holder classes.
     */
    static class TableColumns {

    }

    /**
     * The info table keeps only an id, an area tag and a shape code, and does not take the
     * ShapeColumns style columns.
     */
    static class ShapeInfoTableColumns extends TableColumns {

        //--------------------------------------------------------
        /** ID. */
        static final String ID = "id";

        //--------------------------------------------------------
        /** エリアタグ */
        static final String AREA_TAG = "area_tag";
        /** シェイプコード */
        static final String SHAPE_CODE = "shape_code";
        //--------------------------------------------------------
        static String[] getProjection() {
            // Order id, area_tag, shape_code; cursor index reads depend on this order.
            return new String[]{
                    ID,
                    AREA_TAG,
                    SHAPE_CODE
            };
        }
    }

    /**
     * Drawing style columns shared by the line, polyline and circle tables.
     */
    static class ShapeColumns extends TableColumns {

        //--------------------------------------------------------
        /** ID. */
        static final String ID = "id";

        //--------------------------------------------------------
        /** エリアタグ */
        static final String AREA_TAG = "area_tag";
        /** 塗色 */
        static final String FILL = "fill";
        /** 枠線色 */
        static final String STROKE = "stroke";
        /** 枠線太さ */
        static final String STROKE_WIDTH = "stroke_width";
        /** 枠線終端形状 */
        static final String STROKE_CAP = "stroke_linecap";
        /** 枠線接合形状 */
        static final String STROKE_JOIN = "stroke_linejoin";
        /** 透過率 */
        static final String OPACITY = "opacity";

        /**
         * Note the base order starts with AREA_TAG and then ID, unlike ShapeInfo. The extra
         * columns follow the base ones in the order given.
         */
        static String[] createProjection(String[] additionalProjection) {
            String[] baseProjection = new String[]{
                    AREA_TAG,
                    ID,
                    FILL,
                    STROKE,
                    STROKE_WIDTH,
                    STROKE_CAP,
                    STROKE_JOIN,
                    OPACITY
            };
            // Eight base columns plus the extras; for example the line table gives 8 + 4 = 12
            // columns, with x1 at index 8.
            String[] projection = new String[baseProjection.length + additionalProjection.length];
            System.arraycopy(baseProjection, 0, projection, 0, baseProjection.length);
            System.arraycopy(additionalProjection, 0, projection, baseProjection.length, additionalProjection.length);
            return projection;
        }
    }

    /**
     * A line segment from (x1, y1) to (x2, y2).
     */
    static class ShapeLineTableColumns extends ShapeColumns {

        /** x1. */
        static final String X1 = "x1";

        /** y1. */
        static final String Y1 = "y1";

        /** x2. */
        static final String X2 = "x2";

        /** y2. */
        static final String Y2 = "y2";

        static String[] getProjection() {
            return createProjection(new String[]{
                    X1,
                    Y1,
                    X2,
                    Y2
            });
        }
    }

    /**
     * All points of the polyline are kept in the single points column.
     */
    static class ShapePolylineTableColumns extends ShapeColumns {

        /** 情報座標群. */
        static final String POINTS = "points";

        static String[] getProjection() {
            return createProjection(new String[]{
                    POINTS
            });
        }
    }

    /**
     * Projection adds cx, cy, r, type and sapa_info at indexes 8 to 12.
     */
    static class ShapeCircleTableColumns extends ShapeColumns {

        /** CX */
        static final String CX = "cx";

        /** CY */
        static final String CY = "cy";

        /** R */
        static final String R = "r";

        /** 形状種別 */
        static final String TYPE = "type";

        /** サービスエリア、パーキングエリア情報 */
        static final String SAPA_INFO = "sapa_info";

        static String[] getProjection() {
            return createProjection(new String[]{
                    CX,
                    CY,
                    R,
                    TYPE,
                    SAPA_INFO
            });
        }
    }
}
