/*
 * Holds one scale distance and the text texture that shows it. createTexture renders the
 * distance's text into a bitmap, builds a TextureHandler from it, then recycles the bitmap. draw
 * and the size getters act only while a texture exists, and report 0 or do nothing otherwise.
 * destroyTexture frees the texture through the graphic context, while release only drops the
 * reference.
 */
package scalebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import app.render.GraphicContext;
import app.texture.TextureConstants;
import app.texture.TextureHandler;

import map.view.MapCamera;

import com.sysazo.components.map3.type.NTDistance;

public class ScaleBarItem {

    private NTDistance distance;

    private TextureHandler texture;

    protected Context context;

    public ScaleBarItem(final Context context, final NTDistance distance) {
        this.context = context;
        this.distance = distance;
    }

    /**
     * テクスチャの解放
     */
    public void release() {
        // No graphic context is used here, so isLoaded turns false and the overlay's next draw
        // pass builds a new texture.
        texture = null;
    }

    /**
     * 距離を元にテクスチャを作成
     * 
     * @param textPaint 文字列描画Paint
     * @param strokePaint 枠線描画Paint
     */
    public void createTexture(GraphicContext gl, Paint textPaint, Paint strokePaint) {
        final Bitmap bitmap = TextureConstants.createTextBitmap(distance.toString(), textPaint, strokePaint);
        texture = new TextureHandler(gl, bitmap);
        // The bitmap is recycled right after the handler is built and is not kept by this item.
        bitmap.recycle();
    }

    /**
     * テクスチャの破棄
     */
    public void destroyTexture(GraphicContext gl) {
        if (texture == null) {
            return;
        }

        texture.release(gl);
        // Cleared after freeing so a second call returns early at the null check.
        texture = null;
    }

    /**
     * 描画
     * 
     * @param gl {@link GraphicContext}
     * @param camera 現在のcamera状態
     */
    public void draw(final GraphicContext gl, final MapCamera camera, final PointF position) {
        if (texture == null) {
            return;
        }

        texture.draw(gl, camera, position.x, position.y);
    }

    /**
     * 距離の取得
     */
    public NTDistance getDistance() {
        return distance;
    }

    /**
     * テクスチャの縦幅の取得
     */
    public float getHeight() {
        // Returns 0 when no texture exists, so layout code that reads the label height gets a
        // zero-height label.
        if (texture == null) {
            return 0f;
        }
        return texture.getHeight();
    }

    /**
     * テクスチャの横幅の取得
     */
    public float getWidth() {
        if (texture == null) {
            return 0f;
        }
        return texture.getWidth();
    }

    /**
     * テクスチャの生成判定
     */
    public boolean isLoaded() {
        return texture != null;
    }
}
