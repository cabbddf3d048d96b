/*
 * Runnable that carries one bottom-menu report from the page to the player panel. The values are
 * captured at construction and applied when run() executes. If no panel exists at that moment, the
 * report is dropped and nothing is stored for later.
 */
package unnamed;

import ru.lorvilia.app.MainActivity;

/**
 * Hands the page's bottom-menu report (height in CSS px, whether it is shown, its CSS colour) to the
 * player panel, which sits above the menu and takes its background.
 */
public final class BottomMenuAction implements Runnable {
    public final MainActivity activity;
    public final float height;
    public final boolean hasMenu;
    public final String background;

    public BottomMenuAction(MainActivity activity, float height, boolean hasMenu, String background) {
        this.activity = activity;
        this.height = height;
        this.hasMenu = hasMenu;
        this.background = background;
    }

    /**
     * Reads playerPanel at run time, not at construction, so a panel created or removed in between
     * is taken into account.
     */
    @Override
    public final void run() {
        NowPlayingPanel panel = this.activity.playerPanel;
        if (panel != null) {
            panel.update(this.height, this.hasMenu, this.background);
        }
    }
}
