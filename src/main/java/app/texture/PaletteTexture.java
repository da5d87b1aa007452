package app.texture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import app.render.GraphicContext;
import app.render.Mesh;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

/**
 * A palette's sprite sheet as a texture: sprites are cut by the palette's sprite rectangles
 * (palette id, sprite id), or drawn from a mesh whose UVs already select them.
 */
public class PaletteTexture extends SpriteHandler {

    private final INTNvPalette mPalette;
    private final int mSpriteWidth;
    private final int mSpriteHeight;

    public PaletteTexture(GraphicContext gl, INTNvPalette palette, Bitmap sheet, int spriteWidth, int spriteHeight) {
        super(gl, sheet);
        mPalette = palette;
        mSpriteWidth = spriteWidth;
        mSpriteHeight = spriteHeight;
    }

    public int getSpriteWidth() {
        return mSpriteWidth;
    }

    public int getSpriteHeight() {
        return mSpriteHeight;
    }

    public int getTextureWidth() {
        return getTexWidth();
    }

    public int getTextureHeight() {
        return getTexHeight();
    }

    /** Draws the sprite centred on (x,y) at size (w,h); nothing when the palette has no such sprite. */
    public void drawSymbol(GraphicContext gl, NTNvProjectionCamera camera, int palId, int spriteId,
                           float x, float y, float w, float h) {
        RectF r = new RectF();
        if (!mPalette.getSpriteRect(palId, spriteId, r)) {
            return;
        }
        drawRegion(gl, camera, r.left, r.top, r.width(), r.height(), x, y, w, h, true);
    }

    /** drawSymbol at the size (w,h) times scale. */
    public void draw(GraphicContext gl, NTNvProjectionCamera camera, int palId, int spriteId,
                     float x, float y, float w, float h, float scale) {
        drawSymbol(gl, camera, palId, spriteId, x, y, w * scale, h * scale);
    }

    /** drawSymbol tinted with the color's RGB. */
    public void drawOneWay(GraphicContext gl, NTNvProjectionCamera camera, int palId, int spriteId,
                           float x, float y, float w, float h, int color) {
        setColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
        drawSymbol(gl, camera, palId, spriteId, x, y, w, h);
        setColor(1f, 1f, 1f);
    }

    /** Draws a batch of sprites built into mesh. */
    public void draw(GraphicContext gl, NTNvProjectionCamera camera, Mesh mesh) {
        drawWithProgram(gl, camera, null, mesh);
    }
}
