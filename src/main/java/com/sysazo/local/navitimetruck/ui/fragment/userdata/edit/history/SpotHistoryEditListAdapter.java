/*
 * Binds each SpotHistory entry to a recycled row that shows its name, an optional address line and
 * an optional action button, then hands the row to the inherited check-list setup. Each row is
 * inflated from spot_history_list_item once, and its child views are cached in a ViewHolder stored
 * as the row's tag, so reused rows skip findViewById. The check-list base identifies an item by
 * its recordId rendered as a string.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListAdapter;
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListItem;

import java.util.ArrayList;

public class SpotHistoryEditListAdapter extends ImageCheckListAdapter<SpotHistory> {

    /**
     * Drawable resource for the per-row action button; zero means no button is shown.
     */
    private final int mActionButtonIcon;

    public SpotHistoryEditListAdapter(Context context, ArrayList<SpotHistory> data, int actionButtonIcon) {
        super(context, data);
        mActionButtonIcon = actionButtonIcon;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // children are cached in a holder; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.spot_history_list_item, parent, false);
            holder = new ViewHolder();

            ViewHolder.setMainTextView(holder, (TextView) convertView.findViewById(R.id.text1));
            ViewHolder.setSubTextView(holder, (TextView) convertView.findViewById(R.id.text2));
            ViewHolder.setButton(holder, (ImageButton) convertView.findViewById(R.id.action_button));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewHolder.getMainTextView(holder).setText(getItem(position).name);

        final String subText = getItem(position).address;
        // The address line is set to GONE when it is null or empty, so the row shows only the name
        // line. Visibility is set on every call because a recycled row keeps the state left by its
        // previous item.
        if (!TextUtils.isEmpty(subText)) {
            ViewHolder.getSubTextView(holder).setText(subText);
            ViewHolder.getSubTextView(holder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getSubTextView(holder).setVisibility(View.GONE);
        }

        if (mActionButtonIcon != 0) {
            ViewHolder.getButton(holder).setVisibility(View.VISIBLE);
            ViewHolder.getButton(holder).setImageResource(mActionButtonIcon);
            // A tap on the button is forwarded as an item click on the ListView at this row's
            // position, passing the button's view id as the row id; if the parent is not a
            // ListView, the tap does nothing.
            ViewHolder.getButton(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parent instanceof ListView) {
                        final ListView listView = (ListView) parent;
                        listView.performItemClick(v, position, v.getId());
                    }
                }
            });
        } else {
            ViewHolder.getButton(holder).setVisibility(View.GONE);
        }

        // The cast requires the layout root to be an ImageCheckListItem; any other root throws a
        // ClassCastException here.
        setupListItemView(position, (ImageCheckListItem) convertView);
        return convertView;
    }

    @Override
    protected String getItemUniqueId(SpotHistory data) {
        return String.valueOf(data.recordId);
    }

    private static class ViewHolder {
        private TextView mMainTextView;
        private TextView mSubTextView;
        private ImageButton mButton;

        static TextView getMainTextView(ViewHolder holder) {
            return holder.mMainTextView;
        }

        static TextView getSubTextView(ViewHolder holder) {
            return holder.mSubTextView;
        }

        static void setMainTextView(ViewHolder holder, TextView mainTextView) {
            holder.mMainTextView = mainTextView;
        }

        static void setSubTextView(ViewHolder holder, TextView subTextView) {
            holder.mSubTextView = subTextView;
        }

        static ImageButton getButton(ViewHolder holder) {
            return holder.mButton;
        }

        static void setButton(ViewHolder holder, ImageButton button) {
            holder.mButton = button;
        }

    }
}
