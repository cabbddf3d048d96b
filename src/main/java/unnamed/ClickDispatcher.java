/*
 * One click listener serves four kinds of target, and kind chooses how target is cast and what a
 * click does. Kind 0 finishes an ActionModeBase, 1 forwards the matching DialogController button
 * message, 2 may cancel a PickerDialog, and any other value collapses a Toolbar's expanded action
 * view. target must have the type its kind expects, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public final class ClickDispatcher implements View.OnClickListener {
    public final byte kind;
    public final Object target;

    public ClickDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((ActionModeBase) target).finish();
                return;
            case 1:
                DialogController alertController = (DialogController) target;
                Message p = alertController.positiveMessage;
                Message msg = null;
                // The clicked button's stored Message is copied with Message.obtain, so the stored
                // one can be sent again on later clicks. A click that matches no button with a
                // message sends nothing.
                if (view == alertController.positiveButton && p != null) {
                    msg = Message.obtain(p);
                } else {
                    p = alertController.negativeMessage;
                    if (view == alertController.negativeButton && p != null) {
                        msg = Message.obtain(p);
                    } else {
                        p = alertController.neutralMessage;
                        if (view == alertController.neutralButton && p != null) {
                            msg = Message.obtain(p);
                        }
                    }
                }
                if (msg != null) {
                    msg.sendToTarget();
                }
                // This message, code 1 with dialogInterface, goes out on every click, after any
                // button message.
                alertController.handler.obtainMessage(1, alertController.dialogInterface).sendToTarget();
                return;
            case 2:
                PickerDialog picker = (PickerDialog) target;
                if (picker.cancelable && picker.isShowing()) {
                    // windowCloseOnTouchOutside is read from the theme once, defaulting to true,
                    // and cached on the picker; only a cancelable, showing picker reacts.
                    if (!picker.closeOnTouchOutsideChecked) {
                        TypedArray a = picker.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                        picker.closeOnTouchOutside = a.getBoolean(0, true);
                        a.recycle();
                        picker.closeOnTouchOutsideChecked = true;
                    }
                    if (picker.closeOnTouchOutside) {
                        picker.cancel();
                    }
                }
                return;
            default:
                Toolbar toolbar = (Toolbar) target;
                ActionViewHolder expandedActionMenuPresenter = toolbar.R;
                // With no presenter or no expanded item, the click does nothing.
                CollapsibleView expandedActionView = expandedActionMenuPresenter == null ? null : expandedActionMenuPresenter.expandedItem;
                if (expandedActionView != null) {
                    expandedActionView.collapseActionView();
                    return;
                }
                return;
        }
    }
}
