package com.sysazo.components.map3.config;

/**
 * The map engine's option types: one enum per setting the map layers, managers and the app pass to
 * the engine (labels, palettes, traffic, weather, tracking).
 */
public final class NTMapDataType {

    private NTMapDataType() {
    }

    public enum NTDateType {
        FRIDAY,
        HOLIDAY,
        MONDAY,
        SATURDAY,
        SUNDAY,
        THURSDAY,
        TUESDAY,
        WEDNESDAY;
    }

    public enum NTDayNightMode {
        AUTOMATIC(0x0000),
        DAY(0x0100),
        NIGHT(0x0200);

        private final int mode;

        NTDayNightMode(int mode) {
            this.mode = mode;
        }

        /** The day/night bits of a palette mode (combined with the palette type's bits). */
        public int getMode() {
            return mode;
        }
    }

    public enum NTDefinedRegulationCategory {
        BIKE_CLOSED,
        DISASTER_CLOSED,
        WINTER_CLOSED;
    }

    public enum NTDefinedRegulationType {
        CLOSED;
    }

    public enum NTFloorDisplayType {
        INVISIBLE,
        TRANCELUCENT,
        VISIBLE;
    }

    public enum NTGravity {
        BOTTOM,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        CENTER,
        LEFT,
        RIGHT,
        TOP,
        TOP_LEFT,
        TOP_RIGHT;

        /**
         * The gravity of a data code: 1 to 9 row by row, TOP_LEFT to BOTTOM_RIGHT. Any other code
         * is placed as 1, so it gives TOP_LEFT.
         */
        public static NTGravity convert(int code) {
            switch (code) {
                case 2:
                    return TOP;
                case 3:
                    return TOP_RIGHT;
                case 4:
                    return LEFT;
                case 5:
                    return CENTER;
                case 6:
                    return RIGHT;
                case 7:
                    return BOTTOM_LEFT;
                case 8:
                    return BOTTOM;
                case 9:
                    return BOTTOM_RIGHT;
                default:
                    return TOP_LEFT;
            }
        }
    }

    public enum NTGridWeatherStatus {
        ;

        /** The status code the grid weather renderer keys its colours by. */
        private final int status;

        NTGridWeatherStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public enum NTMapDrawPriority {
        ;
    }

    public enum NTMapMode {
        NORMAL,
        SATELLITE;
    }

    public enum NTMapSpotLetteringCullingType {
        NONE,
        OVERLAP,
        OVERLAP_WITH_ANNOTATION;
    }

    public enum NTMapSpotLetteringLabelType {
        ALONG_ROUTE,
        DEFAULT,
        OFF_ROUTE;
    }

    public enum NTMapViewType {
        TEXTURE;
    }

    public enum NTMarkerCalloutCullingType {
        NONE(0),
        OVERLAP(1),
        FLEXIBLE_OVERLAP(2);

        /** Markers are sorted by this before their callouts are culled. */
        public final int order;

        NTMarkerCalloutCullingType(int order) {
            this.order = order;
        }
    }

    public enum NTMultiTouchCenterPoint {
        ;
    }

    public enum NTPaletteAttribute {
        ;

        /** The attribute's name in the palette data. */
        public final String name;

        NTPaletteAttribute(String name) {
            this.name = name;
        }
    }

    public enum NTPaletteRefreshStyle {
        ;
    }

    public enum NTPaletteType {
        NORMAL(0x0001),
        TRAFFIC_INFO(0x0002),
        INTERSECTION_ORDINARY(0x0004);

        private final int type;

        NTPaletteType(int type) {
            this.type = type;
        }

        /** The palette-type bits of a palette mode. */
        public int getType() {
            return type;
        }
    }

    public enum NTPosition {
        ABOVE,
        BELOW,
        LEFT_OF,
        RIGHT_OF,
        OVER;
    }

    public enum NTRainfallDetailLevel {
        LEVEL_0,
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5,
        LEVEL_6,
        LEVEL_7,
        LEVEL_8,
        LEVEL_9,
        LEVEL_10,
        LEVEL_11,
        LEVEL_12,
        LEVEL_13,
        LEVEL_14;
    }

    public enum NTRainfallLevel {
        LEVEL_0,
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5,
        LEVEL_6;
    }

    public enum NTRainfallTime {
        ONE_HOUR_BEFORE(-60),
        FIFTY_MINUTES_BEFORE(-50),
        FORTY_MINUTES_BEFORE(-40),
        THIRTY_MINUTES_BEFORE(-30),
        TWENTY_MINUTES_BEFORE(-20),
        TEN_MINUTES_BEFORE(-10),
        CURRENT_TIME(0),
        TEN_MINUTES_AFTER(10),
        TWENTY_MINUTES_AFTER(20),
        THIRTY_MINUTES_AFTER(30),
        FORTY_MINUTES_AFTER(40),
        FIFTY_MINUTES_AFTER(50),
        ONE_HOUR_AFTER(60),
        TWO_HOUR_AFTER(120),
        THREE_HOUR_AFTER(180),
        FOUR_HOUR_AFTER(240),
        FIVE_HOUR_AFTER(300),
        SIX_HOUR_AFTER(360);

