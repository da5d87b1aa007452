/*
 * Builds the grid of search entry buttons at the top of the spot search list and turns each tap
 * into a SpotSearchTopMenuType event for the manager's listener. The layout is inflated afresh
 * into the base view group on every updateItem, which the adapter calls on each bind, so the view
 * fields refer to the latest inflation. Which extra buttons appear depends on whether search
 * options are set, on the start-point flag, and on the result return type.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.top;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.local.navitimetruck.R;

class TopMenuViewHolder extends SpotSearchTopViewManager.AbsViewHolder
        implements View.OnClickListener {

    final ViewGroup mBase;
    View mOffice;
    // オフィス未登録示す
    View mOfficeUnregister;
    View mMy;
    View mAddress;
    // GS検索
    View mGs;
    // 休憩地点
    View mBreak;
    View mSpotShare;
    // 電話帳
    View mTel;
    View mMap;
    View mCurrent;
    View mInterchange;

    TopMenuViewHolder(SpotSearchTopViewManager manager, View itemView) {
        super(manager, itemView);
        mBase = (ViewGroup) itemView;
    }

    /**
     * Clearing first stops a rebind from stacking a second copy of the menu inside the base.
     */
    @Override
    protected void updateItem() {
        if (mBase.getChildCount() > 0) {
            mBase.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(mBase.getContext());
        inflater.inflate(R.layout.spot_search_top_contents_item_menu, mBase, true);
        mOffice = itemView.findViewById(R.id.spot_search_top_menu_office);
        mOffice.setOnClickListener(this);
        mOfficeUnregister = itemView.findViewById(R.id.spot_search_top_menu_office_unregistered);
        // The unregistered marker shows whenever the manager holds no office, which is always so
        // for non-members.
        mOfficeUnregister.setVisibility(mManager.getMyOffice() != null ? View.GONE : View.VISIBLE);

        mMy = itemView.findViewById(R.id.spot_search_top_menu_my);
        mMy.setOnClickListener(this);
        mAddress = itemView.findViewById(R.id.spot_search_top_menu_address);
        mAddress.setOnClickListener(this);
        mGs = itemView.findViewById(R.id.spot_search_top_menu_gs);
        mGs.setOnClickListener(this);
        mBreak = itemView.findViewById(R.id.spot_search_top_menu_break);
        mBreak.setOnClickListener(this);
        mSpotShare = itemView.findViewById(R.id.spot_search_top_menu_spot_share);
        mSpotShare.setOnClickListener(this);
        mTel = itemView.findViewById(R.id.spot_search_top_menu_tel);
        mTel.setOnClickListener(this);
        mMap = itemView.findViewById(R.id.spot_search_top_menu_map);
        mMap.setOnClickListener(this);
        // With options, the current-location button is shown and the interchange button goes in
        // the bottom slot when allowed; without options, no current-location button is made
        // visible and the interchange button goes in the right slot with its left spacer.
        if (mManager.getSpotSearchOptions() != null) {
            mCurrent = itemView.findViewById(R.id.spot_search_top_menu_current);
            mCurrent.setVisibility(View.VISIBLE);
            mCurrent.setOnClickListener(this);
            itemView.findViewById(R.id.spot_search_top_menu_current_left_space).setVisibility(View.VISIBLE);
            // 出発地・スポットシェア・コミュニティスポット追加の場合はインターチェンジを表示しない
            if (!mManager.isStartPoint() && mManager.getSpotSearchOptions().resultReturnSearchData.type != ResultReturnType.SPOT_SHARE
                    && mManager.getSpotSearchOptions().resultReturnSearchData.type != ResultReturnType.COMMUNITY_SPOT_ADD) {
                mInterchange = itemView.findViewById(R.id.spot_search_top_menu_ic_setting_bottom);
                mInterchange.setVisibility(View.VISIBLE);
                mInterchange.setOnClickListener(this);
            }
        } else {
            mInterchange = itemView.findViewById(R.id.spot_search_top_menu_ic_setting_right);
            mInterchange.setVisibility(View.VISIBLE);
            mInterchange.setOnClickListener(this);
            itemView.findViewById(R.id.spot_search_top_menu_ic_left_space).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps are ignored when no listener is set. Only the office button passes data, the manager's
     * office, which may be null. Buttons that were never set up leave their fields null and match
     * no tap, and an unmatched view leaves type null so nothing is sent.
     */
    @Override
    public void onClick(View v) {
        if (mManager.getOnTopItemClickListener() != null) {
            SpotSearchTopMenuType type = null;
            MyOffice data = null;
            if (v == mOffice) {
                type = SpotSearchTopMenuType.Office;
                data = mManager.getMyOffice();
            } else if (v == mAddress) {
                type = SpotSearchTopMenuType.Address;
            } else if (v == mMy) {
                type = SpotSearchTopMenuType.My;
            } else if (v == mGs) {
                type = SpotSearchTopMenuType.Gs;
            } else if (v == mBreak) {
                type = SpotSearchTopMenuType.Break;
            } else if (v == mSpotShare) {
                type = SpotSearchTopMenuType.SpotShare;
            } else if (v == mTel) {
                type = SpotSearchTopMenuType.Tel;
            } else if (v == mMap) {
                type = SpotSearchTopMenuType.Map;
            } else if (v == mCurrent) {
                type = SpotSearchTopMenuType.Current;
            } else if (v == mInterchange) {
                type = SpotSearchTopMenuType.Interchange;
            }

            if (type != null) {
                mManager.getOnTopItemClickListener().onClickTopMenu(type, data);
            }

        }
    }

    @Override
    protected boolean isMainMenu() {
        return true;
    }
}
