/*
 * Lists stored traffic areas in edit mode and opens the map edit screen either for a tapped area
 * or, from the footer, for a new one when fewer than four are stored.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea.MyTrafficArea;

import android.os.Bundle;

import com.sysazo.contents.data.internal.userdata.MyTrafficArea;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;

public class MyTrafficAreaEditTopFragment extends AbstractMyTrafficAreaListFragment {
    /** プログラム用タグ */
    public static final String TAG = "MyTrafficAreaEditTopFragment";
    /** 日本語画面名 */
    public static final String JAPANESE_TAG = "My交通情報エリア編集トップ画面";

    public static MyTrafficAreaEditTopFragment newInstance() {
        final Bundle args = new Bundle();
        final MyTrafficAreaEditTopFragment fragment = new MyTrafficAreaEditTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_data_my_traffic_area_edit_top_title;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean isEditMode() {
        return true;
    }

    @Override
    protected void onListItemClick(MyTrafficArea item) {
        getMapActivity().getUserDataActionHandler().showMyTrafficAreaEdit(item);
    }

    @Override
    protected void onListFooterClick() {
        // 登録上限数は4件
        final UserDataDBAccessor dbAccessor = UserDataDBAccessor.getInstance(getContext());
        // A count of 4 or more blocks a new entry here, before the map screen opens;
        // saveTrafficArea is given the same limit of 4 and reports FAILED_ON_COUNT_MAX. The 4 is
        // also formatted into the message.
        if (dbAccessor.countTrafficAreas() >= 4L) {
            TruckToast.show(getActivity(), getString(R.string.user_data_my_traffic_area_limit_message, 4), TruckToast.Duration.LENGTH_SHORT);
        } else {
            // Null stands for no selected area, and the map fragment's newInstance treats a null
            // area as a new registration.
            getMapActivity().getUserDataActionHandler().showMyTrafficAreaEdit(null);
        }
    }
}
