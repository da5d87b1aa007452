/*
 * Base class for one map marker: it keeps the marker's icon sources, geographic location, scale,
 * rotation and floor settings, and draws them through an NTGLView plus a MarkerViewGroup callout.
 * Each frame the owner calls preRender, which resolves the icon state, lazily builds its texture,
 * applies rotation, zoom-based scale, floor alpha and offsets, and places the callout; render then
 * draws the marker and the callout. Add, remove and drag animations only write mAnimationScale and
 * mAnimationOffset, which preRender reads on the next frame. Setters and drag handling report
 * through OnMarkerStatusListener, which also converts between screen and geographic points.
 * Subclass callbacks fired by animations or callout display are posted to the main looper.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import animation.AngleAnimation;
import animation.Animation2;
import animation.AnimationSet;
import animation.PointAnimation;
import app.map.MapController;
import app.render.GraphicContext;
import bounds.ScreenBounds;
import app.texture.SpriteHandler;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTFloorDisplayType;
import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.components.map3.config.NTMapDataType.NTMarkerCalloutCullingType;
import com.sysazo.components.map3.config.NTMapDataType.NTPosition;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView.NTGLTextureType;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.type.NTZoomRange;

import map.view.MapCamera;
import map.view.MapFrame;

/**
 * マーカーを抽象化するクラス。
 */
public abstract class AbstractMarker {

    /**
     * Sentinel for an unset coordinate; the initial location is built from it, so a new marker has
     * no real position until setMarkerLocation is called.
     */
    public static final int UNKNOWN_LOCATION_PARAM = Integer.MIN_VALUE;
    public static final NTGeoLocation UNKNOWN_LOCATION =
            new NTGeoLocation(UNKNOWN_LOCATION_PARAM, UNKNOWN_LOCATION_PARAM);
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number. The GL view starts at
     * this point, and preRender and render return early while the view still equals it, so a
     * marker is only drawn after setPosition.
     */
    public static final NTVector2 UNKNOWN_POSITION =
            new NTVector2(Float.MIN_VALUE, Float.MIN_VALUE);

    /** 無効な値 */
    public static final int UNKNOWL_VALID_ZOOM_INDEX = UNKNOWN_LOCATION_PARAM;
    /** 未定義。リソースIDが指定されていないことを表す無効値 */
    public final static int RESOURCE_UNDEFINE = -1;

    /**
     * Durations passed to NTAnimationOption for the add, remove, drag-cancel and drag-end
     * animations.
     */
    private static final long DEFAULT_ADD_ANIMATION_TIME = 100;
    private static final long DEFAULT_REMOVE_ANIMATION_TIME = 200;
    private static final long DEFAULT_DRAG_CANCEL_ANIMATION_TIME = 300;
    private static final long DEFAULT_DRAG_END_ANIMATION_TIME = 300;
    /**
     * Peak scale of the add animation, which grows from 0.5 to this value and then settles at 1.0.
     */
    private static final double DEFAULT_SCALE_ANIMATION = 1.2;
    /**
     * Density-independent lift applied while dragging; the constructor turns it into pixels, so a
     * density of 2.0 gives 80 pixels.
     */
    private static final float DEFAULT_DRAG_OFFSET_PIXCEL = 40f;

    /**
     * Alpha used in preRender when the marker is on a different floor from the frame and the
     * outside display type is TRANCELUCENT.
     */
    public static final float FLOOR_TRANCELUCENT_ALPHA = 0.4f;
    public static final float FLOOR_DEFAULT_ALPHA = 1.0f;


    /**
     * Used to read display metrics for the drag offset and bitmap rescaling, to load resource
     * icons, and to build callout textures.
     */
    protected Context mContext;

    // マーカーの件手のviewの変更通知を受け取るリスナ
    OnMarkerStatusListener mOnMarkerStatusListener;

    /**
     * アイコンのid
     */
    private int mIconNormalId = RESOURCE_UNDEFINE;
    /**
     * One slot per icon state. The setIconId methods clear every bitmap slot and the setIconBitmap
     * methods clear every id slot, so a marker holds ids or bitmaps, not both.
     */
    private int mIconPressedId = RESOURCE_UNDEFINE;
    private int mIconSelectedId = RESOURCE_UNDEFINE;
    private int mIconDisabledId = RESOURCE_UNDEFINE;

    /**
     * アイコンのビットマップ
     */
    private Bitmap mIconNormalBitmap;
    /**
     * Bitmap icon sources, used only while the matching id slot is RESOURCE_UNDEFINE, because
     * createMarkerTexture gives the id precedence.
     */
    private Bitmap mIconPressedBitmap;
    private Bitmap mIconSelectedBitmap;
    private Bitmap mIconDisabledBitmap;

    /**
     * 緯度経度情報
     */
    private NTGeoLocation mLocation = new NTGeoLocation(UNKNOWN_LOCATION.getLatitude(), UNKNOWN_LOCATION.getLongitude());

    /**
     * 座標情報の投影有無
     */
    private boolean mIsProjectionEnabled = false;

    /**
     * 描画をするviewグループ
     */
    private final NTGLView mGLMarkerView;

    /**
     * 吹き出しを描画するviewグループ
     */
    private final MarkerViewGroup mCallout;

    /**
     * 吹き出しの表示非表示タイミングのコールバックの際に使用するhandlerいんすたんす
     */
    private Handler mCallbackHandler;

    /**
     * texture変更チェックフラグ
     */
    private boolean mIsResetTexture;

    /**
     * マーカのタイトル
     */
    private String mTitle = "";

    /**
     * マーカのサブタイトル
     */
    private String mSubtitle = "";

    /**
     * 地図が回転した際の基本方向
     */
    private float mBaseDirection = 0;
    /**
     * 地図の回転に合わせて回転するかのフラグ
     */
    private boolean mRotateble = false;

    /**
     * 拡大率に合わせて拡大縮小する際の最小の拡大率
     */
    private float mMinZoomScaleRate = 1.0f;

    /**
     * マーカーごとのscale値
     */
    private float mScale = 1.0f;

    /**
     * マーカーの描画に使用するオフセット値
     */
    private PointF mUserOffset = new PointF();

    /**
     * アニメーション用のオフセット値
     */
    private PointF mAnimationOffset = new PointF();

    /**
     * マーカーの表示優先度
     */
    private int mPriority = 0;


    /**
     * 設定されているアニメーション
     */
    private AnimationSet mDragEndAnimation;
    /**
     * Kept so that onDragStart can cancel a return or bounce animation that is still running
     * before a new drag moves the view.
     */
    private Animation2 mDragCancelAnimation;
    /**
     * True from onDragStart until onDragEnd; isMarkerDragging reports it.
     */
    private boolean mIsDragging = false;

