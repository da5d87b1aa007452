package com.sysazo.components.routesearch.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 探索結果の経路本体（サブルートの並び）です。
 */
public class NTNvRoute {

    private final List<NTNvSubRoute> mSubRoutes;

    public NTNvRoute(List<NTNvSubRoute> subRoutes) {
        mSubRoutes = Collections.unmodifiableList(new ArrayList<NTNvSubRoute>(subRoutes));
    }

    public int getSubRouteCount() {
        return mSubRoutes.size();
    }

    /**
     * @return 範囲外の場合null
     */
    public NTNvSubRoute getSubRoute(int index) {
        return index < 0 || index >= mSubRoutes.size() ? null : mSubRoutes.get(index);
    }
}
