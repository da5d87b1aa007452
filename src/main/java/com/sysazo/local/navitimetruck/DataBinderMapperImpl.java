/*
 * Lets the data binding framework create the binding class for each of this module's fourteen
 * layouts. getDataBinder first translates a layout resource ID into a local index 1 to 14 through
 * layoutIds, then checks the root view's tag and picks the binding class that belongs to that tag;
 * the landscape and default variants of one layout share an index but get different classes.
 * getLayoutId runs the reverse direction, from a tag back to a resource ID, and
 * collectDependencies names a further mapper for layouts outside this table.
 */
package com.sysazo.local.navitimetruck;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.FrameLayoutBinding;
import app.databinding.NavigationInfoBinding;
import app.databinding.NavigationInfoBinding2;
import app.databinding.LaneInfoBindingImpl;
import app.databinding.TrafficMapFragmentBinding3;
import app.databinding.LaneLayoutBinding;
import app.databinding.FrameBinding;
import app.databinding.OfflineDataManagementFragmentBinding2;
import app.databinding.CompassBinding;
import app.databinding.AutoUiOverlayCopyrightAltBinding;
import app.databinding.AutoTrafficInfoBinding;
import app.databinding.TrafficMapFragmentBinding4;
import app.databinding.TrafficMapFragmentBinding2;
import app.databinding.TrafficMapTextInfoBinding;
import app.databinding.TrafficMapTextInfoLandBinding;
import app.databinding.TrafficMapTileBinding2;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout resource ID to local index; indexes start at 1 because SparseIntArray.get
     * returns 0 for absent keys, which is how a layout from elsewhere is recognised.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(14);

    static  {
        layoutIds.put(R.layout.autoui_follow_lane_layout, 1);
        layoutIds.put(R.layout.autoui_lane_layout, 2);
        layoutIds.put(R.layout.autoui_list_item_divider, 3);
        layoutIds.put(R.layout.autoui_list_item_express_empty_guide_point, 4);
        layoutIds.put(R.layout.autoui_list_item_express_guide_point, 5);
        layoutIds.put(R.layout.autoui_list_item_follow_express_guide_point, 6);
        layoutIds.put(R.layout.autoui_overlay_compass, 7);
        layoutIds.put(R.layout.autoui_overlay_copyright, 8);
        layoutIds.put(R.layout.autoui_overlay_traffic_info, 9);
        layoutIds.put(R.layout.fragment_traffic_map, 10);
        layoutIds.put(R.layout.offline_data_management_fragment, 11);
        layoutIds.put(R.layout.traffic_map_parts_view, 12);
        layoutIds.put(R.layout.traffic_map_text_info_view, 13);
        // Index 14 is the highest; a new layout needs an entry here, a matching switch case and a
        // tag entry in InnerLayoutIdLookup, or getDataBinder returns null for it.
        layoutIds.put(R.layout.traffic_map_tile_view, 14);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The framework also consults the mapper listed here, so layouts from the base adapters
        // library resolve even though they are absent from this table.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For an ID not in the table this is 0, the method falls through to null, and the caller
        // can try another mapper.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Each layout root carries a tag naming its layout file; without it the binding class
            // cannot be chosen, so an untagged root is an error rather than a null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1:
                {
                    // Tags end in _0, the root view's suffix; a tag from any other layout is
                    // rejected, so a view is never bound with another layout's class.
                    if("layout/autoui_follow_lane_layout_0".equals(tag)) {
                        return new LaneInfoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for autoui_follow_lane_layout is invalid. Received: " + tag);
                }
                case  2:
                {
                    if("layout/autoui_lane_layout_0".equals(tag)) {
                        return new LaneLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for autoui_lane_layout is invalid. Received: " + tag);
                }
                case  3:
                {
                    // Each case pairs one tag with one class, and the class names do not follow
                    // the layout names (index 3, the divider item, returns FrameBinding), so
                    // renaming a layout means changing both the tag string and this switch.
                    if("layout/autoui_list_item_divider_0".equals(tag)) {
                        return new FrameBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for autoui_list_item_divider is invalid. Received: " + tag);
                }
                case  4:
                {
                    if("layout/autoui_list_item_express_empty_guide_point_0".equals(tag)) {
                        return new FrameLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for autoui_list_item_express_empty_guide_point is invalid. Received: " + tag);
                }
                case  5:
                {
                    if("layout/autoui_list_item_express_guide_point_0".equals(tag)) {
                        return new NavigationInfoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for autoui_list_item_express_guide_point is invalid. Received: " + tag);
                }
                case  6:
                {
                    if("layout/autoui_list_item_follow_express_guide_point_0".equals(tag)) {
                        return new NavigationInfoBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for autoui_list_item_follow_express_guide_point is invalid. Received: " + tag);
                }
                case  7:
                {
                    if("layout/autoui_overlay_compass_0".equals(tag)) {
                        return new CompassBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for autoui_overlay_compass is invalid. Received: " + tag);
                }
                case  8:
                {
                    if("layout/autoui_overlay_copyright_0".equals(tag)) {
                        return new AutoUiOverlayCopyrightAltBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for autoui_overlay_copyright is invalid. Received: " + tag);
                }
                case  9:
                {
                    if("layout/autoui_overlay_traffic_info_0".equals(tag)) {
                        return new AutoTrafficInfoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for autoui_overlay_traffic_info is invalid. Received: " + tag);
                }
                case  10:
                {
                    if("layout/fragment_traffic_map_0".equals(tag)) {
                        return new TrafficMapFragmentBinding3(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_traffic_map is invalid. Received: " + tag);
                }
                case  11:
                {
                    if("layout/offline_data_management_fragment_0".equals(tag)) {
                        return new OfflineDataManagementFragmentBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for offline_data_management_fragment is invalid. Received: " + tag);
                }
                case  12:
                {
                    // Two tags share index 12: the layout-land tag is checked first and yields
                    // TrafficMapFragmentBinding2, the default tag yields
                    // TrafficMapFragmentBinding4, so the class depends on which resource folder
                    // the inflated view came from.
                    if("layout-land/traffic_map_parts_view_0".equals(tag)) {
                        return new TrafficMapFragmentBinding2(bindingComponent, view);
                    }
                    if("layout/traffic_map_parts_view_0".equals(tag)) {
                        return new TrafficMapFragmentBinding4(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for traffic_map_parts_view is invalid. Received: " + tag);
                }
                case  13:
                {
                    // Same split as index 12: layout-land gives TrafficMapTextInfoLandBinding and
                    // the default folder gives TrafficMapTextInfoBinding; callers only see the
                    // shared ViewDataBinding return type.
                    if("layout-land/traffic_map_text_info_view_0".equals(tag)) {
                        return new TrafficMapTextInfoLandBinding(bindingComponent, view);
                    }
                    if("layout/traffic_map_text_info_view_0".equals(tag)) {
                        return new TrafficMapTextInfoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for traffic_map_text_info_view is invalid. Received: " + tag);
                }
                case  14:
                {
                    if("layout/traffic_map_tile_view_0".equals(tag)) {
                        return new TrafficMapTileBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for traffic_map_tile_view is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for IDs absent from layoutIds; a known ID either returns a binding or
        // throws above.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array has no first view to read the tag from, so null is returned before
        // any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked, and none of the fourteen layouts has a case
            // here, so after the tag check the method returns null for every ID.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any ID other than 0, so callers must accept a null
        // name.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * The layout resource ID for a root tag ("layout/<name>_0"), or 0 for a tag that is not one of
     * this module's layouts.
     */
    @Override
    public int getLayoutId(String tag) {
        // Null is answered with 0, the same value an unknown tag gets.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // A missing key gives null from the map; it is unboxed only after the check, which avoids
        // a NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    private static class InnerBrLookup {
        // No layout declares a variable, so "_all" (0) is the only BR ID.
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            // BR ID 0, "_all", is the fixed entry that stands for every bound property at once.
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Sixteen tag keys cover fourteen layouts: both folder variants of traffic_map_parts_view
         * and traffic_map_text_info_view map to the same resource ID, so a tag from either
         * orientation resolves.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

        static {
            sKeys.put("layout/autoui_follow_lane_layout_0", R.layout.autoui_follow_lane_layout);
            sKeys.put("layout/autoui_lane_layout_0", R.layout.autoui_lane_layout);
            sKeys.put("layout/autoui_list_item_divider_0", R.layout.autoui_list_item_divider);
            sKeys.put("layout/autoui_list_item_express_empty_guide_point_0", R.layout.autoui_list_item_express_empty_guide_point);
            sKeys.put("layout/autoui_list_item_express_guide_point_0", R.layout.autoui_list_item_express_guide_point);
            sKeys.put("layout/autoui_list_item_follow_express_guide_point_0", R.layout.autoui_list_item_follow_express_guide_point);
            sKeys.put("layout/autoui_overlay_compass_0", R.layout.autoui_overlay_compass);
            sKeys.put("layout/autoui_overlay_copyright_0", R.layout.autoui_overlay_copyright);
            sKeys.put("layout/autoui_overlay_traffic_info_0", R.layout.autoui_overlay_traffic_info);
            sKeys.put("layout/fragment_traffic_map_0", R.layout.fragment_traffic_map);
            sKeys.put("layout/offline_data_management_fragment_0", R.layout.offline_data_management_fragment);
            sKeys.put("layout-land/traffic_map_parts_view_0", R.layout.traffic_map_parts_view);
            sKeys.put("layout/traffic_map_parts_view_0", R.layout.traffic_map_parts_view);
            sKeys.put("layout-land/traffic_map_text_info_view_0", R.layout.traffic_map_text_info_view);
            sKeys.put("layout/traffic_map_text_info_view_0", R.layout.traffic_map_text_info_view);
            sKeys.put("layout/traffic_map_tile_view_0", R.layout.traffic_map_tile_view);
        }
    }
}
