/*
 * Mutable values the notification-settings sheet reads and writes; the fields start as false and
 * null until filled in.
 */
package unnamed;

/**
 * What the notification-settings sheet shows: whether message text is shown, whether popups are on,
 * and the current value of each of the three option rows (as the page gave them to openNotify).
 */
public final class DisplaySettings {
    public boolean showText;
    public boolean showPopup;
    public String first;
    public String second;
    public String third;
}