    /**
     * Animated factor multiplied with mScale in preRender; the add animation drives it 0.5 to 1.2
     * to 1.0, and the remove animation drives it 1.0 to 0.0.
     */
    private float mAnimationScale = 1.0f;
    /**
     * マーカー表示時の有効なズームの種類
     */
    private NTZoomRange mZoomRange;

    /**
     * 所属フロア情報
     */
    private NTFloorData mFloorData;
    /**
     * Only TRANCELUCENT changes the alpha in preRender; any other value keeps a marker on another
     * floor fully opaque.
     */
    private NTFloorDisplayType mFloorOutsideDisplayType = NTFloorDisplayType.VISIBLE;

    /**
     * 吹き出しのカリング種別
     */
    private NTMarkerCalloutCullingType mCalloutCullingType = NTMarkerCalloutCullingType.NONE;

    /**
     * ドラッグ時に上部にオフセットするpixel値
     */
    private float mDragOffset = 0;

    private float mAddAnimationOffset = 0;

    /**
     * Builds the marker and callout views with listeners bound to this instance. The handler uses
     * the main looper so that subclass callbacks run on the main thread. A new marker starts
     * non-clickable.
     */
    public AbstractMarker(Context context) {
        mContext = context;
        // DEFAULT_DRAG_OFFSET_PIXCEL is in dp; multiplying by the display density gives the pixel
        // lift used by drag moves and the drop bounce.
        mDragOffset = context.getResources().getDisplayMetrics().density * DEFAULT_DRAG_OFFSET_PIXCEL;
        mGLMarkerView = getCreateGLMarkerView();
        mCallout = getCreateCallout();
        mCallbackHandler = new Handler(Looper.getMainLooper());
        setClickable(false);
    }

    private void clearIconBitmap() {
        mIconNormalBitmap = null;
        mIconPressedBitmap = null;
        mIconSelectedBitmap = null;
        mIconDisabledBitmap = null;
    }

    private void clearIconId() {
        mIconNormalId = RESOURCE_UNDEFINE;
        mIconPressedId = RESOURCE_UNDEFINE;
        mIconSelectedId = RESOURCE_UNDEFINE;
        mIconDisabledId = RESOURCE_UNDEFINE;
    }

    /**
     * Builds a sprite for one icon state. A resource id wins over a bitmap, and the result is null
     * when neither is set. A bitmap whose density differs from the display's is rescaled first:
     * with a 160 dpi bitmap on a 480 dpi display, scale is 3.0 and a 48x48 bitmap becomes 144x144.
     */
    private SpriteHandler createMarkerTexture(GraphicContext gc, MapFrame frame, int resourceId, Bitmap bitmap) {
        SpriteHandler textureHandle = null;
        if(resourceId != RESOURCE_UNDEFINE) {
            textureHandle = new SpriteHandler(mContext, gc, resourceId, frame.getTextureCache());
        } else if(bitmap != null) {
            final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            if (metrics.densityDpi != bitmap.getDensity()) {
                // The division is done in double so that ratios such as 240/160 keep their
                // fraction (1.5) instead of truncating to 1.
                final double scale = metrics.densityDpi / (double) bitmap.getDensity();
                final int scaleWidth = (int) (bitmap.getWidth() * scale);
                final int scaleHeight = (int) (bitmap.getHeight() * scale);
                final Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
                bitmap = bitmap2;
            }
            textureHandle = new SpriteHandler(gc, bitmap);
        }
        return textureHandle;
    }

    /**
     * Builds the appear animation as two chained steps sharing mAnimationScale. The grow step
     * takes 4/5 of the duration and the settle step takes the remaining 1/5, starting after the
     * grow step's duration. With the default of 100, that is 80 followed by 20.
     */
    private AnimationSet getAddOnMapAnimation() {
        AnimationSet addAnim = new AnimationSet();

        NTAnimationOption option = new NTAnimationOption(DEFAULT_ADD_ANIMATION_TIME, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);

        AngleAnimation growAnim = new AngleAnimation(0.5, DEFAULT_SCALE_ANIMATION);
        growAnim.setDuration(option.getDuration() * 4 / 5);
        growAnim.setEasing(option.getInterpolatorType());
        growAnim.setUpdateListener(new AngleAnimation.DoubleUpdateListener() {

            @Override
            public void onValueUpdate(double va) {
                mAnimationScale = (float) va;
            }
        });

        AngleAnimation downAnim = new AngleAnimation(DEFAULT_SCALE_ANIMATION, 1.0);
        downAnim.setDuration(option.getDuration() / 5);
        downAnim.setStartDelay(growAnim.getDuration());
        downAnim.setEasing(option.getInterpolatorType());
        downAnim.setUpdateListener(new AngleAnimation.DoubleUpdateListener() {

            @Override
            public void onValueUpdate(double va) {
                mAnimationScale = (float) va;
            }
        });
        addAnim.add(growAnim);
        addAnim.add(downAnim);
        return addAnim;

    }

    /**
     * Creates the callout view group. Its update requests go through update() to the status
     * listener, its clicks go to onCalloutClick, and its animations are handed to the listener to
     * run.
     */
    private MarkerViewGroup getCreateCallout() {
        MarkerViewGroup callout = new MarkerViewGroup();
        callout.setListener(new MarkerViewGroup.ViewListener() {

            @Override
            public void onUpdate() {
                update();
            }

            @Override
            public void onClicked() {
                onCalloutClick();
            }

            @Override
            public void onShown() {
                // onCalloutShow is posted to the main looper rather than called directly, so it
                // runs on the main thread whatever thread reported the show.
                mCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCalloutShow();
                    }
                });
            }

