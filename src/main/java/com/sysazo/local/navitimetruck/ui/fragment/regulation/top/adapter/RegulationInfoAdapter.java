/*
 * Shows regulation entries in a RecyclerView, one row per entry with a title, the hours and a row
 * of icons, one for each of the entry's regulation types. setInfo replaces the whole backing list
 * and redraws every row; onBindViewHolder hands each entry to its view holder. The holder clears
 * and rebuilds its icon row on every bind, since holders are reused across positions. A tap on a
 * row passes that row's entry to the listener given to the adapter's constructor. Only the first
 * row gets extra top padding.
 */
package com.sysazo.local.navitimetruck.ui.fragment.regulation.top.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.regulation.RegulationInfo;
import com.sysazo.contents.data.gson.regulation.RegulationType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.regulation.top.RegulationInfoIcon;
import com.sysazo.local.navitimetruck.ui.fragment.regulation.top.RegulationUtils;
import com.sysazo.local.navitimetruck.ui.widget.HorizontalOrderLayout;

import java.util.ArrayList;

/**
 * 取締情報アダプター
 *
 */
public class RegulationInfoAdapter extends RecyclerView.Adapter<RegulationInfoAdapter.RegulationInfoViewHolder> {

    /**
     * Callback for a tapped row, receiving the entry shown in that row.
     */
    public interface RegulationInfoListener {
        void onSelectInfo(final RegulationInfo info);
    }

    private RegulationInfoListener mListener;
    /**
     * Backing list owned by the adapter; setInfo copies entries into it rather than keeping the
     * caller's list.
     */
    private ArrayList<RegulationInfo> mInfoList = new ArrayList<>();
    /**
     * Left null until the first onCreateViewHolder, then built from the parent's context and
     * reused.
     */
    private LayoutInflater mInflater;

    public RegulationInfoAdapter(RegulationInfoListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    /**
     * 取締情報イベントをセットします.
     *
     * @param infoList セットするデータ
     */
    public void setInfo(final ArrayList<RegulationInfo> infoList) {
        // Old entries are removed before the new ones are added, so the list holds only the latest
        // set; ArrayList.addAll throws NullPointerException if infoList is null.
        if (mInfoList.size() > 0) {
            mInfoList.clear();
        }
        mInfoList.addAll(infoList);
        // Every row is redrawn, because the whole content may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RegulationInfoViewHolder holder, final int position) {
        // Returns without binding when there is no data, so the row keeps whatever it showed
        // before.
        if (mInfoList.size() <= 0) {
            return;
        }
        RegulationInfo info = mInfoList.get(position);
        // Only position 0 counts as the top, which setInfo uses to add the top padding.
        final boolean isTopPosition = position == 0;
        holder.setInfo(info, isTopPosition);
    }

    @Override
    public RegulationInfoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        final View view = mInflater.inflate(R.layout.regulation_top_result_list_item, parent, false);
        // The holder gets the same listener, but the click handler in setInfo calls the adapter's
        // mListener.
        return new RegulationInfoViewHolder(view, mListener);
    }

    /**
     * Non-static, so its click handler can reach the enclosing adapter's mListener.
     */
    public class RegulationInfoViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView time;
        HorizontalOrderLayout iconLayout;
        RegulationInfoListener listener;
        View itemView;
        private LayoutInflater mInflater;

        public RegulationInfoViewHolder(final View itemView, final RegulationInfoListener listener) {
            super(itemView);
            mInflater = LayoutInflater.from(itemView.getContext());
            this.itemView = itemView;
            this.listener = listener;
            title = (TextView) itemView.findViewById(R.id.regulation_top_result_load_name);
            time = (TextView) itemView.findViewById(R.id.regulation_top_result_time);
            iconLayout = (HorizontalOrderLayout) itemView.findViewById(R.id.regulation_top_icon_view);
            iconLayout.setGravity(HorizontalOrderLayout.ChildGravity.LEFT);
            // アイコンの余白取得
            int horizontalMargin = itemView.getResources().getDimensionPixelSize(R.dimen.regulation_top_result_ic_padding) / 2;
            int verticalMargin = itemView.getResources().getDimensionPixelSize(R.dimen.regulation_top_result_ic_padding);
            iconLayout.setChildSpace(horizontalMargin, verticalMargin);
        }

        private void setInfo(final RegulationInfo info, final boolean isTopPosition) {
            title.setText(RegulationUtils.createTitle(info));
            time.setText(info.getHours());
            // Icons left over from an earlier bind of this recycled holder are removed before new
            // ones are added.
            if (iconLayout.getChildCount() > 0) {
                iconLayout.removeAllViews();
            }

            // One icon view is added per type, in the order the types are returned.
            for (final RegulationType type : info.getTypes()) {
                // アイコンの取得
                LinearLayout iconLayout = (LinearLayout) mInflater.inflate(R.layout.regulation_top_result_list_icon_layout, null);
                ImageView iconImage = (ImageView) iconLayout.findViewById(R.id.regulation_top_result_list_icon);
                RegulationInfoIcon icon = (RegulationInfoIcon.getIcon(type.getCode()));
                iconImage.setImageResource(icon.getImageResId());
                this.iconLayout.addView(iconLayout);
            }

            // A new click listener replaces the old one on each bind, so a tap always reports the
            // entry bound most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSelectInfo(info);
                }
            });

            // 一番上に余白設定
            final Resources resources = itemView.getResources();
            // Padding is set on every bind, including to 0 for other rows, so a recycled view that
            // was once the top row loses the extra space.
            itemView.setPadding(0, isTopPosition ? resources.getDimensionPixelSize(R.dimen.listitem_height) : 0, 0, 0);
        }
    }
}
