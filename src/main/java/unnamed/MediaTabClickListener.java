/*
 * Handles a tap on one tab of the media picker: it records tabId in the shared selectedTab holder,
 * restyles every chip in tabRow so only the chip tagged with that id looks selected, then hands
 * the shared paging state to MediaPickerHelper.resetAndReload to load the new tab. The listener
 * owns no state of its own; every holder, list and view is passed in and shared with the picker
 * and the other tab listeners, so each click changes what they all see.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import ru.lorvilia.app.MainActivity;

/**
 * Click handler for one tab in the media picker's tab row. The mutable holders are shared with the
 * picker, so the new selection and the reset counters are visible to it and to other tabs.
 */
public final class MediaTabClickListener implements View.OnClickListener {
    /**
     * Shared across tabs; the last tab clicked wins, since each click overwrites value.
     */
    public final IndexHolder selectedTab;
    /**
     * Written to selectedTab and compared with each chip's tag during restyling.
     */
    public final int tabId;
    public final LinearLayout tabRow;
    /**
     * density and accentColor are only forwarded to styleChip for each chip.
     */
    public final float density;
    public final int accentColor;
    public final MainActivity activity;
    public final IndexHolder pageCounter;
    /**
     * The same list instance the picker shows, passed to the helper as is rather than copied.
     */
    public final ArrayList items;
    public final ListHolder queryRef;
    public final IndexHolder loadedCounter;
    public final BooleanHolder loadingFlag;
    public final BooleanHolder finishedFlag;
    public final ListHolder taskRef;
    public final TextView statusView;
    public final ExecutorService executor;
    /**
     * includeVideos and singleSelect are fixed for the listener's lifetime and forwarded on every
     * click.
     */
    public final boolean includeVideos;
    public final IndexHolder requestCounter;
    public final boolean singleSelect;
    public final BooleanHolder pendingFlag;
    public final ListHolder adapterRef;

    /**
     * Stores references only, so later changes made through the holders by the picker or the
     * helper are seen here too.
     */
    public MediaTabClickListener(final IndexHolder selectedTab, final int tabId, final LinearLayout tabRow, final float density, final int accentColor, final MainActivity activity, final IndexHolder pageCounter, final ArrayList items, final ListHolder queryRef, final IndexHolder loadedCounter, final BooleanHolder loadingFlag, final BooleanHolder finishedFlag, final ListHolder taskRef, final TextView statusView, final ExecutorService executor, final boolean includeVideos, final IndexHolder requestCounter, final boolean singleSelect, final BooleanHolder pendingFlag, final ListHolder adapterRef) {
        this.selectedTab = selectedTab;
        this.tabId = tabId;
        this.tabRow = tabRow;
        this.density = density;
        this.accentColor = accentColor;
        this.activity = activity;
        this.pageCounter = pageCounter;
        this.items = items;
        this.queryRef = queryRef;
        this.loadedCounter = loadedCounter;
        this.loadingFlag = loadingFlag;
        this.finishedFlag = finishedFlag;
        this.taskRef = taskRef;
        this.statusView = statusView;
        this.executor = executor;
        this.includeVideos = includeVideos;
        this.requestCounter = requestCounter;
        this.singleSelect = singleSelect;
        this.pendingFlag = pendingFlag;
        this.adapterRef = adapterRef;
    }

    @Override
    public final void onClick(final View view) {
        final int tabId = this.tabId;
        final IndexHolder selectedTab = this.selectedTab;
        // The tab is marked selected before restyling and reloading, because both read
        // selectedTab.
        selectedTab.value = tabId;
        final ViewGroup tabRow = this.tabRow;
        // Every child must be a TextView tagged with its tab id, or the cast fails. Only a tag
        // equal to tabId as an Integer is styled as selected.
        for (int childCount = tabRow.getChildCount(), i = 0; i < childCount; ++i) {
            // getChildCount is read once before the loop, so the row must not gain or lose chips
            // while it runs.
            final View child = tabRow.getChildAt(i);
            final TextView textView = (TextView)child;
            // Each chip is restyled on every click, not just the old and new ones, so no record of
            // the previous tab is needed.
            MediaPickerHelper.styleChip(this.density, this.accentColor, this.activity, textView, ActivityUtils.areEqual(textView.getTag(), tabId));
        }
        // Restarts loading for the new tab. The shared page, loaded and request counters and the
        // loading, finished and pending flags are passed through so the helper can reset and reuse
        // them.
        MediaPickerHelper.resetAndReload(this.loadingFlag, this.finishedFlag, this.pendingFlag, this.pageCounter, this.loadedCounter, this.requestCounter, selectedTab, this.queryRef, this.taskRef, this.adapterRef, this.statusView, this.items, this.executor, this.activity, this.includeVideos, this.singleSelect);
    }
}