            @Override
            public void onAnimationStarted(AngleAnimation angleAnimation) {
                if (mOnMarkerStatusListener != null) {
                    mOnMarkerStatusListener.startAnimation(angleAnimation);
                }
            }
        });
        return callout;
    }

    /**
     * Creates the GL view at UNKNOWN_POSITION and wires its touch, drag and click events to the
     * drag state, the status listener and the subclass callbacks.
     */
    private NTGLView getCreateGLMarkerView() {
        NTGLView markerView = new NTGLView(UNKNOWN_POSITION.x, UNKNOWN_POSITION.y);
        markerView.setListener(new NTGLView.Listener() {

            @Override
            public void onTouchCancel(NTGLView view) {
            }

            @Override
            public void onUpdate(NTGLView view) {
                update();
            }

            @Override
            public void onDragStart(NTGLView view, NTVector2 p) {
                mIsDragging = true;
                // Cancels any return or bounce animation still running, so it cannot keep writing
                // mAnimationOffset while the user drags.
                if(mDragCancelAnimation != null  && !mDragCancelAnimation.isFinished()) {
                    mDragCancelAnimation.cancel();
                }
                if(mDragEndAnimation != null && !mDragEndAnimation.isFinished()){
                    mDragEndAnimation.cancel();
                }
                // Places the marker mDragOffset pixels above the touch point so that the finger
                // does not cover it.
                view.moveTo(p.x, p.y - mDragOffset);
                onMarkerDragStart();
            }

            @Override
            public void onDragMove(NTGLView view, NTVector2 p) {
                view.moveTo(p.x, p.y - mDragOffset);
                onMarkerDrag();
                update();
            }

            @Override
            public void onDragEnd(NTGLView view) {
                // The drop is settled here. If the listener accepts the screen point, the marker's
                // location becomes that point and a bounce plays. If it does not, the marker
                // animates back toward its stored location. Without a listener neither branch
                // runs, so neither onMarkerDragEnd nor onMarkerDragCancel is called.
                mIsDragging = false;
                PointF p = view.getPosition();

                if (mOnMarkerStatusListener != null) {
                    if (mOnMarkerStatusListener.isDropPositionValid(p.x, p.y)) {
                        NTGeoLocation pos = mOnMarkerStatusListener.toGeoLocation(new PointF(p.x, p.y));
                        setMarkerLocation(pos);
                        mDragEndAnimation = getDragEndAnimation();
                        mOnMarkerStatusListener.startAnimation(mDragEndAnimation);
                    } else {
                        // The offset is the current point minus the stored location's screen
                        // point. A drop at (300,200) with the original at (250,260) gives
                        // (50,-60), which the cancel animation reduces to (0,0).
                        PointF sp = mOnMarkerStatusListener.toScreenPoint(getMarkerLocation());
                        mDragCancelAnimation = getDragCancelAnimation(new PointF(p.x - sp.x, p.y - sp.y));
                        mOnMarkerStatusListener.startAnimation(mDragCancelAnimation);
                    }
                }
            }

            @Override
            public void onClick(NTGLView view) {
                onMarkerClick();
            }
        });
        return markerView;
    }

    /**
     * 元の場所に戻すanimationを生成する
     *
     * @param point 元の場所からのずれ
     * @return
     */
    private Animation2 getDragCancelAnimation(PointF point) {
        // Slides mAnimationOffset from the given displacement to zero with ease-out, then posts
        // onMarkerDragCancel to the main thread when the animation ends. A cancelled animation
        // posts nothing.
        NTAnimationOption option = new NTAnimationOption(DEFAULT_DRAG_CANCEL_ANIMATION_TIME, NTAnimationOption.NTAnimationInterpolatorType.EASE_OUT);
        // Sets the offset at once so that frames drawn before the first update already show the
        // marker at the drop point.
        mAnimationOffset.set(point);
        PointAnimation pAnimation = new PointAnimation(point, new PointF(0, 0));
        pAnimation.setDuration(option.getDuration());
        pAnimation.setEasing(option.getInterpolatorType());
        pAnimation.setUpdateListener(new PointAnimation.PointUpdateListener() {
            @Override
            public void onPointUpdate(PointF arg0) {
                mAnimationOffset.set(arg0);
            }
        });
        pAnimation.setAnimationListener(new MapController.AnimationListener() {

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMarkerDragCancel();
                    }
                });
            }

            @Override
            public void onAnimationCancel() {
            }
        });
        return pAnimation;
    }

    /**
     * drag後の配置用アニメーションを生成する
     *
     * @return
     */
    private AnimationSet getDragEndAnimation() {
        // Bounce after a valid drop. The offset rises from 0 to mDragOffset upward (negative y)
        // during the first third of the duration, then falls back to 0 during the remaining two
        // thirds, linearly. With the default of 300, that is 100 up and 200 down. onMarkerDragEnd
        // is posted to the main thread when the animation ends.
        AnimationSet anim = new AnimationSet();

        NTAnimationOption option = new NTAnimationOption(DEFAULT_DRAG_END_ANIMATION_TIME, NTAnimationOption.NTAnimationInterpolatorType.LINEAR);

        AngleAnimation growAnim = new AngleAnimation(0, mDragOffset);
        growAnim.setDuration(option.getDuration() / 3);
        growAnim.setEasing(option.getInterpolatorType());
        growAnim.setUpdateListener(new AngleAnimation.DoubleUpdateListener() {

            @Override
            public void onValueUpdate(double va) {
                mAnimationOffset.set(0, (float) -va);
            }
        });

        AngleAnimation downAnim = new AngleAnimation(mDragOffset, 0);
        downAnim.setDuration(option.getDuration() * 2 / 3);
        downAnim.setStartDelay(growAnim.getDuration());
        downAnim.setEasing(option.getInterpolatorType());
        downAnim.setUpdateListener(new AngleAnimation.DoubleUpdateListener() {

            @Override
            public void onValueUpdate(double va) {
                mAnimationOffset.set(0, (float) -va);
            }
        });
        anim.add(growAnim);
        anim.add(downAnim);
        anim.setAnimationListener(new MapController.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                mCallbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMarkerDragEnd();
                    }
                });
            }

            @Override
            public void onAnimationCancel() {
            }
        });
        return anim;
    }

    /**
     * 指定したテクスチャタイプに合わせて表示するtextureを取得する
     *
     * @param gc
     * @param frame
     * @param type テクスチャタイプ
     */
    private final SpriteHandler getMarkerTexture(GraphicContext gc, MapFrame frame, NTGLTextureType type) {
        // Returns the sprite for one icon state. When that state has no icon, it falls back to the
        // subclass's default image. The default bitmap is recycled right after the sprite is
        // built, so createDefaultMarkerImage runs again on every fallback.
        SpriteHandler textureHandler = null;
        if (!hasIcon(type)) {
            // アイコンを設定していない場合はデフォルトアイコンを設定する
            Bitmap bitmap = createDefaultMarkerImage();
            textureHandler = new SpriteHandler(gc, bitmap);
            bitmap.recycle();
            return textureHandler;
        }
        switch (type) {
            case NORMAL:
                textureHandler = createMarkerTexture(gc, frame, mIconNormalId, mIconNormalBitmap);
                break;

            case PRESSED:
                textureHandler = createMarkerTexture(gc, frame, mIconPressedId, mIconPressedBitmap);
                break;

            case SELECTED:
                textureHandler = createMarkerTexture(gc, frame, mIconSelectedId, mIconSelectedBitmap);
                break;

            case DISABLED:
                textureHandler = createMarkerTexture(gc, frame, mIconDisabledId, mIconDisabledBitmap);
                break;
            default:
                break;
        }
        return textureHandler;
    }

    /**
     * マーカーのステータスに合わせてDisplayするテクスチャのタイプを返す。
     *
     * @return
     */
    private NTGLTextureType getMarkerTextureType() {
        // State priority is disabled, then pressed, then selected, then normal. Each of the first
        // three applies only if its icon exists, so a disabled marker with no disabled icon can
        // still show its pressed, selected or normal icon.
        if (!mGLMarkerView.isEnabled() && hasIcon(NTGLTextureType.DISABLED)) {
            // disabledの状態
            return NTGLTextureType.DISABLED;
        }

        switch (mGLMarkerView.getTouchState()) {
            case PRESSED:
                // pressedの状態
                if (hasIcon(NTGLTextureType.PRESSED)) {
                    return NTGLTextureType.PRESSED;
                }
                break;

            default:
                break;
        }

        if (mGLMarkerView.isSelected() && hasIcon(NTGLTextureType.SELECTED)) {
            // selectedの状態
            return NTGLTextureType.SELECTED;
        }

        return NTGLTextureType.NORMAL;
    }


    /**
     * Shrinks mAnimationScale from 1.0 to 0.0 with ease-in over the remove duration. The caller's
     * listener is attached to the set so it can act when the marker has vanished.
     */
    private AnimationSet getRemoveFromMapAnimation(MapController.AnimationListener listener) {
        AnimationSet removeAnim = new AnimationSet();
        NTAnimationOption option = new NTAnimationOption(DEFAULT_REMOVE_ANIMATION_TIME, NTAnimationOption.NTAnimationInterpolatorType.EASE_IN);
        AngleAnimation downAnim = new AngleAnimation(1.0, 0.0);
        downAnim.setDuration(option.getDuration());
        downAnim.setEasing(option.getInterpolatorType());
        downAnim.setUpdateListener(new AngleAnimation.DoubleUpdateListener() {

            @Override
            public void onValueUpdate(double va) {
                mAnimationScale = (float) va;
            }
        });
        removeAnim.add(downAnim);
        removeAnim.setAnimationListener(listener);
        return removeAnim;
    }


    /**
     * 指定したテクスチャを設定しているか確認する
     *
     * @param type テクスチャタイプ
     * @return
     */
    private boolean hasIcon(NTGLTextureType type) {
        // A state has an icon if either its resource id is not RESOURCE_UNDEFINE or its bitmap is
        // non-null.
        boolean result = false;
        switch (type) {
            case NORMAL:
                result = (mIconNormalId != RESOURCE_UNDEFINE) || (mIconNormalBitmap != null);
                break;

            case PRESSED:
                result = (mIconPressedId != RESOURCE_UNDEFINE) || (mIconPressedBitmap != null);
                break;

            case SELECTED:
                result = (mIconSelectedId != RESOURCE_UNDEFINE) || (mIconSelectedBitmap != null);
                break;

            case DISABLED:
                result = (mIconDisabledId != RESOURCE_UNDEFINE) || (mIconDisabledBitmap != null);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * マーカー表示の必要なTextureがない場合のアイコンを生成する
     *
     * @return
     */
    abstract Bitmap createDefaultMarkerImage();

    /**
     * インスタンスの破棄処理。
     *
     * @param gc
     */
    synchronized void dispose(GraphicContext gc) {
        // Frees the GL view's textures with the given graphic context while holding the marker
        // lock, which the render paths also take.
        mGLMarkerView.disposeTextures(gc);
        mCallout.render(gc);
    }

    /**
     * Hit-testing and the press, drag and click handling happen inside the GL view, which calls
     * back into the listener built in getCreateGLMarkerView.
     */
    boolean innerTouchMarkerEvent(NTTouchEvent motionEvent) {
        return mGLMarkerView.onTouchEvent(motionEvent);
    }

    /**
     * 吹き出しのクリック可否を取得する。
     *
     * @return
     */
    public final synchronized boolean isCalloutClickable() {
        // Reports whether the callout is currently displayed.
        return this.mCallout.isDisplayed();
    }

    abstract boolean hasCalloutListener();

    // CalloutのClickListener用のコールバック
    abstract void onCalloutClick();

    // calloutの表示のコールバック
    abstract void onCalloutShow();

    // Markerのタッチイベントのコールバック
    abstract void onMarkerClick();

    // Marker DraggingのStartEnd用のコールバック
    abstract void onMarkerDragStart();

    abstract void onMarkerDragEnd();

    abstract void onMarkerDragCancel();

    // Marker Dragging中のコールバック
    abstract void onMarkerDrag();

    /**
     * Releases the view and callout resources. The reset flag is cleared because no cached
     * textures remain for preRender to dispose.
     */
    void onUnload() {
        mGLMarkerView.unload();
        mCallout.release();
        mIsResetTexture = false;
    }

    /**
     * Prepares this frame's marker state. Hidden or never-positioned markers return before taking
     * the lock. The steps run in a fixed order: transform inputs, texture reset and lazy load,
     * alpha and offset, updateTransform, and finally callout placement, which reads bounds after
     * the transform update.
     */
    void preRender(GraphicContext gc, MapFrame frame) {
        if(!mGLMarkerView.isVisible()) {
            return;
        }

        if(UNKNOWN_POSITION.equals(mGLMarkerView.getPosition())) {
            return;
        }

        synchronized(this) {
            final MapCamera camera = frame.getCamera();
            float direction = camera.getDirection();

            // Rotation applies only for rotatable markers: a base direction of 90 with the map
            // turned to 30 gives 60.
            mGLMarkerView.setRotation(mRotateble ? mBaseDirection - direction : 0);
            float scale = calcWorldScale(camera.getTileZoomLevel());
            mGLMarkerView.setWorldScale(scale, scale);
            mGLMarkerView.setScale(mScale * mAnimationScale, mScale * mAnimationScale);

            // Set by the icon setters; all cached state textures are dropped so each state
            // rebuilds from the new source.
            if(mIsResetTexture) {
                mGLMarkerView.disposeTextures(gc);
                mIsResetTexture = false;
            }

            NTGLTextureType textureType = getMarkerTextureType();
            // Textures are built lazily, one per state, the first time that state is displayed,
            // and are then reused until disposed.
            if(mGLMarkerView.getTexture(textureType) == null) {
                mGLMarkerView.setTexture(getMarkerTexture(gc, frame, textureType), textureType);
            }

            // フロア情報に合わせた透過処理を行う
            float alpha = FLOOR_DEFAULT_ALPHA;
            if(!isSameFloor(frame.getFloorData())) {
                if(mFloorOutsideDisplayType == NTFloorDisplayType.TRANCELUCENT) {
                    alpha = FLOOR_TRANCELUCENT_ALPHA;
                }
            }
            mGLMarkerView.setAlpha(alpha);

            // User offset and animation offset add together, so drag and bounce motion stack on
            // top of any fixed placement.
            mGLMarkerView.setOffset(mUserOffset.x + mAnimationOffset.x, mUserOffset.y + mAnimationOffset.y);

            mGLMarkerView.updateTransform();

            preRenderCallout(gc, camera, isProjectionEnabled());
        }
    }

    final void preRenderCallout(GraphicContext gc, NTNvProjectionCamera camera, boolean isPerspectiveProjection) {
        synchronized(this) {
            // Returns when there is no callout view or the callout is disabled, leaving its last
            // position unchanged.
            if(!mCallout.hasView()) {
                return;
            }

            if(!mCallout.isEnabled()) {
                return;
            }

            ScreenBounds bounds = mGLMarkerView.getBounds();
            // The anchor defaults to the centre of the marker's bounds. LEFT_OF and RIGHT_OF move
            // only x to an edge, and ABOVE and BELOW move only y. With origin (100,200) and size
            // 40x60 the centre is (120,230), and ABOVE gives (120,200).
            float px = bounds.origin.x + bounds.width / 2.0f;
            float py = bounds.origin.y + bounds.height / 2.0f;
            switch(mCallout.getResolvedPosition()) {
                case LEFT_OF:
                    px = bounds.origin.x;
                    break;
                case RIGHT_OF:
                    px = bounds.origin.x + bounds.width;
                    break;
                case ABOVE:
                    py = bounds.origin.y;
                    break;
                case BELOW:
                    py = bounds.origin.y + bounds.height;
                    break;
                case OVER:
                    px = bounds.origin.x + bounds.width / 2.0f;
                    py = bounds.origin.y + bounds.height / 2.0f;
                    break;
            }
            NTVector2 vector;

            // 透視投影使用時のビューの位置を決める
            if(isPerspectiveProjection) {
                PointF p = camera.groundToClient(new PointF(px, py));
                vector = new NTVector2(p.x, p.y);
            } else {
                vector = new NTVector2(px, py);
            }
            mCallout.updateTextures(gc, mContext);
            mCallout.moveTo(vector);
        }
    }

    /**
     * Draws the marker and then its callout, with the same early returns as preRender.
     */
    void render(GraphicContext gc, MapFrame frame) {
        if(!mGLMarkerView.isVisible()) {
            return;
        }

        if(UNKNOWN_POSITION.equals(mGLMarkerView.getPosition())) {
            return;
        }

        synchronized(this) {
            final NTNvProjectionCamera camera = frame.getCamera();
            boolean isPerspectiveProjection = isProjectionEnabled();
            // The camera is switched to perspective only for a projected marker, and back to ortho
            // 2D before the callout, so the callout always draws in 2D and the camera is left in
            // ortho mode for the next caller.
            if(isPerspectiveProjection) {
                camera.setProjectionPerspective();
            }

            mGLMarkerView.render(gc, camera);

            if(isPerspectiveProjection) {
                camera.setProjectionOrtho2D();
            }
            renderCallout(gc, camera);
        }
    }

    final synchronized void setForceTouchMode(boolean forceTouchEnabled) {
        mGLMarkerView.setForceTouchMode(forceTouchEnabled);
    }

    final void setForceTouchBounds(ScreenBounds bounds) {
        mGLMarkerView.setForceTouchBounds(bounds);
    }

    /**
     * アイコンとして指定したBitmapを表示する。
     * このメソッドでBitmapを指定した場合、すべての状態で表示されるアイコンが同一になる。
     * 個々の状態で異なるアイコンを表示する場合には {@link #setIconBitmap(Bitmap, Bitmap, Bitmap, Bitmap)} を使用する。
     *
     * @param bitmap ノーマル状態で表示するアイコンとして指定するBitmap。
     */
    public final synchronized void setIconBitmap(Bitmap bitmap) {
        // Clearing the ids is required because a resource id would otherwise win over the new
        // bitmap in createMarkerTexture. The reset flag makes the next preRender drop textures
        // built from the old icon.
        clearIconId();
        mIconNormalBitmap = bitmap;
        mIsResetTexture = true;
        update();
    }

    /**
     * 各状態で異なるアイコンとするBitmapを表示する。
     * 同一のアイコンのみを表示させる場合は {@link #setIconBitmap(Bitmap)} を推奨する。
     *
     * @param normal   ノーマル状態で表示するアイコンのBitmap
     * @param pressed  アイコンが押下状態の際に表示するBitmap
     * @param selected アイコンが選択状態の際に表示するBitmap
     * @param disabled アイコンが無効状態の際に表示するBitmap
     */
    public final synchronized void setIconBitmap(Bitmap normal, Bitmap pressed, Bitmap selected, Bitmap disabled) {
        // Null entries leave that state without an icon. getMarkerTextureType then skips it, and a
        // missing normal bitmap falls back to createDefaultMarkerImage.
        clearIconId();
        mIconNormalBitmap = normal;
        mIconPressedBitmap = pressed;
        mIconSelectedBitmap = selected;
        mIconDisabledBitmap = disabled;
        mIsResetTexture = true;
        update();
    }

    /**
     * アイコンとして指定したResource IDを表示する。
     * このメソッドでResource IDを指定した場合、すべての状態で表示されるアイコンが同一になる。
     * 個々の状態で異なるアイコンを表示する場合には {@link #setIconId(int, int, int, int)} を使用する。
     *
     * @param id ノーマル状態で表示するアイコンとして指定するリソースID
     */
    public final synchronized void setIconId(int id) {
        // Clearing the bitmaps keeps hasIcon from reporting a state only because an old bitmap
        // remains.
        clearIconBitmap();
        mIconNormalId = id;
        mIsResetTexture = true;
        update();
    }

    /**
     * 各状態で異なるアイコンとするResource IDを表示する。
     * 同一のアイコンのみを表示させる場合は {@link #setIconId(int)} を推奨する
     *
     * @param normalId   ノーマル状態で表示するアイコンのリソースID
     * @param pressedId  アイコンが押下状態の際に表示するリソースID
     * @param selectedId アイコンが選択状態の際に表示するリソースID
     * @param disabledId アイコンが無効状態の際に表示するリソースID
     */
    public final synchronized void setIconId(int normalId, int pressedId, int selectedId, int disabledId) {
        // Pass RESOURCE_UNDEFINE for a state that should have no icon of its own.
        clearIconBitmap();
        mIconNormalId = normalId;
        mIconPressedId = pressedId;
        mIconSelectedId = selectedId;
        mIconDisabledId = disabledId;
        mIsResetTexture = true;
        update();
    }

    /**
     * アイコンのリソースID
     *
     * @return
     */
    public final int getIconNormalId() {
        // Returns RESOURCE_UNDEFINE when the icons were set as bitmaps.
        return mIconNormalId;
    }

    public final int getIconPressedId() {
        return mIconPressedId;
    }

    public final int getIconSelectedlId() {
        return mIconSelectedId;
    }

    public final int getIconDisabledId() {
        return mIconDisabledId;
    }

    final PointF getMarkerOffset() {
        // Returns a new PointF so callers cannot change mUserOffset without going through
        // setMarkerOffset.
        return new PointF(mUserOffset.x, mUserOffset.y);
    }

    final synchronized void setMarkerOffset(PointF point) {
        // Takes effect at the next preRender, where it is added to the animation offset. No change
        // notification is sent.
        mUserOffset.set(point);
    }

    final synchronized void setMarkerDragable(boolean dragable) {
        mGLMarkerView.setDraggable(dragable);
    }

    /**
     * The drag-end path also calls this with the dropped point; update() then asks the listener to
     * refresh.
     */
    final synchronized void setMarkerLocation(NTGeoLocation location) {
        mLocation.set(location);
        update();
    }

    final NTGeoLocation getMarkerLocation() {
        return new NTGeoLocation(mLocation);
    }

    final int getMarkerLatitude() {
        return mLocation.getLatitudeMillSec();
    }

    final int getMarkerLongitude() {
        return mLocation.getLongitudeMillSec();
    }

    float getMarkerViewWidth() {
        try {
            // Any exception, such as a null current texture before the first preRender, yields 0.
            return mGLMarkerView.getCurrentTexture().getWidth();
        } catch(Exception e) {
            return 0;
        }
    }

    float getMarkerViewHeight() {
        try {
            return mGLMarkerView.getCurrentTexture().getHeight();
        } catch(Exception e) {
            return 0;
        }
    }

    final boolean isMarkerDraggable() {
        return mGLMarkerView.isDraggable();
    }

    /**
     * True only between onDragStart and onDragEnd; the bounce or return animation that follows
     * does not count.
     */
    final boolean isMarkerDragging() {
        return mIsDragging;
    }

    /**
     * 吹き出しにアクセサリを追加する
     */
    public final synchronized void addAccessory(MarkerIcon accessory) {
        // Accessories go into the callout view group, not onto the marker itself.
        this.mCallout.addChild(accessory);
    }

    final synchronized float getBaseDirection() {
        return mBaseDirection;
    }

    final synchronized void setBaseDirection(float baseDirection) {
        mBaseDirection = baseDirection;
    }

    /**
     * マーカーのワールドscaleを取得する
     *
     * @return
     */
    final synchronized PointF getMarkerWorldScale() {
        PointF p = mGLMarkerView.getWorldScale();
        return new PointF(p.x, p.y);
    }

    /**
     * マーカーのscale値を取得する
     *
     * @return
     */
    final PointF getMarkerScale() {
        PointF p = mGLMarkerView.getScale();
        return new PointF(p.x, p.y);
    }

    /**
     * 画面上の描画位置を設定する
     */
    final void setPosition(NTVector2 v) {
        // Until this is called the view stays at UNKNOWN_POSITION, so preRender and render skip
        // the marker.
        mGLMarkerView.setPosition(v);
    }

    /**
     * 画面上の描画位置
     *
     * @return
     */
    final NTVector2 getPosition() {
        return new NTVector2(mGLMarkerView.getPosition());
    }

    /**
     * Unlike setCalloutPosition, this calls applyPosition, and it does not take the marker lock.
     */
    final void setRenderCalloutPosition(NTPosition alignment) {
        mCallout.applyPosition(alignment);
    }

    /**
     * 吹き出しの描画処理を行う
     *
     * @param gc
     * @param camera
     */
    final synchronized void renderCallout(GraphicContext gc, NTNvProjectionCamera camera) {
        // Skips drawing when there is no callout view or it is disabled.
        if (!mCallout.hasView()) {
            return;
        }

        if (!mCallout.isEnabled()) {
            return;
        }

        // With culling on, a callout the listener reports as culled is neither drawn nor
        // touchable. Otherwise the touch block is lifted before drawing, so isCalloutCulled
        // reflects the outcome of the last renderCallout.
        if (mCalloutCullingType != NTMarkerCalloutCullingType.NONE) {
            if (mOnMarkerStatusListener != null && mOnMarkerStatusListener.isMarkerCulled(this)) {
                mCallout.setTouchBlocked(true);
                return;
            }
        }
        mCallout.setTouchBlocked(false);
        mCallout.draw(gc, camera);
        // Called after each draw; the callout group handles its first-shown notification from
        // here.
        mCallout.finishShow();
    }

    /**
     * 吹き出しのタッチイベントを転送する
     *
     * @param motionEvent
     * @return
     */
    final synchronized boolean touchCalloutEvent(NTTouchEvent motionEvent) {
        return mCallout.dispatchTouchEvent(motionEvent);
    }

    /**
     * Markerのタッチイベントを転送する
     *
     * @param motionEvent
     * @param rawEvent
     * @return
     */
    final boolean touchMarkerEvent(NTTouchEvent motionEvent, NTTouchEvent rawEvent) {
        return innerTouchMarkerEvent(motionEvent, rawEvent);
    }

    boolean innerTouchMarkerEvent(NTTouchEvent motionEvent, NTTouchEvent rawEvent) {
        // A projected marker is drawn with perspective, so it is hit-tested against the raw event;
        // other markers use the processed event.
        return innerTouchMarkerEvent(mIsProjectionEnabled ? rawEvent : motionEvent);
    }

    // ズームレベルに応じて最小拡大率から1.0まで線形に変化する拡大率を求める
    final synchronized float calcWorldScale(float tilezoom) {

        // Scale varies linearly from mMinZoomScaleRate at the minimum zoom to 1.0 at the maximum.
        // With a rate of 0.5, range 6..18 and tilezoom 12: 0.5 + (0.5/12)*6 = 0.75. The result is
        // not clamped, so tilezoom 20 gives about 1.083.
        if (mMinZoomScaleRate == 1.0f) {
            return 1.0f;
        }

        if (mOnMarkerStatusListener == null) {
            return 1.0f;
        }

        float maxZoom = mOnMarkerStatusListener.getMaxZoomLevel();
        float minZoom = mOnMarkerStatusListener.getMinZoomLevel();

        // A marker-level zoom range overrides the zoom limits reported by the listener.
        if (mZoomRange != null) {
            maxZoom = mZoomRange.getMaxZoom();
            minZoom = mZoomRange.getMinZoom();
        }
        float diffZoom = maxZoom - minZoom;

        // A negative bound, or a range that is empty or inverted, would make the formula
        // meaningless or divide by zero, so scaling is turned off for it.
        if (maxZoom < 0 || minZoom < 0 || diffZoom <= 0) {
            return 1.0f;
        }

        return mMinZoomScaleRate + ((1.0f - mMinZoomScaleRate) / diffZoom) * (tilezoom - minZoom);
    }

    /**
     * 拡大率に合わせた表示縮小率の設定
     *
     * @param scale 1.0で拡大縮小しない
     */
    public final synchronized void setMinZoomScaleRate(float scale) {
        // Clamped to [0,1]. A value of 1.5 becomes 1.0, which turns zoom scaling off because
        // calcWorldScale returns 1.0 early.
        if (scale > 1.0f) {
            mMinZoomScaleRate = 1.0f;
        } else if (scale < 0.0f) {
            mMinZoomScaleRate = 0.0f;
        } else {
            mMinZoomScaleRate = scale;
        }
        update();
    }

    public final synchronized float getMinZoomScaleRate() {
        return mMinZoomScaleRate;
    }

    /**
     * マーカーのscale値(表示用)
     *
     * @return
     */
    public final synchronized float getScale() {
        return mScale;
    }

    /**
     * マーカーのscale値(表示用)
     *
     * @param scale
     */
    public final synchronized void setScale(float scale) {
        // Not clamped; preRender multiplies it by the animation scale, so the add animation
        // overshoots relative to this value.
        mScale = scale;
        update();
    }

    public final synchronized boolean isRotateble() {
        return mRotateble;
    }

    public final synchronized void setRotateble(boolean rotateble) {
        // preRender applies the base-direction rotation only while this is true; otherwise
        // rotation is forced to 0.
        mRotateble = rotateble;
        mGLMarkerView.setRotatable(mRotateble);
        update();
    }

    /**
     * 座標情報の投影有無を設定する
     */
    public final synchronized void setProjectionEnabled(boolean enable) {
        // Affects three things: render toggles perspective projection, the callout anchor is
        // converted through the camera, and touches use the raw event.
        mIsProjectionEnabled = enable;
        update();
    }

    /**
     * 座標情報程が投影か否かを取得する。
     *
     * @return true 投影マーカーである場合。
     */
    public final synchronized boolean isProjectionEnabled() {
        return mIsProjectionEnabled;
    }

    /**
     * マーカーの表示非表示
     *
     * @return
     */
    public final boolean isVisible() {
        return mGLMarkerView.isVisible();
    }

    /**
     * マーカーの表示非表示
     *
     * @param visible 表示非表示
     */
    public final synchronized void setVisible(boolean visible) {
        // A hidden marker is skipped by preRender and render entirely, including its callout.
        mGLMarkerView.setVisible(visible);
    }

    /**
     * マーカーのselect状態
     *
     * @return
     */
    public final boolean isSelected() {
        return mGLMarkerView.isSelected();
    }

    /**
     * マーカーのselect状態
     *
     * @param selected
     */
    public final synchronized void setSelected(boolean selected) {
        mGLMarkerView.setSelected(selected);
    }

    /**
     * マーカーのenable/disable状態
     *
     * @return
     */
    public final synchronized boolean isEnabled() {
        return mGLMarkerView.isEnabled();
    }

    /**
     * マーカーのenable/disable状態
     *
     * @param enable
     */
    public final synchronized void setEnabled(boolean enable) {
        mGLMarkerView.setEnabled(enable);
    }

    /**
     * マーカーのタッチ有無
     *
     * @return
     */
    public final boolean isClickable() {
        return mGLMarkerView.isClickable();
    }

    /**
     * マーカーのタッチ有無
     *
     * @param clickable
     */
    public final synchronized void setClickable(boolean clickable) {
        mGLMarkerView.setClickable(clickable);
    }

    /**
     * マーカーのgravityの位置
     *
     * @return
     */
    public final NTGravity getGravity() {
        return mGLMarkerView.getGravity();
    }

    /**
     * マーカーのgravityの位置
     *
     * @param alignment
     */
    public final synchronized void setGravity(NTGravity alignment) {
        mGLMarkerView.setGravity(alignment);
    }

    /**
     * マーカーの幅
     *
     * @return
     */
    public final float getWidth() {
        return getMarkerViewWidth();
    }

    /**
     * マーカーの高さ
     *
     * @return
     */
    public final float getHeight() {
        return getMarkerViewHeight();
    }

    /**
     * 吹き出しの表示が有効か否かを取得する。
     *
     * @return
     */
    public final synchronized boolean isCalloutEnabled() {
        // Reports whether the callout's texture is ready, not the display flag set by
        // setCalloutEnable.
        return mCallout.isTextureReady();
    }

    public final synchronized void setCalloutEnable(boolean enable) {
        mCallout.setDisplayEnabled(enable);
    }

    public final synchronized View getCallout() {
        return mCallout.getView();
    }

    public final synchronized void setCallout(View view) {
        mCallout.setView(view);
    }

    /**
     * Callout の座標指定
     *
     * @param alignment
     */
    public final synchronized void setCalloutPosition(NTMapDataType.NTPosition alignment) {
        mCallout.setPosition(alignment);
    }

    /**
     * Callout の座標指定
     * マーカーのAnchorに対しての座標指定を行う
     *
     * @return
     */
    public final synchronized NTMapDataType.NTPosition getCalloutPosition() {
        return mCallout.getPosition();
    }

    public final NTMapDataType.NTMarkerCalloutCullingType getCalloutCullingType() {
        return mCalloutCullingType;
    }

    final boolean isCalloutCulled() {
        return mCallout.isTouchBlocked();
    }

    public final void setCalloutCullingType(NTMapDataType.NTMarkerCalloutCullingType calloutCullingType) {
        // Returns early on an unchanged value so that no redundant change notification is sent.
        if (mCalloutCullingType == calloutCullingType) {
            return;
        }
        mCalloutCullingType = calloutCullingType;
        update();
    }

    /**
     * Callout領域の矩形を取得する
     *
     * @return
     */
    public final synchronized RectF getCalloutRect() {
        return mCallout.getBounds();
    }

    /**
     * Callout領域のclickイベント有効化指定
     * 吹き出しの領域をclickして、clickイベントをありにしてlistener経由でとれる
     *
     * @param clickable
     */
    public final synchronized void setCalloutClickable(boolean clickable) {
        mCallout.setTouchEnabled(clickable);
    }

    /**
     * 作成済みCalloutに表示要求を送る
     */
    public final synchronized void showCallout() {
        showCallout(false, 0);
    }

    /**
     * 作成済みCalloutに表示要求を送る
     *
     * @param animation
     * @param aInterval
     */
    public final synchronized void showCallout(boolean animation, int aInterval) {
        // With animation false and an interval of 0, the callout is asked to show at once.
        mCallout.showWithAnimation(animation, aInterval);
    }

    public final synchronized void hideCallout() {
        mCallout.hide();
    }

    /**
     * callout選択時の色指定
     *
     * @param color
     */
    public final synchronized void setCalloutPressColor(int color) {
        mCallout.setTintColor(color);
    }

    /**
     * Reports the callout's enabled state, the same check preRenderCallout and renderCallout use
     * before doing any work.
     */
    public final boolean isShowCallout() {
        return mCallout.isEnabled();
    }

    /**
     * Does nothing in this class; subclasses may override it.
     */
    void updateInternal(MapFrame frame) {
    }

    /**
     * This is the only change notification this class sends. Without a listener it does nothing,
     * so changes made before the listener is attached are seen only on the next frame.
     */
    protected final void update() {
        if (mOnMarkerStatusListener != null) {
            mOnMarkerStatusListener.onChangeStatus();
        }
    }

    public final String getTitle() {
        return mTitle;
    }

    public final void setTitle(String title) {
        // Title and subtitle changes send no change notification.
        mTitle = title;
    }

    public final String getSubtitle() {
        return mSubtitle;
    }

    public final void setSubTitle(String snippet) {
        mSubtitle = snippet;
    }

    /**
     * マーカーの表示優先度
     *
     * @return
     */
    public final int getPriority() {
        return mPriority;
    }

    /**
     * マーカーの表示優先度
     *
     * @param priority
     */
    public final void setPriority(int priority) {
        // Stored and announced through update(); this class does not use the value itself.
        mPriority = priority;
        update();
    }

    public final void setZoomRange(NTZoomRange zoomRange) {
        mZoomRange = zoomRange;
        update();
    }

    /**
     * 指定したズームレベルが有効範囲内か判定する
     *
     * @param zoom
     * @return
     */
    final boolean isValidZoom(float zoom) {
        // Without a zoom range, every zoom level is valid.
        if (mZoomRange == null) {
            return true;
        }
        return mZoomRange.contains(zoom);
    }

    /**
     * マーカーの所属フロア情報を設定する
     *
     * @param floorData
     */
    public final synchronized void setFloorData(NTFloorData floorData) {
        // Sends no change notification; the new floor affects alpha at the next preRender.
        mFloorData = floorData;
    }

    public final NTFloorData getFloorData() {
        // Returns a fresh empty NTFloorData when unset, whereas isSameFloor reads the field
        // directly so it can tell an unset floor apart.
        if (mFloorData == null) {
            return new NTFloorData();
        }
        return mFloorData;
    }

    public final NTFloorDisplayType getFloorOutsideDisplayType() {
        return mFloorOutsideDisplayType;
    }

    public final synchronized void setFloorOutsideDisplayType(NTFloorDisplayType floorOutsideDisplayType) {
        mFloorOutsideDisplayType = floorOutsideDisplayType;
        update();
    }

    final boolean isSameFloor(NTFloorData data) {
        // An unset floor on either side means outdoors. Both unset counts as the same floor. If
        // only one side is set, it is the same floor only when that side is not indoor. If both
        // are set, the floor IDs are compared.
        if (data == null) {
            if (mFloorData == null) {
                return true;
            } else {
                return !mFloorData.isIndoor();
            }
        }
        if (mFloorData == null) {
            return !data.isIndoor();
        }
        return (data.getFloorID() == mFloorData.getFloorID());
    }

    final void setOnMarkerStatusListener(OnMarkerStatusListener listener) {
        // Must be set before startAddAnimation or startRemoveAnimation, which call it directly,
        // and before drags can settle.
        mOnMarkerStatusListener = listener;
    }

    /**
     * マーカーの状態変化を通知するリスナ
     */
    interface OnMarkerStatusListener {

        /**
         * Called by update() whenever a marker setting changes.
         */
        void onChangeStatus();

        /**
         * Runs the add, remove, drag and callout animations built by the marker.
         */
        void startAnimation(Animation2 animation);

        /**
         * Fallback zoom limits for calcWorldScale when the marker has no zoom range.
         */
        float getMaxZoomLevel();

        float getMinZoomLevel();

        /**
         * Converts the drop point to the marker's new location at drag end.
         */
        NTGeoLocation toGeoLocation(PointF point);

        /**
         * Gives the stored location's screen point, from which the drag-cancel offset is measured.
         */
        PointF toScreenPoint(NTGeoLocation geoLocation);

        /**
         * Decides at drag end whether the marker moves to the drop point or animates back.
         */
        boolean isDropPositionValid(float x, float y);

        /**
         * Consulted by renderCallout only when the callout culling type is not NONE.
         */
        boolean isMarkerCulled(AbstractMarker marker);
    }

    /**
     * Uses the listener without a null check, so one must already be set. The caller's listener is
     * attached to the animation so it hears when the marker has shrunk to zero.
     */
    void startRemoveAnimation(MapController.AnimationListener listener) {
        AnimationSet removeAnim = getRemoveFromMapAnimation(listener);
        mOnMarkerStatusListener.startAnimation(removeAnim);
    }

    /**
     * Also requires a listener to be set; the animation scales the marker from 0.5 up to 1.2 and
     * back to 1.0.
     */
    void startAddAnimation() {
        AnimationSet addAnim = getAddOnMapAnimation();
        mOnMarkerStatusListener.startAnimation(addAnim);
    }

    public final synchronized void updateCallout() {
        // Only requests a texture update from the callout group; the rebuild is not done in this
        // call.
        mCallout.requestTextureUpdate();
    }
}
