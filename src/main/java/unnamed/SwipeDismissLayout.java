/*
 * A FrameLayout that turns vertical drags into gestures on a NowPlayingPanel. A downward drag
 * moves the panel's stage view and may dismiss it; an upward drag changes the panel offset and may
 * expand it. A down event records the start point, whether it hit the seek view, and a fresh
 * VelocityTracker. Move events go through checkStartDrag to decide when a drag begins. Up or
 * cancel picks the outcome by distance or velocity, then resets. Every touch is ignored while the
 * panel is open or closing.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public final class SwipeDismissLayout extends FrameLayout {

    public final NowPlayingPanel sheet;
    /**
     * Pixels a pointer must travel vertically before a drag may start.
     */
    public final int touchSlop;

    // 0 = idle, 1 = dragging down to dismiss, 2 = dragging up to expand
    public int swipeState;
    /**
     * Raw screen coordinates of the down event. startY is moved to the current position when a
     * drag begins, so later deltas exclude the slop.
     */
    public float startX;
    public float startY;
    public boolean insideTarget;
    /**
     * Null between gestures. It is recycled on each new down and on up or cancel, so a gesture
     * that never sent up does not leak one.
     */
    public VelocityTracker velocityTracker;

    public SwipeDismissLayout(NowPlayingPanel sheet, Context context) {
        super(context);

        this.sheet = sheet;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void recordDownEvent(MotionEvent event) {
        startX = event.getRawX();
        this.startY = event.getRawY();
        this.swipeState = 0;

        // A down inside the visible seek view sets insideTarget, so drags there never become a
        // swipe.
        View view = this.sheet.seek;
        // If seek is not yet set, throwUninitialized is called and the method does not continue.
        if (view == null) {
            ActivityUtils.throwUninitialized("seek");
            throw null;
        }
        float pointerX = event.getRawX();
        float pointerY = event.getRawY();
        boolean inside = false;
        if (view.getVisibility() == View.VISIBLE) {
            int[] locationInWindow = new int[2];
            view.getLocationOnScreen(locationInWindow);
            // Bounds are inclusive and in screen coordinates: a seek view at x 100 with width 50
            // accepts pointer x from 100 to 150.
            if (pointerX >= locationInWindow[0] && pointerX <= locationInWindow[0] + view.getWidth() && pointerY >= locationInWindow[1] && pointerY <= locationInWindow[1] + view.getHeight()) {
                inside = true;
            }
        }

        this.insideTarget = inside;
        VelocityTracker velocityTracker2 = this.velocityTracker;
        if (velocityTracker2 != null) {
            velocityTracker2.recycle();
        }
        this.velocityTracker = VelocityTracker.obtain();
        VelocityTracker velocityTracker3 = this.velocityTracker;
        if (velocityTracker3 != null) {
            velocityTracker3.addMovement(event);
        }
    }

    /**
     * Returns true as soon as a drag is under way. Otherwise a drag starts only if the touch began
     * outside the seek view, vertical travel exceeds touchSlop, and vertical travel exceeds 1.2
     * times horizontal travel. Example with slop 16 and dy 30: dx 20 gives 24, so the drag starts;
     * dx 26 gives 31.2, so it does not.
     */
    public final boolean checkStartDrag(MotionEvent event) {
        if (this.swipeState != 0) {
            return true;
        }
        float deltaY = event.getRawY() - this.startY;
        float deltaX = event.getRawX() - this.startX;

        if (!this.insideTarget && !(Math.abs(deltaY) <= ((float) this.touchSlop)) && !(Math.abs(deltaY) <= Math.abs(deltaX) * 1.2f)) {
            this.swipeState = deltaY > ((float) 0) ? 1 : 2;
            // Rebasing startY here means the stage or offset follows the finger from this point,
            // with no jump by the slop distance.
            this.startY = event.getRawY();
            NowPlayingPanel slide = this.sheet;
            ValueAnimator slideAnimator = slide.slideAnimator;
            // A running slide animation is cancelled so it does not move the panel under the
            // finger; isShowing stays true until up or cancel.
            if (slideAnimator != null) {
                slideAnimator.cancel();
            }
            slide.isShowing = true;
            return true;
        }
        return false;
    }

    /**
     * A down is only recorded and returns false, so children still receive it. A move returns true
     * once checkStartDrag reports a drag, which hands the rest of the gesture to onTouchEvent. Up
     * and other actions are never intercepted.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        NowPlayingPanel slide = this.sheet;
        if (slide.isOpen || slide.closing) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.recordDownEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            default:
                return false;
            case MotionEvent.ACTION_MOVE:
                VelocityTracker velocityTracker = this.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                return this.checkStartDrag(event);
        }
        return false;
    }

    /**
     * Every action returns true, so this layout keeps the gesture once it has it.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        NowPlayingPanel slide = this.sheet;
        if (slide.isOpen || slide.closing) {
            return false;
        }

        VelocityTracker velocity = this.velocityTracker;
        if (velocity != null) {
            velocity.addMovement(event);
        }
        // Height is kept at 1 or more so the ratio test on release has a positive base.
        float panelHeightValue = this.getHeight();
        if (panelHeightValue < ((float) 1)) {
            panelHeightValue = 1.0F;
        }
        float expandableRange = slide.getExpandableRange();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A down arrives here only when no child consumed it. If onInterceptTouchEvent
                // already recorded this down, the tracker exists and the down is not recorded
                // again.
                if (this.velocityTracker == null) {
                    this.recordDownEvent(event);
                }

                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float moveDeltaY = event.getRawY() - this.startY;
                VelocityTracker velocityTracker2 = this.velocityTracker;
                if (velocityTracker2 != null) {
                    // Units of 1000 make getYVelocity return pixels per second; positive values
                    // point downward.
                    velocityTracker2.computeCurrentVelocity(1000);
                }

                VelocityTracker velocityTracker3 = this.velocityTracker;
                float yVelocity = velocityTracker3 != null ? velocityTracker3.getYVelocity() : 0.0F;
                if (this.swipeState == 1) {
                    // Dismiss when the finger moved more than 18% of the layout height or flung
                    // down faster than 1400 px/s. For a height of 1000, a 200 px drag dismisses,
                    // while a slow 150 px drag springs the stage back to 0 over 180 ms.
                    if (moveDeltaY > panelHeightValue * 0.18F || yVelocity > 1400.0F) {
                        slide.slideOut();
                    } else {
                        View slideStage = this.sheet.stage;
                        if (slideStage == null) {
                            ActivityUtils.throwUninitialized("stage");
                            throw null;
                        }

                        slideStage.animate().translationY(0.0F).setDuration(180L).start();
                    }
                }

                if (this.swipeState == 2) {
                    // Expand when dragged up more than 15% of the expandable range or flung up
                    // faster than 1200 px/s; a range of 600 needs more than 90 px. Otherwise the
                    // panel animates back to the full range, where offset 0 is the expanded
                    // position.
                    if (-moveDeltaY > expandableRange * 0.15F || yVelocity < -1200.0F) {
                        slide.isOpen = true;
                        slide.syncQueue(true);
                        slide.animateTo(0.0F);
                    } else {
                        slide.isOpen = false;
                        slide.animateTo(slide.getExpandableRange());
                    }
                }

                // Cancel is handled like up, so a cancelled drag can still dismiss or expand. The
                // reset afterwards clears the state, isShowing and the tracker for the next
                // gesture.
                this.swipeState = 0;
                slide.isShowing = false;
                VelocityTracker velocityTracker4 = this.velocityTracker;
                if (velocityTracker4 != null) {
                    velocityTracker4.recycle();
                }

                this.velocityTracker = null;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // A drag can also begin here when no child took the down and intercept never ran.
                if (this.checkStartDrag(event)) {
                    float moveDeltaY = event.getRawY() - this.startY;
                    if (this.swipeState == 1) {
                        View slideStage = this.sheet.stage;
                        if (slideStage == null) {
                            ActivityUtils.throwUninitialized("stage");
                            throw null;
                        }
                        // Upward movement is held at 0 so the stage never rises above its resting
                        // place.
                        float targetTranslationY = moveDeltaY < 0.0F ? 0.0F : moveDeltaY;
                        slideStage.setTranslationY(targetTranslationY);
                    }

                    if (this.swipeState == 2) {
                        // Offset = range + dy, clamped to 0..range: with range 600, dy -200 gives
                        // 400, and dy -800 gives 0.
                        float panelOffset = MathUtils.clamp(moveDeltaY + expandableRange, 0.0F, expandableRange);
                        slide.setPanelOffset(panelOffset);
                        return true;
                    }

                    return true;
                }
                return true;
            }
            default:
                return true;
        }
    }
}
