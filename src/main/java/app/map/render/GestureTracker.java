/*
 * Turns the touch stream of one view into taps and flings, reported through GestureListener. A
 * finger lifted within the touch slop of where it went down posts onSingleTap to the thread that
 * built the tracker; a longer drag starts a Scroller fling at the lift velocity. The fling does
 * not run by itself: each onFrame call advances the scroller and reports the movement since the
 * previous step. The scroller and fling position are shared between threads and touched only under
 * the scroller's lock.
 */
package app.map.render;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.sysazo.components.map3.config.NTMapDataType;

final class GestureTracker {
    private final Scroller scroller;
    private final Handler handler;
    private final GestureListener listener;

    private final float maxFlingVelocity;
    private final int touchSlop;
    private VelocityTracker velocityTracker;

    private boolean touchEnabled = true;
    private volatile boolean flinging = false;

    private final PointF flingPosition = new PointF();
    private final PointF scrollPosition = new PointF();
    private float focusX;
    private float focusY;

    private NTMapDataType.NTMultiTouchCenterPoint multiTouchCenterPoint;

    /**
     * Reports where the finger went down, not where it was lifted.
     */
    private final Runnable tapNotifier = new Runnable() {
        @Override
        public void run() {
            listener.onSingleTap(scrollPosition.x, scrollPosition.y);
        }
    };

    /* コンストラクタ */
    public GestureTracker(Context context, GestureTracker.GestureListener tracker) {
        float density = context.getResources().getDisplayMetrics().density;

        scroller = new Scroller(context);
        // Handler() binds to the looper of the constructing thread, so taps are delivered on that
        // thread.
        handler = new Handler();

        // Fling speed cap of 6000 dp/s in pixels per second, for example 18000 at density 3.
        maxFlingVelocity = 6000f * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listener = tracker;
    }

    private void updateFling() {
        if (!flinging)
            return;

        float scrollX = 0f, scrollY = 0f;
        boolean finished = false;

        synchronized (scroller) {
            finished = scroller.isFinished();
            if (!finished) {
                scroller.computeScrollOffset();
                final float currentX = scroller.getCurrX();
                final float currentY = scroller.getCurrY();

                // Reports the step since the last frame: if the scroller moves from 0 to 120 and
                // then to 200, onFling gets 120 and then 80.
                scrollX = currentX - flingPosition.x;
                scrollY = currentY - flingPosition.y;
                flingPosition.x = currentX;
                flingPosition.y = currentY;
            }
        }

        // Called outside the lock; if the scroller had already finished, the listener still gets
        // one (0, 0) call before flinging is cleared below.
        listener.onFling(scrollX, scrollY);

        synchronized (scroller) {
            if (scroller.isFinished()) {
                flinging = false;
            }
        }
    }

    public void stopFling() {
        synchronized (scroller) {
            if (flinging)
                flinging = false;

            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setMultiTouchCenterPoint(NTMapDataType.NTMultiTouchCenterPoint multiTouchCenterPoint) {
        this.multiTouchCenterPoint = multiTouchCenterPoint;
    }

    public void setFocus(float x, float y) {
        this.focusX = x;
        this.focusY = y;
    }

    /**
     * Fed each touch of the map's view: a finger lifted where it went down is a tap, reported
     * through the handler; one lifted elsewhere starts a fling at the finger's speed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled)
            return false;

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopFling();
            // Each gesture starts fresh: any running fling stops and the previous velocity tracker
            // is recycled.
            scrollPosition.set(event.getX(), event.getY());
            if (velocityTracker != null)
                velocityTracker.recycle();
            velocityTracker = VelocityTracker.obtain();
        }
        // Events of a gesture whose down was never seen, or that already ended, are refused.
        if (velocityTracker == null)
            return false;

        velocityTracker.addMovement(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // With a slop of 24 px, a lift 10 px right and 10 px down from the start (distance
            // 14.1) counts as a tap.
            if (Math.hypot(event.getX() - scrollPosition.x, event.getY() - scrollPosition.y) < touchSlop) {
                handler.post(tapNotifier);
            } else {
                // Units of 1000 give pixels per second, capped at maxFlingVelocity; the fling
                // starts at the origin with unbounded limits, which is why flingPosition is reset
                // to (0, 0) with it.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                synchronized (scroller) {
                    flingPosition.set(0, 0);
                    scroller.fling(0, 0, (int) velocityTracker.getXVelocity(), (int) velocityTracker.getYVelocity(),
                            Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    flinging = true;
                }
            }
        }
        // The tracker is released at the end of each gesture, so later events are refused until
        // the next down.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return true;
    }

    public void onFrame() {
        updateFling();
    }


    public interface GestureListener {
        void onSingleTap(float x, float y);
        void onFling(float deltaX, float deltaY);
    }
}
