/*
 * Renders a list of MyFolder entries as rows that show the folder name, a formatted
 * registered-count string and an icon chosen from the folder's display icon value. Rows are
 * inflated once and then recycled. The child views found on first inflation are cached in a holder
 * stored as the row's tag, so later calls only rebind the text and the image.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.helper.type.MapFavoriteData;

public class MyFolderListAdapter extends ArrayAdapter<MyFolder> {

    private Context mContext;

    /**
     * Passes 0 as the layout resource because getView inflates the rows itself; the list starts
     * empty and the caller fills it through the ArrayAdapter add methods.
     */
    MyFolderListAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_folder_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.setMainTextView((TextView) convertView.findViewById(R.id.text1));
            viewHolder.setCounter((TextView) convertView.findViewById(R.id.text2));
            viewHolder.setIcon((ImageView) convertView.findViewById(R.id.display_icon));
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder stored by the branch above, so this cast holds
            // only for rows that this method inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.getMainTextView().setText(getItem(position).folderName);
        viewHolder.getCounter().setText(mContext.getString(R.string.user_data_registered_counter, getItem(position).countAll));
        viewHolder.getIcon().setImageResource(MapFavoriteData.getShadowlessIconRes(getItem(position).dispIcon));
        return convertView;
    }

    private static class ViewHolder {
        private TextView mMainTextView;
        private TextView mCounter;
        private ImageView mIcon;

        TextView getMainTextView() {
            return mMainTextView;
        }

        void setMainTextView(TextView mainTextView) {
            mMainTextView = mainTextView;
        }

        TextView getCounter() {
            return mCounter;
        }

        void setCounter(TextView counter) {
            mCounter = counter;
        }

        ImageView getIcon() {
            return mIcon;
        }

        void setIcon(ImageView icon) {
            mIcon = icon;
        }
    }
}
