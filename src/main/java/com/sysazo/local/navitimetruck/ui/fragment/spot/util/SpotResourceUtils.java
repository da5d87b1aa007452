/*
 * Formats spot text for display and picks the quick-action button image from spot search options.
 * The two quick-action methods follow the same decision order: a route point type first (start, or
 * a passing first via point), then the result-return type for spot sharing or community spot
 * adding, and otherwise the goal image. One of them returns a resource id; the other applies the
 * image to an ImageView and may hide the button. The two string helpers treat the full-width
 * backslash as a line-break marker.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;

/**
 * スポット関連のリソース系のutil.
 */
public class SpotResourceUtils {

    /**
     * 〒を付けハイフンを追加.
     */
    public static String fmtPostalCode(final String pcode) {
        // Null, empty, shorter than three characters, or the literal text "null" all give null,
        // because insert(3) below would throw on a string shorter than three.
        if (TextUtils.isEmpty(pcode) || pcode.length() < 3 || pcode.equals("null")) {
            return null;
        }
        StringBuilder sb = new StringBuilder(pcode);
        // The hyphen goes after the third character, then the mark is put in front, so "1234567"
        // becomes "〒123-4567".
        sb.insert(3, "-");
        sb.insert(0, "〒");
        return sb.toString();
    }
    /**
     * 距離を取得する.
     * @param distance 距離メートル.
     */
    public static String getDistanceString(int distance) {
        String distanceStr = null;
        // Zero and negative distances give null rather than "0m".
        if (distance > 0) {
            if (distance < 1000) {
                distanceStr = distance + "m";
            } else {
                // Integer division truncates rather than rounds, so 1999 gives km 1.
                int km = distance / 1000;
                if (km >= 10) {
                    distanceStr = km + "km";
                } else {
                    // Below 10 km one decimal is kept by truncation: 2345 gives km 2 and hundred
                    // 23, and 23 - 20 = 3, so "2.3km". From 10000 up only whole km are shown, so
                    // 12800 gives "12km".
                    int hundred = distance / 100;
                    distanceStr = km + "." + (hundred - (km * 10)) + "km";
                }
            }
        }
        return distanceStr;
    }

    /**
     * クイックボタンの画像リソースを取得.
     */
    public static int getQuickActionButtonImageResource(SpotSearchOptions mSearchOptions) {
        int buttonImageResource = R.drawable.spot_search_list_btn_ic_set_goal;
        // A route point type takes precedence over the result-return type. Types other than START
        // and VIA_1 keep the goal image, and VIA_1 switches to the via image only when
        // isPassingRoutePoint is set.
        if (mSearchOptions != null && mSearchOptions.routePointSearchType != null) {
            switch (mSearchOptions.routePointSearchType) {
                case START:
                    buttonImageResource = R.drawable.spot_search_list_btn_ic_set_start;
                    break;
                case VIA_1:
                    if (mSearchOptions.isPassingRoutePoint) {
                        buttonImageResource = R.drawable.spot_search_list_btn_ic_set_via;
                    }
                    break;
                default:
                    break;
            }
        } else if (mSearchOptions != null && mSearchOptions.resultReturnSearchData.type == ResultReturnType.SPOT_SHARE) {
            buttonImageResource = R.drawable.spot_search_list_btn_ic_set_share_spot;
        } else if (mSearchOptions != null && mSearchOptions.resultReturnSearchData.type == ResultReturnType.COMMUNITY_SPOT_ADD) {
            // 0 is returned as "no image resource" for community spot adding.
            buttonImageResource = 0;
        }
        return buttonImageResource;
    }

    /**
     * Every full-width backslash is replaced by a newline; null and empty strings come back
     * unchanged. replaceAll takes a regex, but this character has no special meaning in one.
     */
    public static String replaceNewLineSignal(@Nullable String word) {
        if (!TextUtils.isEmpty(word) && word.contains("＼")) {
            return word.replaceAll("＼", "\n");
        } else {
            return word;
        }
    }
    /**
     * Sets the button directly instead of calling getQuickActionButtonImageResource, with two
     * differences: spot sharing picks a checked image from isCheckState and clears the background,
     * and community spot adding hides the button instead of using resource 0.
     */
    public static void setUpQuickActionButton(SpotSearchOptions mSearchOptions, ImageView quickActionButton, boolean isCheckState) {
        // Visibility is reset first, so a button hidden by an earlier call shows again when the
        // options allow it.
        quickActionButton.setVisibility(View.VISIBLE);
        // View-only options hide the button whatever the other settings are.
        if (mSearchOptions != null && mSearchOptions.isForViewing) {
            quickActionButton.setVisibility(View.GONE);
        } else {

            int buttonImageResource = R.drawable.spot_search_list_btn_ic_set_goal;
            if (mSearchOptions != null && mSearchOptions.routePointSearchType != null) {
                switch (mSearchOptions.routePointSearchType) {
                    case START:
                        buttonImageResource = R.drawable.spot_search_list_btn_ic_set_start;
                        break;
                    case VIA_1:
                        if (mSearchOptions.isPassingRoutePoint) {
                            buttonImageResource = R.drawable.spot_search_list_btn_ic_set_via;
                        }
                        break;
                    default:
                        break;
                }
                quickActionButton.setImageResource(buttonImageResource);
            } else if (mSearchOptions != null && mSearchOptions.resultReturnSearchData.type == ResultReturnType.SPOT_SHARE) {
                if (isCheckState) {
                    quickActionButton.setImageResource(R.drawable.spot_search_list_btn_ic_set_share_spot_check);
                } else {
                    quickActionButton.setImageResource(R.drawable.spot_search_list_btn_ic_set_share_spot);
                }
                quickActionButton.setBackground(null);
            } else if (mSearchOptions != null && mSearchOptions.resultReturnSearchData.type == ResultReturnType.COMMUNITY_SPOT_ADD) {
                quickActionButton.setVisibility(View.GONE);
            } else {
                quickActionButton.setImageResource(R.drawable.spot_search_list_btn_ic_set_goal);
            }
        }

    }

    /**
     * @param word 切り出しを行うもと
     * @return 一行目の文言
     */
    public static String substringFirstLine(@Nullable String word) {
        // Returns the text before the first full-width backslash, so "A＼B" gives "A". A leading
        // marker gives an empty string, and text without a marker is returned whole.
        if (!TextUtils.isEmpty(word) && word.contains("＼")) {
            return word.substring(0, word.indexOf("＼"));
        } else {
            return word;
        }
    }
}
