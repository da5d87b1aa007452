/*
 * Manages one GPU texture and draws it as a 2D quad. A texture comes either from a drawable
 * resource, shared through TextureCache by resource id, or from a caller's bitmap. Each upload
 * records the image size, the possibly larger texture size and the scale ratio between them, which
 * later draws use for texture coordinates. drawRegion fills static vertex and UV buffers shared by
 * all instances, uploads them to the screen mesh and calls drawTexture. drawTexture sets up the
 * texture state taken from gl by initState. release gives the texture back to the cache or to gl
 * and clears the state.
 */
package app.texture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import app.math.Matrix4;
import app.render.BufferUtil;
import app.render.GraphicContext;
import app.render.Mesh;
import app.render.Texture2D;
import app.render.TextureTarget;
import app.render.VertexBuffer;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.type.RgbaColor;

import java.nio.FloatBuffer;

/**
 * テクスチャを扱うクラス
 */
public class TextureHandler {

	/**
	 * Comes from gl in initState; release sets it to null, so initState must run again before the
	 * handler draws.
	 */
	private TextureTarget mState;

    /**
     * Static and shared by every handler; drawRegion overwrites them on each call, so their
     * contents are only valid until the next drawRegion of any instance.
     */
    private static final float[] sVerts = new float[8];
    private static final float[] sTexCoords = new float[8];
    private static final FloatBuffer sVertsBuffer = BufferUtil.toFloatBuffer(sVerts);
    private static final FloatBuffer sTexCoordsBuffer = BufferUtil.toFloatBuffer(sTexCoords);

	private Texture2D mTexture;
	/**
	 * Texture dimensions may exceed the image dimensions held in mWidth and mHeight; the scale
	 * fields hold the image's share of the texture.
	 */
	private int mTexWidth;
	private int mTexHeight;
	private float mScaleX;
	private float mScaleY;

	/**
	 * Left at MIN_VALUE for bitmap-based handlers, so release skips the cache for them.
	 */
	private int mResId = Integer.MIN_VALUE;

	private TextureCache mCache;

	private float mRed = 1f;
	private float mGreen = 1f;
	private float mBlue = 1f;
	private float mAlpha = 1f;

    private int mWidth;
    private int mHeight;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param gl GraphicContext
	 * @param id リソースID
	 * @param cache テクスチャキャッシュ
	 */
	public TextureHandler(Context context, GraphicContext gl, int id, TextureCache cache) {
		this(context, gl, id, cache, new Texture2D.TextureOptions());
    }

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param gl GraphicContext
	 * @param id リソースID
	 * @param cache テクスチャキャッシュ
	 * @param texOption テクスチャオプション
	 */
	public TextureHandler(Context context, GraphicContext gl, int id, TextureCache cache, Texture2D.TextureOptions texOption) {
        // Throws for a null cache, because loadResource reads and writes it.
        if ( cache == null ) {
            throw new RuntimeException("Unsupport TextureHandler subImage");
        }
		mCache = cache;
	    loadResource(context, gl, id, texOption);
	    initState(gl);
	}

    /**
     * コンストラクタ
     * @param gl GraphicContext
     * @param bitmap Bitmap
     */
	public TextureHandler(GraphicContext gl, Bitmap bitmap ) {
		this(gl, bitmap, new Texture2D.TextureOptions());
	}

	public TextureHandler(GraphicContext gl, Bitmap bitmap, Texture2D.TextureOptions texOption ) {
		uploadBitmap(gl, bitmap, texOption);
		initState(gl);
	}

	/**
	 * Writes the corners in order top-left, bottom-left, bottom-right, top-right.
	 */
	private static void fillQuad(FloatBuffer buffer, float left, float top, float right, float bottom) {
		buffer.put(0, left).put(1, top);
		buffer.put(2, left).put(3, bottom);
		buffer.put(4, right).put(5, bottom);
		buffer.put(6, right).put(7, top);
	}

	/**
	 * 初期化処理
	 * @param gl GraphicContext
	 */
	private void initState(GraphicContext gl) {
        mState = gl.getTextureState();
	}

