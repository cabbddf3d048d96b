/*
 * Runnable that records one bottom-menu report under the page's normalized path and then passes
 * the menu's size and colour to the player panel. The map entry is written even when there is no
 * panel, so a later page commit can still look it up.
 */
package unnamed;

import ru.lorvilia.app.MainActivity;

/**
 * Four-argument bottom-menu report: remembers for the page's normalized path whether it has a menu
 * (read by MainWebViewClient on the next page commit), then updates the player panel.
 */
public final class BottomMenuItemsAction implements Runnable {
    public final MainActivity activity;
    public final String href;
    public final boolean hasMenu;
    public final float height;
    public final String background;

    public BottomMenuItemsAction(MainActivity activity, String href, boolean hasMenu, float height, String background) {
        this.activity = activity;
        this.href = href;
        this.hasMenu = hasMenu;
        this.height = height;
        this.background = background;
    }

    /**
     * The key is normalized first so that different spellings of the same page share one entry; a
     * newer report for the same path overwrites the older one.
     */
    @Override
    public final void run() {
        this.activity.bottomMenuByPath.put(MainActivity.normalizedPath(this.href), Boolean.valueOf(this.hasMenu));
        // Panel update is skipped when there is no panel; the path entry above has already been
        // stored.
        NowPlayingPanel panel = this.activity.playerPanel;
        if (panel != null) {
            panel.update(this.height, this.hasMenu, this.background);
        }
    }
}
