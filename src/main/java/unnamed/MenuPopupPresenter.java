/*
 * Shows a MenuModel as a list and reports menu events to an optional MenuCallback. attachMenu
 * swaps in a new menu and refreshes any adapter, and refreshMenuView does only the refresh.
 * openSubMenu builds and shows a dialog for a submenu. That dialog gets its own nested presenter,
 * which is paired with a SubMenuDialogHelper acting as its callback. A row click maps the position
 * to an item through the adapter and hands it to the menu, so menu and adapter must both be set
 * first. expandItem, collapseItem and prepareActionItems always return false.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class MenuPopupPresenter implements MenuPresenterContract, AdapterView.OnItemClickListener {
    public Context context;
    public MenuModel menu;
    public LayoutInflater inflater;
    public ExpandedMenuView menuView;
    /**
     * Stays null until openSubMenu creates it on a nested presenter, which is why every refresh
     * checks it first.
     */
    public MenuListAdapter adapter;
    public MenuCallback callback;

    /**
     * The inflater comes from the same wrapper that becomes the context, so both share its theme.
     */
    public MenuPopupPresenter(ContextWrapper contextWrapper) {
        this.context = contextWrapper;
        this.inflater = LayoutInflater.from(contextWrapper);
    }

    @Override // unnamed.MenuPresenterContract
    public final void closeMenu(MenuModel closedMenu, boolean allMenusClosing) {
        MenuCallback menuCallback = this.callback;
        if (menuCallback != null) {
            menuCallback.onMenuClosed(closedMenu, allMenusClosing);
        }
    }

    @Override // unnamed.MenuPresenterContract
    public final void setCallback(MenuCallback menuCallback) {
        throw null;
    }

    @Override // unnamed.MenuPresenterContract
    public final boolean expandItem(MenuItemModel item) {
        return false;
    }

    @Override // unnamed.MenuPresenterContract
    public final boolean collapseItem(MenuItemModel item) {
        return false;
    }

    @Override // unnamed.MenuPresenterContract
    public final void refreshMenuView() {
        MenuListAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override // unnamed.MenuPresenterContract
    public final void attachMenu(Context context, MenuModel newMenu) {
        if (this.context != null) {
            this.context = context;
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(context);
            }
        }
        this.menu = newMenu;
        MenuListAdapter menuAdapter = this.adapter;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override // unnamed.MenuPresenterContract
    public final boolean openSubMenu(SubMenuModel selectedSubMenu) {
        SubMenuModel subMenu = selectedSubMenu;
        if (!subMenu.hasVisibleItems()) {
            return false;
        }
        SubMenuDialogHelper helper = new SubMenuDialogHelper();
        helper.menu = subMenu;
        DialogBuilder builder = new DialogBuilder(subMenu.context);
        l3 params = (l3) builder.params;
        MenuPopupPresenter subMenuPresenter = new MenuPopupPresenter(params.a);
        helper.presenter = subMenuPresenter;
        // The nested presenter reports to the helper, not to this presenter's callback.
        subMenuPresenter.callback = helper;
        subMenu.addPresenter(subMenuPresenter, subMenu.context);
        MenuPopupPresenter helperPresenter = helper.presenter;
        MenuListAdapter menuAdapter = helperPresenter.adapter;
        // Reuses the nested presenter's adapter if it has one; otherwise creates it and stores it
        // there so later refreshes reach it.
        if (menuAdapter == null) {
            menuAdapter = new MenuListAdapter(helperPresenter);
            helperPresenter.adapter = menuAdapter;
        }
        params.n = menuAdapter;
        params.o = helper;
        View headerView = subMenu.headerView;
        // A custom header view takes precedence; icon and title are used only when there is none.
        if (headerView != null) {
            params.e = headerView;
        } else {
            params.c = subMenu.headerIcon;
            params.d = subMenu.headerTitle;
        }
        params.l = helper;
        helper.dialog = builder.create();
        helper.dialog.setOnDismissListener(helper);
        WindowManager.LayoutParams attributes = helper.dialog.getWindow().getAttributes();
        attributes.type = 1003;
        attributes.flags |= 131072;
        helper.dialog.show();
        // The outer callback hears of the submenu only after the dialog is showing.
        MenuCallback menuCallback = this.callback;
        if (menuCallback != null) {
            menuCallback.onSubMenuOpened(subMenu);
        }
        return true;
    }

    @Override // unnamed.MenuPresenterContract
    public final boolean prepareActionItems() {
        return false;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.menu.performItemAction(this.adapter.getItem(position), this, 0);
    }
}