	/**
	 * リソースのロード処理
	 * @param context コンテキスト
	 * @param id リソースID
	 */
	private void loadResource(Context context, GraphicContext gl, int id, Texture2D.TextureOptions texOption) {
		Bitmap bitmap = null;

		mResId = id;
        // On a cache hit, getTexture raises the shared count for this handler and the sizes are
        // read from the texture, with no decoding.
        if (mCache.hasTexture(id)) {
            mTexture = mCache.getTexture(id);
            mWidth = mTexture.getWidth();
            mHeight = mTexture.getHeight();
            mTexWidth = mTexture.getTexWidth();
            mTexHeight = mTexture.getTexHeight();
            mScaleX = computeScale(mWidth, mTexWidth);
            mScaleY = computeScale(mHeight, mTexHeight);
            return;
        }

        try {
            Drawable drawable = context.getResources().getDrawable(id);
            // BitmapFactory does not decode vector drawables, so those are drawn onto a canvas of
            // their intrinsic size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            }
        } catch (Resources.NotFoundException e) {
            // A missing resource leaves mTexture null and the sizes at 0, so later draws do
            // nothing.
            return;
        }

        uploadBitmap(gl, bitmap, texOption);

        if (bitmap != null) {
            bitmap.recycle();
        }

        // The new entry starts with count 1, which counts this handler as a holder.
        mCache.addTexture(id, mTexture);
    }

	/**
	 * テクスチャ転送
	 * @param gl GraphicContext
	 * @param bitmap Bitmap
	 * @param texOption Texture2D.TextureOptions
	 */
	private void uploadBitmap(GraphicContext gl, Bitmap bitmap, Texture2D.TextureOptions texOption ) {
        // A null bitmap leaves every field as it was.
        if ( bitmap == null ) {
            return;
        }

		mTexture = gl.createTexture(bitmap, texOption);
        mWidth = mTexture.getWidth();
        mHeight = mTexture.getHeight();
		mTexWidth = mTexture.getTexWidth();
		mTexHeight = mTexture.getTexHeight();
        mScaleX = computeScale(mWidth, mTexWidth);
        mScaleY = computeScale(mHeight, mTexHeight);
	}

	/**
	 * Bitmap 更新
	 * @param gl GraphicContext
	 * @param bitmap Bitmap
	 */
	public boolean updateBitmap(GraphicContext gl, Bitmap bitmap ) {
        // Resource-based handlers throw here, because their texture is shared through the cache.
        if ( mCache != null ) {
            throw new RuntimeException("Unsupport TextureHandler subImage");
        }

        if ( bitmap == null ) {
            return false;
        }

        if ( mTexture == null ) {
            return false;
        }

        // If the in-place upload fails, a new texture is made with the old options. release sets
        // mState to null, so initState must follow uploadBitmap.
        if ( mTexture.uploadBitmap(gl, bitmap) == false ) {
            Texture2D.TextureOptions texOption = mTexture.getOptions();
            release(gl);
            uploadBitmap(gl, bitmap, texOption);
            initState(gl);
        }
        else {
            // The texture dimensions keep their current values and only the image size and scales
            // change, e.g. a 64-wide image in a 128-wide texture gives 0.499.
            mWidth = mTexture.getWidth();
            mHeight = mTexture.getHeight();
            mScaleX = computeScale(mWidth, mTexWidth);
            mScaleY = computeScale(mHeight, mTexHeight);
        }

        return true;
    }
	
	/**
	 * テクスチャの解放
	 */
	public void release(GraphicContext gl) {

        // A false result means other holders remain or the id is absent, so only this handler's
        // reference and binding are dropped; true means the last holder left.
        if (mResId != Integer.MIN_VALUE) {
            if (!mCache.releaseTexture(mResId)) {
                mTexture = null;
                mState.bindTexture(null);
                return;
            }
        }

		// After this the handler has no texture or state, so drawTexture skips it.
		gl.bindTexture(mTexture);
		mTexture = null;
		gl.setState(mState);
		mState = null;
	}

	/**
	 * テクスチャの描画
	 * @param x X座標
	 * @param y Y座標
	 */
	public void draw( GraphicContext gl, NTNvProjectionCamera projectionCamera, float x, float y) {
        drawAligned( gl, projectionCamera, x, y, false );
    }

