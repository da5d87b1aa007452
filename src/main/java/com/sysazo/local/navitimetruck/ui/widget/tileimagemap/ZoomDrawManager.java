/*
 * Tracks the map's zoom states: an animated zoom step and a live pinch zoom, each scaling the
 * canvas around a base point. On a surface, the animation is drawn by hand: drawZoomAnimation
 * scales the canvas each frame from a scroller running over hundredths of a scale factor.
 * Otherwise, a ScaleAnimation runs on the view from the UI thread. In both paths the new scale,
 * zoom and center are set on the map before the animation starts, so the animation only bridges
 * the visual jump.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Scroller;

import com.sysazo.local.navitimetruck.ui.widget.tileimagemap.util.ScrollManager;

/**
 * ズーム系処理マネージャクラス.
 */
/*package*/ class ZoomDrawManager {

	private static final int ZOOM_ANIM_DURATION = 200;

	private final TileImageMapFunction mMap;

	/**
	 * Set for the whole animation and cleared only by endZoomAnimation; it blocks overlapping zoom
	 * animations.
	 */
	private boolean isAnimation = false;
	private SurfaceZoomAnimation mSurfaceAnimation = null;
	private boolean mIsMultiTouchMode = false;
	private Point mMultiTouchBasePoint = null;
	/**
	 * Pinch scale factor truncated to two decimals; 1 means no scaling.
	 */
	private float mMultiTouchScaleMatrix = 1f;
	private int mMultiTouchZoom = 0;

	ZoomDrawManager(final TileImageMapFunction map) {
		mMap = map;
	}

	void destroy() {
		endZoomAnimation();
		endMultiTouchMode();
	}

	void drawMultiTouch(final Canvas canvas) {
		if (!mIsMultiTouchMode || mMultiTouchBasePoint == null) {
			return;
		}
		// Scales the canvas around the pinch base point for the frame being drawn.
		canvas.scale(mMultiTouchScaleMatrix, mMultiTouchScaleMatrix, mMultiTouchBasePoint.x, mMultiTouchBasePoint.y);
	}

	/**
	 * ズームアニメーションの描画.
	 */
	void drawZoomAnimation(final Canvas canvas) {
		if (!isAnimation || !mMap.isSurface() || mSurfaceAnimation == null) {
			return;
		}
		mSurfaceAnimation.draw(canvas);
	}

	void endMultiTouchMode() {
		mIsMultiTouchMode = false;
		mMultiTouchBasePoint = null;
	}

	/**
	 * ズームアニメーション終了.
	 */
	void endZoomAnimation() {
		isAnimation = false;
		// Surface mode stops the hand-driven scroller. View mode clears the view animation
		// instead.
		if (mMap.isSurface()) {
			if (mSurfaceAnimation != null) {
				mSurfaceAnimation.stop();
				mSurfaceAnimation = null;
			}
		} else {
			mMap.getView().clearAnimation();
		}
	}

	Point getMultiTouchBasePoint() {
		return mMultiTouchBasePoint;
	}

	int getMultiTouchZoom() {
		return mMultiTouchZoom;
	}

	boolean isMultiTouchMode() {
		return mIsMultiTouchMode;
	}

	/**
	 * ズームアニメーション中の判定.
	 */
	boolean isZoomAnimation() {
		return isAnimation;
	}

	void setMultiTouchMode(final Point bp, final int startZoom, final int curZoom) {
		// The point is copied, so later changes to the caller's Point do not move the pivot.
		mMultiTouchBasePoint = new Point(bp);
		mMultiTouchZoom = curZoom;
		// Truncates current over start zoom to two decimals: start 3 and current 4 give 133.33,
		// then 133, then 1.33.
		final float scale = (((int)((float)mMultiTouchZoom / startZoom * 100)) / 100f);
		mMultiTouchScaleMatrix = scale;
		mIsMultiTouchMode = true;
	}

	/**
	 * ズームアニメーション開始.
	 */
	void startZoomAnimation(final int newScale, final int newZoom, final Point newCenterPoint, final Point animPoint, final float animZoom) {
		// A request made while an animation runs is dropped, including its new scale and center.
		if (isAnimation) {
			return;
		}
		isAnimation = true;
		if (mMap.isSurface()) {
			mMap.setScaleZoom(newScale, newZoom);
			mMap.setMapCenterPoint(newCenterPoint.x, newCenterPoint.y);
			final SurfaceZoomAnimation animation = new SurfaceZoomAnimation(new ScrollManager.OnScrollListener() {

				@Override
				public void onScrollStart(final ScrollManager scroll) {}

				@Override
				public void onScrollStop(final ScrollManager scroll) {
					endZoomAnimation();
				}
			}, animPoint);
			animation.start(mMap.getContext(), animZoom);
			mSurfaceAnimation = animation;
		} else {
			// View animations must start on the UI thread, so the map state is changed there too.
			mMap.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMap.setScaleZoom(newScale, newZoom);
					mMap.setMapCenterPoint(newCenterPoint.x, newCenterPoint.y);
					final Animation scaleAnim = new ScaleAnimation(1f, animZoom, 1f, animZoom, animPoint.x, animPoint.y);
					scaleAnim.setDuration(ZOOM_ANIM_DURATION);
					scaleAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(final Animation animation) {}

						@Override
						public void onAnimationRepeat(final Animation animation) {}

						@Override
						public void onAnimationEnd(final Animation animation) {
							// Posted to the view, so the end state and redraw happen after the
							// animation callback returns.
							mMap.getView().post(new Runnable() {
								@Override
								public void run() {
									endZoomAnimation();
									mMap.invalidate(false);
								}
							});
						}
					});
					mMap.getView().startAnimation(scaleAnim);
				}
			});
		}
	}

	/**
	 * Uses the scroller's x value as a scale in hundredths: 100 is 1.0 and 200 is 2.0. The pivot
	 * is fixed at construction.
	 */
	class SurfaceZoomAnimation extends ScrollManager {

		final Point mBasePoint;

		public SurfaceZoomAnimation(final OnScrollListener listener, final Point bp) {
			super(listener);
			mBasePoint = bp;
		}

		void draw(final Canvas canvas) {
			final Scroller scroller = getScroller();
			if (scroller == null) {
				return;
			}
			final float scale;
			// While the scroller runs, it uses the current value. When it finishes, it draws the
			// final value once and stops the scroll.
			if (scroller.computeScrollOffset()) {
				scale = scroller.getCurrX();
			} else {
				scale = scroller.getFinalX();
				stopScroll();
			}
			final float scroll = scale / 100f;
			canvas.scale(scroll, scroll, mBasePoint.x, mBasePoint.y);
		}

		void start(final Context context, final float animZoom) {
			final int startX = 100;
			final int startY = 100;
			// The end arguments are animZoom in hundredths minus the start of 100, so animZoom 2.0
			// gives 100.
			final int endX = (int)(animZoom * 100f) - 100;
			final int endY = (int)(animZoom * 100f) - 100;
			final int duration = ZOOM_ANIM_DURATION;
			startScroll(context, new LinearInterpolator(), startX, startY, endX, endY, duration);
		}

		void stop() {
			stopScroll();
		}
	}
}
