/*
 * Immutable playlist entry: every field is final and set once in the constructor.
 */
package unnamed;

/**
 * One entry of the player's playlist, read from the page's playlist JSON. Equality is identity, so
 * a playlist holding the same entry twice still finds the requested index.
 */
public final class Track {
    /**
     * Only a positive id gets the add-to-playlist row in TrackSheet.
     */
    public final int id;
    public final String src;
    public final String title;
    public final String artist;
    public final String cover;
    // A live stream (radio): no seeking, no listen report, no end fade, never added to a playlist.
    public final boolean live;
    public final boolean mine;
    public final boolean saved;

    public Track(int id, String src, String title, String artist, String cover, boolean live, boolean mine, boolean saved) {
        this.id = id;
        this.src = src;
        this.title = title;
        this.artist = artist;
        this.cover = cover;
        this.live = live;
        this.mine = mine;
        this.saved = saved;
    }
}
