/*
 * Translates weather codes given as strings into display patterns made of a state that joins the
 * forecast parts and one or two weather types, each with a drawable icon. A static HashMap, filled
 * once when the class is initialized, holds every known code, and getPattern is a plain lookup
 * into it. WeatherPattern pairs a WeatherState with an ordered WeatherType array, WeatherType
 * supplies the icon resource id, and WeatherState supplies the joining text.
 */
package com.sysazo.consts;

import com.sysazo.local.navitimetruck.R;

import java.util.HashMap;

public class WeatherConst {
    /**
     * An anonymous HashMap subclass whose instance initializer fills the table; serialVersionUID
     * is declared because HashMap is Serializable and the subclass would otherwise get a computed
     * one. The map is built during class initialization and never written afterwards in this
     * class.
     */
    private static final HashMap<String, WeatherPattern> weatherPatterns = new HashMap<String, WeatherPattern>() {
        private static final long serialVersionUID = -1L;

        {
            // Keys share their first digit with their first type: 1x SUNNY, 2x CLOUDY, 3x RAINING,
            // 4x RAINING_SNOWING, 5x SNOWING. A key ending in 0 holds a single type with state
            // NONE, and every two-type entry carries SOMETIMES or LATER, with the first type shown
            // before the second.
            put("10", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.SUNNY}));

            // E.g. "13" yields SUNNY then RAINING, joined by SOMETIMES, whose text is "/".
            put("12", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SUNNY, WeatherType.CLOUDY}));
            put("13", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SUNNY, WeatherType.RAINING}));
            put("14", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SUNNY, WeatherType.RAINING_SNOWING}));
            put("15", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SUNNY, WeatherType.SNOWING}));

            put("16", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.SUNNY, WeatherType.CLOUDY}));
            put("17", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.SUNNY, WeatherType.RAINING}));
            put("18", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.SUNNY, WeatherType.RAINING_SNOWING}));
            put("19", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.SUNNY, WeatherType.SNOWING}));

            put("20", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.CLOUDY}));

            put("21", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.CLOUDY, WeatherType.SUNNY}));
            put("23", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.CLOUDY, WeatherType.RAINING}));
            put("24", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.CLOUDY, WeatherType.RAINING_SNOWING}));
            put("25", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.CLOUDY, WeatherType.SNOWING}));

            put("26", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.CLOUDY, WeatherType.SUNNY}));
            put("27", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.CLOUDY, WeatherType.RAINING}));
            put("28", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.CLOUDY, WeatherType.RAINING_SNOWING}));
            put("29", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.CLOUDY, WeatherType.SNOWING}));

            put("30", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING}));

            put("31", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING, WeatherType.SUNNY}));
            put("32", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING, WeatherType.CLOUDY}));
            put("34", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING, WeatherType.SNOWING}));
            put("35", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING, WeatherType.SNOWING}));

            put("36", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING, WeatherType.SUNNY}));
            put("37", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING, WeatherType.CLOUDY}));
            put("38", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING, WeatherType.SNOWING}));
            put("39", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING, WeatherType.SNOWING}));

            put("40", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));

            put("41", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING_SNOWING, WeatherType.SUNNY}));
            put("42", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.RAINING_SNOWING, WeatherType.CLOUDY}));

            // These codes map to the same single RAINING_SNOWING pattern as "40", with no second
            // type.
            put("43", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));
            put("45", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));

            put("46", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING_SNOWING, WeatherType.SUNNY}));
            put("47", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.RAINING_SNOWING, WeatherType.CLOUDY}));

            put("48", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));
            put("49", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.RAINING_SNOWING}));

            put("50", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.SNOWING}));

            put("51", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SNOWING, WeatherType.SUNNY}));
            put("52", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SNOWING, WeatherType.CLOUDY}));
            put("53", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SNOWING, WeatherType.RAINING}));
            put("54", new WeatherPattern(WeatherState.SOMETIMES, new WeatherType[]{WeatherType.SNOWING, WeatherType.RAINING}));

            put("56", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.SNOWING, WeatherType.SUNNY}));
            put("57", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.SNOWING, WeatherType.CLOUDY}));
            put("58", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.SNOWING, WeatherType.RAINING}));
            put("59", new WeatherPattern(WeatherState.LATER, new WeatherType[]{WeatherType.SNOWING, WeatherType.RAINING}));

            // The only three-character key; it maps to the NONE type, whose icon is the failure
            // drawable.
            put("255", new WeatherPattern(WeatherState.NONE, new WeatherType[]{WeatherType.NONE}));
        }
    };

    public static class WeatherPattern {
        /**
         * Order matters: index 0 is the first weather, and index 1, when present, is the one after
         * the state text. getTypes returns this array itself rather than a copy, so a caller that
         * writes to it changes the shared table entry for every later lookup.
         */
        private WeatherType[] types;
        private WeatherState state;

        public WeatherPattern(WeatherState state, WeatherType[] types) {
            this.state = state;
            this.types = types;
        }

        public WeatherType[] getTypes() {
            return types;
        }

        public WeatherState getState() {
            return state;
        }
    }

    public enum WeatherType {
        /**
         * Each constant holds one drawable resource id, returned by getResId.
         */
        NONE(R.drawable.weather_ic_failure),
        SUNNY(R.drawable.weather_ic_sun),
        SUNNY_NIGHT(R.drawable.weather_ic_sunny_night),
        CLOUDY(R.drawable.weather_ic_cloud),
        RAINING(R.drawable.weather_ic_rain),
        SNOWING(R.drawable.weather_ic_snow),
        RAINING_SNOWING(R.drawable.weather_ic_rain_snow);

        private int mResId;

        WeatherType(int resId) {
            mResId = resId;
        }

        public int getResId() {
            return mResId;
        }
    }

    public enum WeatherState {
        /**
         * The text goes between the two types: empty for a single type, "/" for SOMETIMES and an
         * arrow for LATER.
         */
        NONE(""),
        SOMETIMES("/"),
        LATER("→");

        private String mStateText;

        WeatherState(String stateText) {
            mStateText = stateText;
        }

        public String getStateText() {
            return mStateText;
        }
    }

    public static WeatherPattern getPattern(String code) {
        // Keys match exactly as strings, so a code with extra spaces or a missing digit is not
        // found; absent codes such as "11", "22" or "60" return null, which callers must check.
        return weatherPatterns.get(code);
    }
}
