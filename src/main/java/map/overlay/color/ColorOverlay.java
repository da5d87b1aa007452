/*
 * Map layer that fills one rectangle with a single RGBA color, or draws nothing while disabled.
 * setColor turns an Android color int into four float components between 0 and 1 and requests a
 * redraw. reset sets all four to -1, which onDraw treats as off. onDraw, setColor and reset share
 * the instance lock, so a draw sees the components from one whole setColor or reset call.
 */
package map.overlay.color;

import android.content.Context;
import android.graphics.Color;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import app.render.RectDrawer;
import map.view.MapCamera;
import map.view.MapFrame;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

/**
 * 地図の背景を一色で塗りつぶすレイヤー。
 */
public class ColorOverlay extends BaseLayer {

    /** レイヤーの描画処理 */
    private RectDrawer rectDrawer;
    /** レイヤーの背景色（赤） */
    private float r;
    /** レイヤーの背景色（緑） */
    private float gr;
    /** レイヤーの背景色（青） */
    private float b;
    /** レイヤーの背景色（透明度） */
    private float a;

    /** コンテキスト */
    private Context mContext;

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト
     * @param frame   マップフレーム
     */
    public ColorOverlay(Context context, MapFrame frame) {
        super(frame);

        mContext = context;

        // 描画クラス
        rectDrawer = new RectDrawer();

        // 初期化
        reset();
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame frame) {
        // setColor can never produce -1, because its components lie between 0 and 1, so -1 marks
        // the disabled state set by reset.
        if (r == -1 || gr == -1 || b == -1 || a == -1) {
            return;
        }
        MapCamera camera = frame.getCamera();
        camera.setProjectionOrtho2D();
        float myRight = camera.getSkyRect().bottom;
        float myBottom = camera.getClientWidth();
        float myLeft = camera.getClientHeight();
        // The sky rect bottom, client width and client height are passed in that order as the
        // rectangle extents, in the orthographic 2D projection set above.
        rectDrawer.draw(gc, camera, null, 0, myRight, myBottom, myLeft, r, gr, b, a);
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    /**
     * 背景色を指定する。
     *
     * @param color 背景色
     */
    public synchronized void setColor(int color) {
        // Example: 0x80FF0000 gives r = 1.0, gr = 0.0, b = 0.0 and a = 128/255, about 0.502.
        r = Color.red(color) / 255f;
        gr = Color.green(color) / 255f;
        b = Color.blue(color) / 255f;
        a = Color.alpha(color) / 255f;
        requestRedraw();
    }

    /**
     * 描画を無効にする。
     */
    public synchronized void reset() {
        r = gr = b = a = -1;
        requestRedraw();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public synchronized void onUnload() {
    }

}
