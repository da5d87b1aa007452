/*
 * Displays a road signboard bitmap for the current guide point. The bitmap comes from this view's
 * own tag under navi_guide_road_signboard_image, not from viewData, which is only checked for
 * null. A missing viewData, a missing bitmap or any exception clears the image and hides the view.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;

public class RoadSignboardImageView extends ImageView implements INaviPartsView {

    public RoadSignboardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData viewData) {
        try {
            if (viewData == null) {
                // 案内地点データが無ければ非表示
                setImageDrawable(null);
                setVisibility(View.GONE);
            } else {
                // ViewTagに設定されたビットマップを取得
                final Bitmap bitmap = (Bitmap) getTag(R.id.navi_guide_road_signboard_image);
                if (bitmap == null) {
                    // ビットマップが存在しなければ非表示
                    setImageDrawable(null);
                    setVisibility(View.GONE);
                } else {
                    // ビットマップが存在すれば表示
                    setImageBitmap(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()));
                    setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            setImageDrawable(null);
            setVisibility(View.GONE);
        }
    }
}
