/*
 * Pairs each spot category with an icon drawable and a name string resource, read through the two
 * public final fields. The enum has no lookup logic of its own: callers pick a constant and read
 * iconResId or nameResId directly, so any new category needs both resources supplied here.
 */
package com.sysazo.consts;

import com.sysazo.local.navitimetruck.R;

public enum CategoryResource {
    /**
     * UNKNOWN carries no name resource: its nameResId is -1, which is not a valid resource id, so
     * callers must check for it before passing it to getString.
     */
    UNKNOWN(R.drawable.ic_category_dummy, -1),
    PLAY(R.drawable.ic_category_play, R.string.category_play),// 遊ぶ
    SHOPPING(R.drawable.ic_category_shopping, R.string.category_shopping),// 買い物
    GOURMET(R.drawable.ic_category_gourmet, R.string.category_gourmet),// グルメ
    FASHION(R.drawable.ic_category_fashion, R.string.category_fashion),// おしゃれ
    LIFE(R.drawable.ic_category_life, R.string.category_life),// 生活
    STAY(R.drawable.ic_category_stay, R.string.category_stay),// 宿泊
    TRIP(R.drawable.ic_category_trip, R.string.category_trip),// 旅行・おでかけ
    TRAFFIC(R.drawable.ic_category_traffic, R.string.category_traffic),
    PARKING(R.drawable.ic_category_parking, R.string.category_parking),// 駐車場
    GASSTATION(R.drawable.ic_category_gasstation, R.string.category_gasstation),// ガソリンスタンド
    CONVENI(R.drawable.ic_category_convenience, R.string.category_convenience),// コンビニ
    ROADSTATION(R.drawable.ic_category_roadstation, R.string.category_roadstation),// 道の駅
    STATION(R.drawable.ic_category_station, R.string.category_station),// 駅
    SPA(R.drawable.ic_category_spa, R.string.category_spa),// 温泉
    NATURE(R.drawable.ic_category_nature, R.string.category_nature),// 景色
    /**
     * HIGHWAY, SAPA, SA and PA all reuse the traffic icon and differ only by name, so the icon
     * alone cannot tell them apart; SAPA2 has its own icon.
     */
    HIGHWAY(R.drawable.ic_category_traffic, R.string.category_traffic_highway),// 高速道路
    SAPA(R.drawable.ic_category_traffic, R.string.category_traffic_sapa),// SA/PA
    SA(R.drawable.ic_category_traffic, R.string.category_traffic_sa),// SA
    PA(R.drawable.ic_category_traffic, R.string.category_traffic_pa),// PA
    SAPA2(R.drawable.ic_category_sapa, R.string.category_traffic_sapa2),// SA/PA
    CORPORATION(R.drawable.ic_category_corporation, R.string.category_corporation),//施設・法人
    SHOWER(R.drawable.ic_category_shower, R.string.category_shower),// シャワー
    /**
     * SLEEP, EAT and OTHER likewise borrow the stay, gourmet and dummy icons.
     */
    SLEEP(R.drawable.ic_category_stay, R.string.category_sleep),// 睡眠
    ADBLUE(R.drawable.ic_category_adblue, R.string.category_adblue),//アドブルー
    EAT(R.drawable.ic_category_gourmet, R.string.category_eat),// 飲食
    TRUCK_STATION(R.drawable.ic_category_truck_station, R.string.category_truck_station),//トラックステーション
    OTHER(R.drawable.ic_category_dummy, R.string.category_other);// その他

    public final int iconResId;
    public final int nameResId;

    private CategoryResource(int iconResId, int nameResId) {
        this.iconResId = iconResId;
        this.nameResId = nameResId;
    }

}
