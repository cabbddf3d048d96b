/*
 * Routes a list click to one of two dropdown owners chosen by kind. Kind 0 updates a
 * SpinnerDropdown; any other kind updates a DropdownTextView and forwards the click to its
 * listener. Both close their popup afterward.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final Object target;
    public final byte kind;

    public ItemClickDispatcher(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        byte mode = kind;
        Object owner = target;
        switch (mode) {
            case 0 -> {
                SpinnerDropdown dropdown = (SpinnerDropdown) owner;
                AdapterView adapterView2 = dropdown.spinner;
                adapterView2.setSelection(position);
                // The selection is always applied, but performItemClick runs only when the spinner
                // has a listener.
                if (adapterView2.getOnItemClickListener() != null) {
                    adapterView2.performItemClick(view, position, dropdown.adapter.getItemId(position));
                }
                dropdown.dismiss();
            }
            default -> {
                DropdownTextView textView = (DropdownTextView) owner;
                PopupList popup = textView.popup;
                // A negative position falls back to the popup list's current selection while the
                // popup is showing, otherwise null.
                textView.applySelection(position < 0 ? (!popup.window.isShowing() ? null : popup.list.getSelectedItem()) : textView.getAdapter().getItem(position));
                AdapterView.OnItemClickListener onitemclicklistener = textView.getOnItemClickListener();
                if (onitemclicklistener != null) {
                    View selectedView = view;
                    int selectedPosition = position;
                    long selectedId = id;
                    // When the click lacks a view or position, the popup's selected view, position
                    // and id are used; a hidden popup gives null, -1 and Long.MIN_VALUE.
                    if (selectedView == null || selectedPosition < 0) {
                        selectedView = !popup.window.isShowing() ? null : popup.list.getSelectedView();
                        selectedPosition = !popup.window.isShowing() ? -1 : popup.list.getSelectedItemPosition();
                        selectedId = !popup.window.isShowing() ? Long.MIN_VALUE : popup.list.getSelectedItemId();
                    }
                    // The listener receives popup.list as the AdapterView, not the view that
                    // raised this click.
                    onitemclicklistener.onItemClick(popup.list, selectedView, selectedPosition, selectedId);
                }
                popup.dismiss();
            }
        }
    }
}
