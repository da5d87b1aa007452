/*
 * Shows stored traffic areas in a list, one row per area with its name, plus an edit icon whose
 * visibility is fixed for the whole adapter. getView inflates each row once and caches its two
 * child views in a ViewHolder kept in the row's tag, so recycled rows skip the view lookups.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea.MyTrafficArea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysazo.contents.data.internal.userdata.MyTrafficArea;
import com.sysazo.local.navitimetruck.R;

import java.util.ArrayList;

public class MyTrafficAreaEditListAdapter extends ArrayAdapter<MyTrafficArea> {

    /**
     * Set once in the constructor and read for every row, so switching modes needs a new adapter.
     */
    private final boolean mIsEditMode;

    public MyTrafficAreaEditListAdapter(@NonNull Context context, ArrayList<MyTrafficArea> areaList, boolean isEditMode) {
        // The layout resource is 0 because getView inflates its own row layout and never uses the
        // ArrayAdapter default.
        super(context, 0, areaList);
        mIsEditMode = isEditMode;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        MyTrafficArea myTrafficArea = getItem(position);
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.my_traffic_area_edit_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.setIconView(view.findViewById(R.id.my_traffic_area_edit_list_item_edit_mode_icon));
            viewHolder.setMainTextView((TextView) view.findViewById(R.id.my_traffic_area_list_item_title));
            view.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder that was attached when it was first
            // inflated.
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.getMainTextView().setText(myTrafficArea.name);
        if (mIsEditMode) {
            viewHolder.getIconView().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getIconView().setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * ビューホルダー
     */
    private static class ViewHolder {
        /** テキスト */
        private TextView mMainTextView;
        /** アイコン */
        private View mIconView;

        public TextView getMainTextView() {
            return mMainTextView;
        }

        public void setMainTextView(TextView mainTextView) {
            mMainTextView = mainTextView;
        }

        public View getIconView() {
            return mIconView;
        }

        public void setIconView(View iconView) {
            mIconView = iconView;
        }
    }
}
