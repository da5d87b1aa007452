/*
 * Base for route preload tasks: holds an enabled flag plus a start index and limit set by the
 * route, while subclasses produce mesh names from a camera and label manager.
 */
package com.sysazo.components.map3.render.layer.route;

import map.view.MapCamera;

import data.LabelLayerManager;

public abstract class RoutePreloadTask {

    private boolean enabled = false;

    protected int startIndex = -1;

    /**
     * Defaults are disabled, start index -1 and a limit of 10000.
     */
    protected int preloadLimit = 1000 * 10;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * プリロードの有効無効を設定する.
     *
     * @param enable 有効・無効設定値
     */
    void setPreloadEnable(boolean enable) {
        enabled = enable;
    }

    /**
     * プリロードパラメータを設定する.
     */
    void setPreloadParameter(int startIndex, int preloadLimit) {
        this.startIndex = startIndex;
        this.preloadLimit = preloadLimit;
    }

    abstract String[] getMeshList(MapCamera camera, LabelLayerManager labelManager);

}
