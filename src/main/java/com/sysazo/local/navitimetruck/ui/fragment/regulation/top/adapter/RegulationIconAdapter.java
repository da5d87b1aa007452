/*
 * Adapts a list of regulation types into non-selectable list rows, where each row shows the type's
 * name with its icon drawn to the left. Rows are recycled through a view holder kept in the view's
 * tag, and each icon is looked up from the type's code.
 */
package com.sysazo.local.navitimetruck.ui.fragment.regulation.top.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sysazo.contents.data.gson.regulation.RegulationType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.regulation.top.RegulationInfoIcon;

import java.util.ArrayList;

/**
 * 取締アイコンアダプター.
 *
 */
public class RegulationIconAdapter extends ArrayAdapter<RegulationType> {

    /**
     * Created once from the constructor's context and reused to inflate every new row.
     */
    final LayoutInflater mInflater;

    public RegulationIconAdapter(Context context, ArrayList<RegulationType> list) {
        // The -1 layout id is never inflated by the base class, because getView is overridden and
        // inflates its own row layout.
        super(context, -1, list);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself as disabled, so rows in the legend list cannot be clicked or
        // highlighted.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View View;
        ViewHolder holder;
        // A null convertView means no row is available to recycle, so a new row is inflated and
        // its holder is stored in the tag; otherwise the holder is read back from that tag.
        if (convertView == null) {
            View = mInflater.inflate(R.layout.regulation_top_dialog_icon_list_item, parent, false);
            holder = new ViewHolder();
            holder.iconName = (TextView) View.findViewById(R.id.icon_name);
            View.setTag(holder);
        } else {
            View = convertView;
            holder = (ViewHolder) View.getTag();
        }

        final RegulationType item = getItem(position);
        final RegulationInfoIcon icon = RegulationInfoIcon.getIcon(item.getCode());
        final int iconResId = icon.getImageResId();
        // The icon goes on the left side only; the zeros leave the top, right and bottom without a
        // drawable.
        holder.iconName.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        holder.iconName.setText(item.getName());

        return View;
    }

    private static class ViewHolder {
        TextView iconName;
    }
}
