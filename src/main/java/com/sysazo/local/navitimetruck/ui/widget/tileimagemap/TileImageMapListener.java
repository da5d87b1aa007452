package com.sysazo.local.navitimetruck.ui.widget.tileimagemap;

import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter;

/**
 * Callbacks from TileImageMapFunction for single taps, the three kinds of scroll, zoom changes and
 * parameter changes. Each callback passes the sender, so one listener can serve several maps.
 */
public interface TileImageMapListener {

    /**
     * シングルタップイベントを受け取ります。
     * @param sender このクラスを呼び出す元となったＶｉｅｗ
     * @param x シングルタップしたX座標
     * @param y シングルタップしたY座標
     * @param displayX シングルタップした画面上のX座標
     * @param displayY シングルタップした画面上のY座標
     */
    void onSingleTap(TileImageMapFunction sender, int x, int y, int displayX, int displayY);
    
    /**
     * スクロールを開始します。
     * @param sender このクラスを呼び出す元となったＶｉｅｗ
     * @param x 開始位置のX座標
     * @param y 開始位置のY座標
     */
    void onStartScroll(TileImageMapFunction sender, int x, int y);

    /**
     * スクロールを停止します。
     * @param sender このクラスを呼び出す元となったＶｉｅｗ
     * @param x 停止位置のX座標
     * @param y 停止位置のY座標
     */
    void onStopScroll(TileImageMapFunction sender, int x, int y);

    /**
     * 滑らかに動かす場合に開始されます。
     * @param sender このクラスを呼び出す元となったＶｉｅｗ
     * @param x 開始位置のX座標
     * @param y 開始位置のY座標
     */
    void onStartMovingScroll(TileImageMapFunction sender, int x, int y);

    /**
     * 滑らかに動かす場合に停止します。
     * @param sender このクラスを呼び出す元となったＶｉｅｗ
     * @param x 停止位置のX座標
     * @param y 停止位置のY座標
     */
    void onStopMovingScroll(TileImageMapFunction sender, int x, int y);

    /**
     * 惰性スクロールを開始します。
     * @param sender このクラスを呼び出す元となったＶｉｅｗ
     * @param x 開始位置のX座標
     * @param y 開始位置のY座標
     */
    void onStartInertiaScroll(TileImageMapFunction sender, int x, int y);

    /**
     * 惰性スクロールを停止します。
     * @param sender このクラスを呼び出す元となったＶｉｅｗ
     * @param x 停止位置のX座標
     * @param y 停止位置のY座標
     */
    void onStopInertiaScroll(TileImageMapFunction sender, int x, int y);

    /**
     * ズーム値が変更した場合に呼び出されます。
     * @param sender このクラスを呼び出す元となったView。
     * @param before 変更前のズーム値
     * @param after 変更後のズーム値
     * @param status ズームの状態。
     */
    void onChangedZoom(TileImageMapFunction sender, int before, int after, TileImageMapFunction.ZoomStatus status);

    /**
     * パラメータ変更時に呼び出されます。
     * @param sender コールバックを呼び出すView。
     * @param currentParam 現在のパラメータ。
     */
    void onChangedParameter(TileImageMapFunction sender, TileImageMapParameter currentParam);
}