    /**
     * テクスチャの指定領域の描画
     * @param px 領域のX座標
     * @param py 領域のY座標
     * @param pw 領域の幅
     * @param ph 領域の高さ
     * @param dx 描画先X座標
     * @param dy 描画先Y座標
     * @param dw 描画幅
     * @param dh 描画高さ
     * @param centered 描画先座標を中心とするか
     */
    public void drawRegion( GraphicContext gl, final NTNvProjectionCamera projectionCamera, float px, float py, float pw, float ph,
                            float dx, float dy, float dw, float dh, boolean centered) {
        int texWidth = mTexWidth;
        int texHeight = mTexHeight;
        FloatBuffer texCoords = sTexCoordsBuffer;
        // Source coordinates are divided by the texture size, not the image size, e.g. px 0, pw
        // 100 in a 128-wide texture gives u from 0 to 0.78125.
        fillQuad(texCoords, px / texWidth, py / texHeight, (px+pw) / texWidth, (py+ph) / texHeight);

        if (centered) {
            // Turns (dx, dy) into the centre, e.g. dx 50 and dw 20 span 40 to 60.
            dx -= dw / 2f;
            dy -= dh / 2f;
        }

		// テクスチャ頂点
        FloatBuffer verts = sVertsBuffer;
		fillQuad(verts, dx, dy, dx+dw, dy+dh);

        final NTNvProjectionCamera camera = projectionCamera;
        camera.setProjectionOrtho2D();

        Mesh screenFramebuffer = gl.getScreenFramebuffer();
        screenFramebuffer.getVertexBuffer().updatePositions(gl, new VertexBuffer.PositionBuffer(verts, 2, 8));
        screenFramebuffer.getVertexBuffer().updateUvs(gl, new VertexBuffer.UvBuffer(texCoords, 2, 8));
        // No model matrix is passed because the vertices are already in the orthographic screen
        // coordinates.
        drawTexture( gl, camera, null, screenFramebuffer);
    }

    /**
     * テクスチャの描画
     * @param x X座標
     * @param y Y座標
     */
    public void drawAligned( GraphicContext gl, NTNvProjectionCamera projectionCamera, float x, float y, boolean centered) {
        drawRegion( gl, projectionCamera, 0, 0, mWidth, mHeight, x, y, mWidth, mHeight, centered );
    }
	
	/**
	 * テクスチャの描画
	 */
	protected void drawTexture(GraphicContext gl, NTNvProjectionCamera projectionCamera, Matrix4 matrix, Mesh mesh) {
		// Nothing is drawn after a failed load or after release.
		if (mTexture != null && mesh != null) {
			NTNvProjectionCamera camera = projectionCamera;
			Matrix4 modelViewMat = camera.getModelViewMatrix();
			Matrix4 projectionMat = camera.getProjectionMatrix();

            mState.bindTexture(mTexture);
            // The colour fields, 1 by default, go to the state through setViewport as an RGBA
            // tint.
            mState.setViewport(new RgbaColor(mRed, mGreen, mBlue, mAlpha));
            mState.setMesh(mesh);
            mState.setMatrices(gl, matrix, modelViewMat, projectionMat);
            mState.draw(gl);
		}
	}

	/**
	 * 画像データの高さを取得します。
	 */
	public int getHeight() {
		return mHeight;
	}

	/**
	 * 画像データの幅を取得します。
	 */
	public int getWidth() {
        return mWidth;
	}

	/**
	 * テクスチャを取得します。
	 */
	public Texture2D getTexture() {
		return mTexture;
	}

	/**
	 * 画像データのテクスチャ高さを取得します。
	 */
	public int getTexHeight() {
		return mTexHeight;
	}

	/**
	 * 画像データのテクスチャ幅を取得します。
	 */
	public int getTexWidth() {
		return mTexWidth;
	}

    /**
     * スケールXを取得します。
     */
    public float getScaleX() {
        return mScaleX;
    }

    /**
     * スケールYを取得します。
     */
    public float getScaleY() {
        return mScaleY;
    }

	/** set transparency */
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public void setColor(float r, float g, float b ) {
		mRed = r;
		mGreen = g;
		mBlue = b;
	}

    private static float computeScale(int width, int texWidth) {
        // A ratio other than 1 is lowered by 0.001, e.g. 100/128 = 0.78125 becomes 0.78025, which
        // keeps the last texture coordinate just inside the image area.
        if (1.0f != (width / ((float) texWidth))) {
            return (width / ((float)texWidth)) - 0.001f;
        }
        return 1.0f;
    }
}
