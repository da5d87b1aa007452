package app.texture;

import android.graphics.Bitmap;

import app.render.GraphicContext;
import app.render.Texture2D;

import com.sysazo.components.map3.render.gl.NTTextureFilterMode;
import com.sysazo.components.map3.render.gl.NTTextureWrapMode;

import java.util.LinkedList;
import java.util.Queue;

/**
 * スプライトの効率的な生成プール
 * 生成破棄よりプールからの取得、回収が効率的. 
 */
public class SpritePool {
    private final Queue<SpriteHandler> pool = new LinkedList<>();

    public synchronized void clear() {
        pool.clear();
    }

    /**
     * A reused sprite gets the new bitmap through updateBitmap and its corners and texture
     * coordinates for the bitmap's size through updateBuffers. Pooled sprites are built from
     * bitmaps and have no cache, so that call does not throw.
     */
    public synchronized SpriteHandler obtain(GraphicContext gl, Bitmap dest) {
        SpriteHandler sprite = pool.poll();
        if (sprite == null) {
            // New sprites use edge clamping and linear filtering.
            Texture2D.TextureOptions texOption = new Texture2D.TextureOptions(NTTextureWrapMode.CLAMP_TO_EDGE, NTTextureWrapMode.CLAMP_TO_EDGE,
                    NTTextureFilterMode.LINEAR, NTTextureFilterMode.LINEAR);
            sprite = new SpriteHandler(gl, dest, texOption);
        } else {
            sprite.updateBitmap(gl, dest);
            sprite.updateBuffers();
        }
        return sprite;
    }

    /**
     * Null is ignored. There is no duplicate check, so recycling a sprite twice lets two callers
     * obtain it.
     */
    public synchronized void recycle(SpriteHandler sprite) {
        if (sprite == null) {
            return;
        }

        pool.add(sprite);
    }
}
