/*
 * Immutable description of one popup row: the fields are set once, and the popup reads them to
 * draw the row and to decide what a tap runs.
 */
package unnamed;

/**
 * One row of ViewUtils.showPopupMenu: icon, title, whether it is drawn in the active colour, and
 * what a tap runs (after the popup closes).
 */
public final class PopupMenuItem {
    public final int iconRes;
    public final String title;
    public final boolean highlighted;
    public final Runnable callback;

    public PopupMenuItem(int iconRes, String title, boolean highlighted, Runnable callback) {
        this.iconRes = iconRes;
        this.title = title;
        this.highlighted = highlighted;
        this.callback = callback;
    }
}
