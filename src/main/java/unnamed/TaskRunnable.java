/*
 * One Runnable type whose kind byte picks among unrelated deferred actions, each casting target to
 * its own class. Per-frame list auto-scroll and dragged-item edge scroll repost themselves with
 * postOnAnimation. Other kinds cover bottom-sheet settling, dismiss, hover and fade callbacks, and
 * a worker loop draining a TaskRunner. The rest handle connection, wake-lock and RPC timeouts. The
 * kind must match the target's runtime type, or the cast in run throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

public final class TaskRunnable implements Runnable {
    // Selects which deferred action run() performs on target.
    public final byte kind;
    /**
     * Its type depends on kind; for example, kind 0 needs a ListAutoScroller and kind 10 a
     * TaskRunner. Any kind above 18, or negative, treats it as a ScheduledCallback.
     */
    public final Object target;

    public TaskRunnable(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * owner is only null-checked and is not stored; the target is callbackTarget with kind 16.
     */
    public TaskRunnable(CallbackOwner owner, CallbackTarget callbackTarget) {
        this.kind = (byte) 16;
        Objects.requireNonNull(owner);
        this.target = callbackTarget;
    }

    /**
     * Kind 15 reports a failed connection with status 4 to the holder's listener.
     */
    public TaskRunnable(ConnectionCallbacksHolder holder) {
        this.kind = (byte) 15;
        Objects.requireNonNull(holder);
        this.target = holder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Runs once per animation frame while animating is true. On the first frame after
            // needsReset, the ramp's timing restarts, and stopTime -1 means no stop has been
            // requested. The chain ends by clearing animating once the stop time plus the
            // ramp-down duration has passed, or once shouldAnimate returns false.
            case 0:
                ListAutoScroller autoScroller = (ListAutoScroller) this.target;
                DropDownList listView = autoScroller.target;
                ScrollRamp ramp = autoScroller.ramp;
                if (autoScroller.animating) {
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.stopTime = -1L;
                        ramp.lastTime = ramp.startTime;
                        ramp.stopValue = 0.5f;
                    }
                    // A stopTime of 0 or less means the ramp is still running; with stopTime 1000
                    // and a ramp-down of 500, frames continue until time 1500.
                    if (ramp.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= ramp.stopTime + ramp.rampDownDuration) {
                        if (autoScroller.shouldAnimate()) {
                            // Sends one synthetic action 3 (ACTION_CANCEL) event to the list
                            // before auto-scroll starts, so its in-progress touch is cancelled;
                            // the event is recycled right after.
                            if (autoScroller.needsCancel) {
                                autoScroller.needsCancel = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                listView.onTouchEvent(obtain);
                                obtain.recycle();
                            }
                            // A lastTime of 0 means the ramp was never started, so no elapsed time
                            // can be measured.
                            if (ramp.lastTime == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float value = ramp.valueAt(currentAnimationTimeMillis);
                            // delta = elapsed ms × (4v − 4v²) × speed. The factor is 0 at v 0 or 1
                            // and peaks at 1 when v is 0.5, so 16 ms at v 0.5 with speed 2 scrolls
                            // 32 px. The int cast drops the fraction.
                            float delta = (currentAnimationTimeMillis - ramp.lastTime) * ((4.0f * value) + (value * (-4.0f * value))) * ramp.speed;
                            ramp.lastTime = currentAnimationTimeMillis;
                            autoScroller.list.scrollListBy((int) delta);
                            WeakHashMap weakHashMap = ViewCompatStore.viewMap;
                            // Reposting on the next frame keeps the scroll going; the chain stops
                            // only through the returns that clear animating.
                            listView.postOnAnimation(this);
                            return;
                        }
                        autoScroller.animating = false;
                        return;
                    }
                    autoScroller.animating = false;
                    return;
                }
                return;
            // posted is cleared first so another settle can be queued. While the drag helper still
            // reports settling, settleTo is called again with the same target state. Once settling
            // has finished, J is called with the target state only when L equals 2.
            case 1:
                SettleTracker settleTracker = (SettleTracker) this.target;
                settleTracker.posted = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) settleTracker.behavior;
                DragHelper settleHelper = behavior.M;
                if (settleHelper != null && settleHelper.continueSettling()) {
                    settleTracker.settleTo(settleTracker.targetState);
                    return;
                } else if (behavior.L == 2) {
                    behavior.J(settleTracker.targetState);
                    return;
                } else {
                    return;
                }
            case 2:
                DialogHost dialogHost = (DialogHost) this.target;
                dialogHost.dismissListener.onDismiss(dialogHost.dialog);
                return;
            case 3:
                DropDownList dropDownList = (DropDownList) this.target;
                dropDownList.hoverRunnable = null;
                dropDownList.drawableStateChanged();
                return;
            // A fade-out starts only from animState 1, whose animator is cancelled first, or from
            // 2; other states are left alone. It animates from the current animated value down to
            // 0 over 500 ms to avoid a jump, and it requires the animator to hold float values.
            case 4:
                ScrollThumb scrollThumb = (ScrollThumb) this.target;
                ValueAnimator valueAnimator = scrollThumb.fadeAnimator;
                switch (scrollThumb.animState) {
                    case 1:
                        valueAnimator.cancel();
                        break;
                    case 2:
                        break;
                    default:
                        return;
                }
                scrollThumb.animState = (byte) 3;
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            case 5:
                ((DismissibleFragment) this.target).dismissNow(true);
                return;
            // Per-frame edge scroll while an item is dragged. It measures how far the dragged item
            // extends past the list's padded bounds, lets the callback scale that by elapsed
            // drag-scroll time, scrolls, and reposts. dragScrollStartTime holds Long.MIN_VALUE
            // whenever no edge scroll is running, which makes elapsed 0.
            case 6: {
                ItemDragHelper itemDragHelper = (ItemDragHelper) this.target;
                DragCallback dragCallback = itemDragHelper.callback;
                if (itemDragHelper.selected != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long scrollStart = itemDragHelper.dragScrollStartTime;
                    long elapsed = scrollStart != Long.MIN_VALUE ? currentTimeMillis - scrollStart : 0L;
                    ListLayoutManager layoutManager = itemDragHelper.recyclerView.getLayoutManager();
                    // The rect is created once and reused on later frames.
                    Rect rect = itemDragHelper.tmpRect;
                    if (rect == null) {
                        rect = new Rect();
                        itemDragHelper.tmpRect = rect;
                    }
                    View itemView = itemDragHelper.selected.itemView;
                    RecyclerView parent = layoutManager.recyclerView;
                    if (parent == null) {
                        rect.set(0, 0, 0, 0);
                    } else {
                        rect.set(parent.I(itemView));
                    }
                    int scrollX;
                    // Moving left (dx < 0) with the left edge inside the padding keeps the
                    // negative value: left 5, rect.left 0 and padding 10 give -5. Moving right
                    // uses how far the right edge passes width minus right padding: width 100,
                    // left 950, rect.right 0, list width 1000 and padding 20 give 70. Anything
                    // else gives 0.
                    if (layoutManager.canScrollHorizontally()) {
                        int left = (int) (itemDragHelper.selectedStartX + itemDragHelper.dx);
                        scrollX = left - itemDragHelper.tmpRect.left - itemDragHelper.recyclerView.getPaddingLeft();
                        float offsetX = itemDragHelper.dx;
                        if (!(offsetX < 0.0f) || scrollX >= 0) {
                            if (!(offsetX > 0.0f)) {
                                scrollX = 0;
                            } else {
                                scrollX = itemDragHelper.selected.itemView.getWidth() + left + itemDragHelper.tmpRect.right
                                        - (itemDragHelper.recyclerView.getWidth() - itemDragHelper.recyclerView.getPaddingRight());
                                if (scrollX <= 0) {
                                    scrollX = 0;
                                }
                            }
                        }
                    } else {
                        scrollX = 0;
                    }
                    int scrollY = 0;
                    // Vertical follows the same rules, using top, bottom, height and the vertical
                    // padding.
                    if (layoutManager.canScrollVertically()) {
                        int top = (int) (itemDragHelper.selectedStartY + itemDragHelper.dy);
                        int overshoot = top - itemDragHelper.tmpRect.top - itemDragHelper.recyclerView.getPaddingTop();
                        float offsetY = itemDragHelper.dy;
                        if (!(offsetY < 0.0f) || overshoot >= 0) {
                            if (offsetY > 0.0f) {
                                overshoot = itemDragHelper.selected.itemView.getHeight() + top + itemDragHelper.tmpRect.bottom
                                        - (itemDragHelper.recyclerView.getHeight() - itemDragHelper.recyclerView.getPaddingBottom());
                                if (overshoot > 0) {
                                    scrollY = overshoot;
                                }
                            }
                        } else {
                            scrollY = overshoot;
                        }
                    }
                    // The callback receives the list, the item size, the raw overshoot and the
                    // elapsed time, and its return value replaces the overshoot.
                    if (scrollX != 0) {
                        RecyclerView list = itemDragHelper.recyclerView;
                        int width = itemDragHelper.selected.itemView.getWidth();
                        itemDragHelper.recyclerView.getWidth();
                        scrollX = dragCallback.interpolateOutOfBoundsScroll(list, width, scrollX, elapsed);
                    }
                    if (scrollY != 0) {
                        RecyclerView list = itemDragHelper.recyclerView;
                        int height = itemDragHelper.selected.itemView.getHeight();
                        itemDragHelper.recyclerView.getHeight();
                        scrollY = dragCallback.interpolateOutOfBoundsScroll(list, height, scrollY, elapsed);
                    }
                    // When no scroll is needed, the start time is reset and nothing is reposted,
                    // which ends the loop until another post.
                    if (scrollX == 0 && scrollY == 0) {
                        itemDragHelper.dragScrollStartTime = Long.MIN_VALUE;
                    } else {
                        if (itemDragHelper.dragScrollStartTime == Long.MIN_VALUE) {
                            itemDragHelper.dragScrollStartTime = currentTimeMillis;
                        }
                        itemDragHelper.recyclerView.scrollBy(scrollX, scrollY);
                        ItemViewHolder selected = itemDragHelper.selected;
                        if (selected != null) {
                            itemDragHelper.moveIfNecessary(selected);
                        }
                        // After scrolling, the selected holder is re-checked against the moved
                        // list. Any pending scrollRunnable is removed before this runnable is
                        // posted for the next frame.
                        itemDragHelper.recyclerView.removeCallbacks(itemDragHelper.scrollRunnable);
                        View view2 = itemDragHelper.recyclerView;
                        WeakHashMap weakHashMap2 = ViewCompatStore.viewMap;
                        view2.postOnAnimation(this);
                    }
                }
                return;
            }
            case 7:
                ((PendingTask) this.target).execute();
                return;
            case 8:
                // Shows soft input only when field l is true, then sets l to false, so a second
                // run does nothing.
                SearchView.SearchAutoComplete searchField = (SearchView.SearchAutoComplete) this.target;
                if (searchField.l) {
                    ((InputMethodManager) searchField.getContext().getSystemService("input_method")).showSoftInput(searchField, 0);
                    searchField.l = false;
                    return;
                }
                return;
            case 9:
                ((StaggeredGridLayoutManager) this.target).H0();
                return;
            // Worker loop: takes tasks under the runner's monitor until nextTask returns null, and
            // runs each one outside the lock. Timing is measured only when FINE logging is on;
            // otherwise startNanos stays -1 and is never read.
            case 10:
                while (true) {
                    TaskRunner runner = (TaskRunner) this.target;
                    QueuedTask queuedTask;
                    synchronized (runner) {
                        queuedTask = runner.nextTask();
                    }
                    if (queuedTask == null) {
                        return;
                    }
                    TaskGroup group = queuedTask.queue;
                    TaskRunner runner2 = (TaskRunner) this.target;
                    boolean isLoggable = TaskRunner.LOGGER.isLoggable(Level.FINE);
                    long startNanos;
                    if (isLoggable) {
                        startNanos = System.nanoTime();
                        MediaPickerHelper.logFormatted(queuedTask, group, "starting");
                    } else {
                        startNanos = -1L;
                    }
                    // If a task throws, this runnable is resubmitted to the backend executor so
                    // queued tasks keep being served. The failure is logged in finally and then
                    // rethrown, ending this thread's loop. The cast requires the executor to be a
                    // ThreadPoolExecutor.
                    try {
                        runner2.runTask(queuedTask);
                    } catch (Throwable e) {
                        try {
                            // Hand the loop to another worker before the failure propagates.
                            ((ThreadPoolExecutor) runner2.backend.executor).execute(this);
                            throw e;
                        } finally {
                            if (isLoggable) {
                                MediaPickerHelper.logFormatted(queuedTask, group, "failed a run in ".concat(MediaPickerHelper.formatDuration(System.nanoTime() - startNanos)));
                            }
                        }
                    }
                    if (isLoggable) {
                        MediaPickerHelper.logFormatted(queuedTask, group, "finished run in ".concat(MediaPickerHelper.formatDuration(System.nanoTime() - startNanos)));
                    }
                }
            case 11:
                // Shows the overflow menu only when both the menu view and its presenter are set;
                // otherwise the run does nothing.
                ActionMenuView actionMenuView = ((Toolbar) this.target).g;
                if (actionMenuView != null) {
                    OverflowMenuPresenter presenter = actionMenuView.z;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                        return;
                    }
                    return;
                }
                return;
            case 12:
                ((DragHelper) this.target).setDragState(0);
                return;
            case 13:
                ((ClientConnection) this.target).reconnect();
                return;
            case 14:
                com.google.android.gms.common.internal.a client = ((ClientConnection) ((ConnectionHolder) this.target).connection).client;
                client.c(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 15:
                // Status 4 is reported to the listener with no other details.
                ConnectionStatus connectionResult = new ConnectionStatus(4, null, null);
                ((ConnectionCallbacksHolder) this.target).listener.onConnectionFailed(connectionResult);
                return;
            case 16:
                throw null;
            // Timeout for a wake lock, done under its lock. If the lock is still held, an error is
            // logged and it is force-released. If it is still held after that, holdCount is set to
            // 1 so the single release call drops it.
            case 17:
                TimedWakeLock wakeLock = (TimedWakeLock) this.target;
                Object lock = wakeLock.lock;
                synchronized (lock) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wakeLock.forceRelease();
                        if (wakeLock.isHeld()) {
                            wakeLock.holdCount = 1;
                            wakeLock.release();
                        }
                    }
                }
                return;
            case 18:
                // RPC timeout: fails the task with an IOException, and logs the warning only when
                // trySetException returns true.
                if (((TaskCompletion) this.target).trySetException(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
            default:
                // The listener's onComplete runs while the callback's lock is held.
                ScheduledCallback scheduled = (ScheduledCallback) this.target;
                synchronized (scheduled.lock) {
                    ((CompletionListener) scheduled.listener).onComplete();
                }
                return;
        }
    }
}
