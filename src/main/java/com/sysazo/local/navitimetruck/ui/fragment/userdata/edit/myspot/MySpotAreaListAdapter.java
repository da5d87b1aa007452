/*
 * Renders MySpotAreaInfo entries as list rows, each showing the area name and a registered count.
 * Rows are inflated on demand and reused, with their two TextViews cached in a ViewHolder stored
 * as the view tag.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sysazo.contents.data.internal.userdata.MySpotAreaInfo;
import com.sysazo.local.navitimetruck.R;

public class MySpotAreaListAdapter extends ArrayAdapter<MySpotAreaInfo> {

    private static class ViewHolder {
        private TextView mMainTextView;
        private TextView mCounter;
    }

    private Context mContext;

    MySpotAreaListAdapter(Context c) {
        // Resource id 0 goes to the super constructor; getView never reads it because it inflates
        // my_spot_area_list_item itself.
        super(c, 0);
        mContext = c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.my_spot_area_list_item, parent, false);
            holder = new ViewHolder();
            holder.mMainTextView = (TextView) convertView.findViewById(R.id.text1);
            holder.mCounter = (TextView) convertView.findViewById(R.id.text2);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above, so the findViewById
            // lookups are not repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mMainTextView.setText(getItem(position).name);
        // The count is converted to text before formatting, so a count of 12 reaches the
        // user_data_registered_counter format as "12".
        holder.mCounter.setText(mContext.getString(R.string.user_data_registered_counter, Integer.toString(getItem(position).count)));
        return convertView;
    }
}
