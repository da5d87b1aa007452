/*
 * Shows the distance from the current location as a number and a unit, using two text views from a
 * data-binding layout. GuidanceUtils.distanceAndUnit splits the meters into that display pair. The
 * unknown text, with the unit hidden, is shown at construction, on null data and on a negative
 * distance. An exception leaves the current display unchanged.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.databinding.WidgetDistanceToGoalBinding;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

import kotlin.Pair;

/**
 * 目的までの距離view
 */
public class DistanceToGoalView extends LinearLayout implements INaviPartsView {

    private WidgetDistanceToGoalBinding binding;

    // 不明な場合のテキスト
    private final String mUnknownString;

    public DistanceToGoalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated layout as children of this LinearLayout.
        binding = WidgetDistanceToGoalBinding.inflate(LayoutInflater.from(context), this, true);

        // XMLからテキストの取得
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        // Index 9 of NaviString is the unknown text, the same index read by the other navi text
        // views.
        mUnknownString = array.getString(9);
        array.recycle();

        // デフォルト値を設定する
        setUnknownText();
    }

    public void setTextSize(int unit, float size) {
        // Only the number's size changes; the unit keeps its own text size.
        binding.distance.setTextSize(unit, size);
    }

    /**
     * 不明状態の表示にする
     */
    public void setUnknownText() {
        binding.distance.setText(mUnknownString);
        binding.unit.setVisibility(View.GONE);
    }

    /**
     * 目的地までの距離を更新する
     */
    private void updateDistanceToGoal(LibraGuidePointViewData data) {
        if (data == null) {
            setUnknownText();
            return;
        }
        try {
            final int distance = data.getDistanceFromCurrentLocation();
            // Only a negative value counts as unknown, so 0 is shown as a distance.
            if (distance < 0) {
                setUnknownText();
            } else {
                Pair<String, String> distanceAndUnit = GuidanceUtils.distanceAndUnit(distance);
                binding.distance.setText(distanceAndUnit.getFirst());
                binding.unit.setText(distanceAndUnit.getSecond());
                // setUnknownText hides the unit, so it must be shown again whenever a real
                // distance is displayed.
                binding.unit.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // 例外時は表示を変更しない
        }
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData guidePointViewData) {
        updateDistanceToGoal(guidePointViewData);
    }
}
