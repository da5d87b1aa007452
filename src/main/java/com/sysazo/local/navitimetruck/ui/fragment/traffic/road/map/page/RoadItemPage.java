/*
 * Builds one pager page for a traffic item: an icon chosen from the item, and a text joining its
 * section, detail and distance. After the first layout pass, the text is shortened with a middle
 * ellipsis so that it fits within the width of three lines.
 */
package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.map.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.TrafficRoadResourceUtils;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;

public class RoadItemPage extends Page {

    /**
     * The item shown on this page; both the icon and the text are derived from it.
     */
    final TrafficInfo mData;

    final int mIndex;

    /**
     * The index, turned into a string, is passed as both of Page's constructor arguments.
     */
    public RoadItemPage(Context context, TrafficInfo data, int index) {
        super(context, String.valueOf(index), String.valueOf(index));
        mData = data;
        mIndex = index;
    }

    private static String getDetailString(Context context, TrafficInfo data) {
        // Joins the section, detail and distance strings in that order. Empty parts are skipped,
        // and a single space goes only between parts that are present. For example, section "X",
        // an empty detail and distance "Y" give "X Y"; three empty parts give an empty string.
        StringBuilder builder = new StringBuilder();
        // 区間の情報
        String sectionString = TrafficRoadResourceUtils.getSectionString(context, data);
        if (!TextUtils.isEmpty(sectionString)) {
            builder.append(sectionString);
        }

        // 詳細の情報
        String detailString = TrafficRoadResourceUtils.getDetailString(data);
        if(!TextUtils.isEmpty(detailString)) {
            if (builder.length() > 0) builder.append(" ");
            builder.append(detailString);
        }

        // 距離
        String distanceString = TrafficRoadResourceUtils.getDistanceString(data);
        if (!TextUtils.isEmpty(distanceString)) {
            if (builder.length() > 0) builder.append(" ");
            builder.append(distanceString);
        }
        return builder.toString();
    }

    // 指定行数を超える場合、その行数分の幅に収まるよう省略表示する
    public static void setMultilineEllipsize(TextView tv, final int maxLines, final TextUtils.TruncateAt where) {
        // Acts only when the laid-out text needs more than maxLines lines, and it relies on
        // getLayout() being available, so it must run after layout. The widths of the first
        // maxLines lines are added up, and the text is ellipsized to that total width; three lines
        // of 200, 210 and 190 px give a 600 px budget.
        if (maxLines < tv.getLineCount()) {
            float width = 0f;
            for (int i = 0; i < maxLines; i++) {
                width += tv.getLayout().getLineMax(i);
            }
            tv.setText(TextUtils.ellipsize(tv.getText(), tv.getPaint(), width, where));
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.trafficroad_widget_road_item , container, false);

        // アイコン部分
        ImageView imageView = view.findViewById(R.id.trafficroad_road_item_icon);
        imageView.setImageResource(TrafficRoadResourceUtils.getIconResourceId(mData));

        // テキスト部分
        final TextView text = view.findViewById(R.id.trafficroad_road_item_text);
        text.setText(getDetailString(getContext(), mData));

        // レイアウト完了監視して長さを再計算する
        text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the ellipsizing runs once; otherwise the
                // setText inside it would trigger later layout passes that call it again.
                text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setMultilineEllipsize(text, 3, TextUtils.TruncateAt.MIDDLE);
            }
        });
        return view;
    }
}
