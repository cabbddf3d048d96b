/*
 * The constructor chosen sets the kind. The Task constructor keeps the kind it is given and sets
 * only task, while the long constructor fixes kind 1 and stores the reset action as task.
 * currentTab and tabCache are mutable holders, so a click changes values that anything else
 * holding them will see.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Tab click. Kind 0: a media-picker source tab runs its task (a SectionOpenAction switching the
 * source). Kind 1: a tab of the chat-info media grid selects its key, restyles the tab chips,
 * scrolls to the top and reloads the grid through the reset action.
 */
public final class TabClickListener implements View.OnClickListener {
    public final byte kind;
    public final Task task;
    public final ListHolder currentTab;
    public final String tabKey;
    public final RecyclerView mediaList;
    public final ArrayList tabViews;
    public final String[] tabKeys;
    public final int accentColor;
    public final int subTextColor;
    public final Context context;
    public final float density;
    public final ListHolder tabCache;
    public final TextView subtitle;

    /**
     * Only task is set here, which is all the kind 0 branch of onClick reads.
     */
    public TabClickListener(Task task, byte kind) {
        this.kind = kind;
        this.task = task;
        this.currentTab = null;
        this.tabKey = null;
        this.mediaList = null;
        this.tabViews = null;
        this.tabKeys = null;
        this.accentColor = 0;
        this.subTextColor = 0;
        this.context = null;
        this.density = 0f;
        this.tabCache = null;
        this.subtitle = null;
    }

    public TabClickListener(ListHolder currentTab, String tabKey, RecyclerView mediaList, Task resetAction,
            ArrayList tabViews, String[] tabKeys, int accentColor, int subTextColor, Context context, float density,
            ListHolder tabCache, TextView subtitle) {
        this.kind = 1;
        this.task = resetAction;
        this.currentTab = currentTab;
        this.tabKey = tabKey;
        this.mediaList = mediaList;
        this.tabViews = tabViews;
        this.tabKeys = tabKeys;
        this.accentColor = accentColor;
        this.subTextColor = subTextColor;
        this.context = context;
        this.density = density;
        this.tabCache = tabCache;
        this.subtitle = subtitle;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.task.run();
                return;
            default:
                // Reselecting the open tab changes nothing.
                if (ActivityUtils.areEqual(this.currentTab.value, this.tabKey)) {
                    return;
                }
                this.currentTab.value = this.tabKey;
                // The cache and the subtitle are cleared before the restyle and the reload, so the
                // reset action starts from an empty cache.
                this.tabCache.value = null;
                this.subtitle.setText("");
                // The chips are restyled after currentTab is updated, because applyChipStyles
                // receives the holder rather than the new key.
                ViewUtils.applyChipStyles(this.tabViews, this.tabKeys, this.currentTab, this.accentColor,
                        this.subTextColor, this.context, this.density);
                // Scrolling to position 0 before the reload puts the list at the top for the new
                // tab's items.
                this.mediaList.scrollToPosition(0);
                this.task.run();
                return;
        }
    }
}
