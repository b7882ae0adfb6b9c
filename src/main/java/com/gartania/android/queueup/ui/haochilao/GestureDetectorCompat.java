/*
 * Turns raw touch events into drag, fling and scale callbacks on an OnGestureListener, and picks
 * an implementation by the running SDK level. The three detectors are chained by inheritance. The
 * scale-aware one passes each event to the platform ScaleGestureDetector, and the multi-pointer
 * one tracks which pointer is active. The simple one measures drags against the touch slop and
 * flings against the minimum fling velocity. Every touch event must go through onTouchEvent so the
 * state kept between down, move and up stays consistent.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class GestureDetectorCompat {
    static final String TAG = "VersionedGestureDetector";
    /**
     * Assigned by create just after the constructor runs; onTouchEvent calls it on drags and
     * flings.
     */
    OnGestureListener listener;

    /**
     * Chooses by SDK_INT: below 5 the simple detector, 5 to 7 the multi-pointer one, 8 and up the
     * scale-aware one; for example, level 7 gets MultiPointerGestureDetector.
     */
    public static GestureDetectorCompat create(Context context, OnGestureListener onGestureListener) {
        GestureDetectorCompat newInstance = null;
        int version = Build.VERSION.SDK_INT;
        if (version < 5) {
            newInstance = new SimpleGestureDetector(context);
        } else if (version < 8) {
            newInstance = new MultiPointerGestureDetector(context);
        } else {
            newInstance = new ScaleAwareGestureDetector(context);
        }
        newInstance.listener = onGestureListener;
        return newInstance;
    }

    public abstract boolean isInProgress();

    public abstract boolean onTouchEvent(MotionEvent ev);

    public interface OnGestureListener {
        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);
    }

    @TargetApi(8)
    private static class ScaleAwareGestureDetector extends MultiPointerGestureDetector {
        /**
         * Field initializers run after super() and before the constructor body, so this listener
         * already exists when the ScaleGestureDetector is built below.
         */
        private final ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleListener(this);
        private final ScaleGestureDetector scaleGestureDetector;

        public ScaleAwareGestureDetector(Context context) {
            super(context);
            this.scaleGestureDetector = new ScaleGestureDetector(context, this.scaleGestureListener);
        }

        @Override
        public boolean isInProgress() {
            return this.scaleGestureDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees the event first; its return value is ignored, and the event
            // always continues to the drag and fling logic.
            this.scaleGestureDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }

    @TargetApi(5)
    private static class MultiPointerGestureDetector extends SimpleGestureDetector {
        private static final int INVALID_POINTER_ID = -1;
        /**
         * Holds a pointer id, not an index; -1 means no pointer is down.
         */
        private int activePointerId = -1;
        /**
         * Index of the active pointer within the current event, recomputed on every event because
         * indexes shift as pointers come and go.
         */
        private int activePointerIndex = 0;

        public MultiPointerGestureDetector(Context context) {
            super(context);
        }

        @Override
        float getX(MotionEvent ev) {
            // If activePointerIndex is invalid, for example -1 after findPointerIndex found no
            // match, the indexed call throws and the first pointer's coordinate is used instead.
            try {
                return ev.getX(this.activePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        @Override
        float getY(MotionEvent ev) {
            try {
                return ev.getY(this.activePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            int pointerIndex;
            // The low byte is the action without pointer-index bits: 0 down, 1 up, 3 cancel, 6 a
            // non-primary pointer up.
            switch (ev.getAction() & 255) {
                case 0:
                    this.activePointerId = ev.getPointerId(0);
                    break;
                case 1:
                case 3:
                    this.activePointerId = -1;
                    break;
                case 6:
                    // a secondary pointer went up: switch to the remaining pointer if the active one left
                    pointerIndex = (ev.getAction() & 0xff00) >> 8;
                    if (ev.getPointerId(pointerIndex) == this.activePointerId) {
                        // Only indexes 0 and 1 are considered. Moving lastX and lastY to the new
                        // pointer makes the next move's delta start there rather than at the
                        // lifted finger.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.activePointerId = ev.getPointerId(newPointerIndex);
                        this.lastX = ev.getX(newPointerIndex);
                        this.lastY = ev.getY(newPointerIndex);
                        break;
                    }
                    break;
                default:
                    break;
            }
            // With no active pointer, id 0 is looked up. findPointerIndex turns the id into this
            // event's index, or -1 when the id is absent.
            if (this.activePointerId != -1) {
                pointerIndex = this.activePointerId;
            } else {
                pointerIndex = 0;
            }
            this.activePointerIndex = ev.findPointerIndex(pointerIndex);
            return super.onTouchEvent(ev);
        }
    }

    private static class SimpleGestureDetector extends GestureDetectorCompat {
        float lastX;
        float lastY;
        final float minFlingVelocity;
        final float touchSlop;
        private boolean isDragging;
        private VelocityTracker velocityTracker;

        public SimpleGestureDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            this.touchSlop = configuration.getScaledTouchSlop();
        }

        float getX(MotionEvent ev) {
            return ev.getX();
        }

        float getY(MotionEvent ev) {
            return ev.getY();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Compares the raw action, so only the plain codes 0 to 3 match; pointer-down and
            // pointer-up events fall to default.
            switch (ev.getAction()) {
                case 0:
                    this.velocityTracker = VelocityTracker.obtain();
                    this.velocityTracker.addMovement(ev);
                    this.lastX = getX(ev);
                    this.lastY = getY(ev);
                    this.isDragging = false;
                    break;
                case 1:
                    if (this.isDragging && this.velocityTracker != null) {
                        this.lastX = getX(ev);
                        this.lastY = getY(ev);
                        this.velocityTracker.addMovement(ev);
                        // Units of 1000 give pixels per second, matching minFlingVelocity; the
                        // velocities are negated before being passed to onFling.
                        this.velocityTracker.computeCurrentVelocity(1000);
                        float vX = this.velocityTracker.getXVelocity();
                        float vY = this.velocityTracker.getYVelocity();
                        // Either axis can trigger a fling: with minFlingVelocity 50, vX 30 and vY
                        // -60 give a maximum of 60, so onFling fires.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                            this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
                        }
                    }
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                        break;
                    }
                    break;
                case 2:
                    float x = getX(ev);
                    float y = getY(ev);
                    float dx = x - this.lastX;
                    float dy = y - this.lastY;
                    // Until dragging starts, lastX and lastY stay at the down point, so the slop
                    // test uses the total distance. With touchSlop 8, a move of dx 6 and dy 8 has
                    // length 10 and starts the drag, and that first onDrag carries the whole 6, 8.
                    if (!this.isDragging) {
                        this.isDragging = FloatMath.sqrt((dx * dx) + (dy * dy)) >= this.touchSlop;
                    }
                    if (this.isDragging) {
                        this.listener.onDrag(dx, dy);
                        this.lastX = x;
                        this.lastY = y;
                        // Moves inside the slop are never added to the tracker; the tracker is
                        // null if a move arrives with no preceding down.
                        if (this.velocityTracker != null) {
                            this.velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case 3:
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Always true, so every event is reported as consumed.
            return true;
        }
    }
}
