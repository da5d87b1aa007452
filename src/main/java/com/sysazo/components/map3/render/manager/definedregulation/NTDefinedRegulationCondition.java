/*
 * Holds display settings for defined regulations that callers set and read; it does no work of its
 * own. The context and icon map are fixed at construction. The other fields are mutable and
 * unsynchronized: visibility starts true, and the zoom range, category list and date start null.
 */
package com.sysazo.components.map3.render.manager.definedregulation;

import android.content.Context;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.NTZoomRange;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * How defined regulations (winter and disaster closures) are shown: the icon (drawable resource) of each type, visibility, zoom levels, the categories requested and the date they are requested for (null: now).
 */
public class NTDefinedRegulationCondition {
    private final Context mContext;
    /**
     * Kept as passed, not copied, so getIconMap hands back the caller's own map and later changes
     * to it show through.
     */
    private final Map<NTMapDataType.NTDefinedRegulationType, Integer> mIconMap;
    private boolean mVisible = true;
    private NTZoomRange mZoomRange;
    /**
     * Stored and returned by reference. Replacing it takes a new setter call, but changing the
     * list in place also changes what this condition reports.
     */
    private List<NTMapDataType.NTDefinedRegulationCategory> mRequestRegulationCategoryList;
    private Date mRequestDate;

    public NTDefinedRegulationCondition(Context context, Map<NTMapDataType.NTDefinedRegulationType, Integer> iconMap) {
        mContext = context;
        mIconMap = iconMap;
    }

    public Context getContext() {
        return mContext;
    }

    public Map<NTMapDataType.NTDefinedRegulationType, Integer> getIconMap() {
        return mIconMap;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    public void setZoomRange(NTZoomRange zoomRange) {
        mZoomRange = zoomRange;
    }

    public List<NTMapDataType.NTDefinedRegulationCategory> getRequestRegulationCategoryList() {
        return mRequestRegulationCategoryList;
    }

    public void setRequestRegulationCategoryList(List<NTMapDataType.NTDefinedRegulationCategory> requestRegulationCategoryList) {
        mRequestRegulationCategoryList = requestRegulationCategoryList;
    }

    public Date getRequestDate() {
        return mRequestDate;
    }

    public void setRequestDate(Date requestDate) {
        mRequestDate = requestDate;
    }
}