        private final int minutes;

        NTRainfallTime(int minutes) {
            this.minutes = minutes;
        }

        /** Offset from the request time in milliseconds (negative: observed, positive: forecast). */
        public long getTime() {
            return minutes * 60L * 1000L;
        }
    }

    public enum NTRoadRegulationType {
        CLOSED,
        DANGEROUS_OBJECTS,
        HEIGHT,
        NO_ENTRY,
        WEIGHT,
        WIDTH;
    }

    public enum NTSnowCoverLevel {
        COVER_NONE,
        COVER_1CM,
        COVER_3CM,
        COVER_5CM,
        COVER_20CM,
        COVER_50CM,
        COVER_100CM,
        COVER_200CM;

        /** The levels deepest first (values() reversed). */
        public static final NTSnowCoverLevel[] RVALUE;

        /**
         * @return the level of a received cover code (its position, 0 none to 7 200cm); unknown
         * codes count as none
         */
        public static NTSnowCoverLevel get(int cover) {
            NTSnowCoverLevel[] values = values();
            return cover >= 0 && cover < values.length ? values[cover] : COVER_NONE;
        }

        static {
            NTSnowCoverLevel[] values = values();
            RVALUE = new NTSnowCoverLevel[values.length];
            for (int i = 0; i < values.length; i++) {
                RVALUE[i] = values[values.length - 1 - i];
            }
        }
    }

    public enum NTTrackingMode {
        FOLLOW,
        FOLLOW_HEADINGUP,
        FOLLOW_NORTHING,
        NONE;
    }

    public enum NTTrafficCongestionType {
        CONGESTION,
        JAM,
        SUPER_CONGESTION,
        UNKNOWN;
    }

    public enum NTTrafficDetailRoadType {
        EXPRESS,
        MAJOR_LOCAL,
        MINOR,
        NATIONAL,
        PREFECTURE;
    }

    public enum NTTrafficDirection {
        DOWN,
        UP;
    }

    public enum NTTrafficInfoDataType {
        ALL;
    }

    public enum NTTrafficInfoLayerType {
        OVER_ROUTE_LAYER;
    }

    public enum NTTrafficInfoLineMode {
        DEFAULT,
        FIT;
    }

    public enum NTTrafficIntervalType {
        INTERVAL_5_MIN;
    }

    public enum NTTrafficRegulationType {
        ACCIDENT,
        CHAIN,
        CONSTRUCTION_SITE,
        DISABLED_VEHICLE,
        ENTRY_RAMP_CLOSED,
        ENTRY_RAMP_RESTRICTED,
        ICE_ROAD,
        LANE_REGULATION,
        NO_ENTRY,
        ONE_WAY_ALTERNATE,
        ROAD_CLOSED,
        ROAD_CLOSE_LARGE_SIZE_CAR,
        TRAFFIC_OBSTACLE,
        TWO_WAY_TRAFFIC,
        WORK_OPERATION;
    }

    public enum NTTrafficRoadType {
        EXPRESS,
        ORDINARY;
    }

    /**
     * Truck classes the turn restrictions are checked for, each with its route-search car type
     * value (NTCarRouteSearchParam.CarType).
     */
    public enum NTTurnRestrictionCarType {
        STANDARD_TRUCK(6),
        MIDDLE_TRUCK(7),
        SPECIAL_TRUCK(8),
        LARGE_TRUCK(9),
        SEMIMIDDLE_TRUCK(13);

        private final int carTypeValue;

        NTTurnRestrictionCarType(int carTypeValue) {
            this.carTypeValue = carTypeValue;
        }

        /** The class for a route-search car type value; a value that is no truck class counts as a standard truck. */
        public static NTTurnRestrictionCarType convert(int carTypeValue) {
            for (NTTurnRestrictionCarType type : values()) {
                if (type.carTypeValue == carTypeValue) {
                    return type;
                }
            }
            return STANDARD_TRUCK;
        }
    }

    public enum NTTurnRestrictionType {
        GENERAL;
    }

    public enum NTTyphoonClass {
        EXTRA_TROPICAL_CYCLONE,
        HURRICANE,
        TROPICAL_DEPRESSION,
        TYPHOON;
    }

    public enum NTTyphoonForecastType {
        THREE_DAYS;
    }

    public enum NTUvRaysLevel {
        ;

        /** The level code the UV ray renderer keys its colours by. */
        private final int level;

        NTUvRaysLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

}
