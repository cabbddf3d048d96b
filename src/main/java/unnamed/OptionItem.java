/*
 * Holds the display data for one media-calendar cell. It is immutable and set entirely by the
 * constructor, for the list to read when binding.
 */
package unnamed;

/**
 * One cell of the media calendar: a month heading (no image) or a day. A day with media has its
 * first thumbnail, an optionIndex of 0 or more and, as value, the grid position of its first item;
 * other days (and the blank cells before the 1st) have optionIndex -1. selected marks today.
 */
public final class OptionItem {
    public final String iconUrl;
    public final String title;
    public final boolean hasImage;
    /**
     * Read this first to tell cells apart: -1 means nothing to open, and 0 or more marks a day
     * that has media.
     */
    public final int optionIndex;
    public final boolean selected;
    public final Object value;

    public OptionItem(String iconUrl, String title, boolean hasImage, int optionIndex, boolean selected, Object value) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.hasImage = hasImage;
        this.optionIndex = optionIndex;
        this.selected = selected;
        this.value = value;
    }
}
