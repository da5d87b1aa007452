/*
 * Constants for my-spot lists: FilterType names the ways a list can be narrowed, and SortType
 * pairs each sort order with the string resource for its label and a flag that marks it as a
 * premium-plus sort.
 */
package com.sysazo.contents.db.userdata;

import com.sysazo.local.navitimetruck.R;

public class MySpotConsts {

    public enum FilterType {
        /** フィルタなし */
        NONE,
        /** フォルダでフィルタ */
        FOLDER,
        /** 地方でフィルタ */
        PROVINCE,
        /** フリーワードでフィルタ */
        FREEWORD
    }

    /**
     * Of the seven orders, only UPDATE_TIME, REFERENCE_TIME and
     * REGISTER_TIME_IN_PREMIUM_PLUS_DESCENDING pass true as the second argument and so return true
     * from isForPremiumPlus; the other four return false.
     */
    public enum SortType {

        REGISTER_TIME_DESCENDING(R.string.user_data_my_spot_sort_register_time_descending, false),

        REGISTER_TIME_ASCENDING(R.string.user_data_my_spot_sort_register_time_ascending, false),

        NAME(R.string.user_data_my_spot_sort_name, false),

        DISTANCE(R.string.user_data_my_spot_sort_distance, false),

        UPDATE_TIME(R.string.user_data_my_spot_sort_update_time, true),

        REFERENCE_TIME(R.string.user_data_my_spot_sort_reference_time, true),

        REGISTER_TIME_IN_PREMIUM_PLUS_DESCENDING(R.string.user_data_my_spot_sort_register_time_in_premium_plus_descending, true);

        private int resId;

        private boolean isForPremiumPlusSort;

        SortType(int resId, boolean isForPremiumPlusSort) {
            this.resId = resId;
            this.isForPremiumPlusSort = isForPremiumPlusSort;
        }

        /**
         * Resource id of the label string for this order, fixed per constant at class load.
         */
        public int getResId() {
            return resId;
        }
        /**
         * プレミアムプラス向けのソートか
         */
        public boolean isForPremiumPlus() {
            return isForPremiumPlusSort;
        }
    }
}
