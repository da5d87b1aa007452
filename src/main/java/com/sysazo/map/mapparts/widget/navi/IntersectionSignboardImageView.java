/*
 * Shows a signboard bitmap read from this view's tag under
 * R.id.navi_guide_intersection_signboard_image. The image is cleared and the view set to GONE when
 * the data is null, the tag is absent, or any step throws.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;

/**
 * 交差点看板
 */
public class IntersectionSignboardImageView extends ImageView implements INaviPartsView {

    public IntersectionSignboardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData data) {
        try {
            if (data == null) {
                setImageDrawable(null);
                setVisibility(View.GONE);
                return;
            }

            // A tag of another type throws ClassCastException, and the catch below then hides the
            // view.
            final Bitmap bitmap = (Bitmap) getTag(R.id.navi_guide_intersection_signboard_image);
            if (bitmap == null) {
                setImageDrawable(null);
                setVisibility(View.GONE);
            } else {
                // A copy with the same config and mutability is shown, so the tagged bitmap object
                // is not the one set on the view.
                setImageBitmap(bitmap.copy(bitmap.getConfig(), bitmap.isMutable()));
                setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            setImageDrawable(null);
            setVisibility(View.GONE);
        }
    }
}
