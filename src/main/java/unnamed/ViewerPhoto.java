/*
 * Immutable value holder: the constructor copies its four arguments into public final fields, so a
 * photo's id, number, timestamp and value cannot change after construction.
 */
package unnamed;

/**
 * One photo of a paged photo viewer: its id, its number in the album, when it was taken (seconds)
 * and the value handed on when it is picked.
 */
public final class ViewerPhoto {
    public final int id;
    public final int number;
    public final long timestamp;
    public final Object value;

    public ViewerPhoto(int id, int number, long timestamp, Object value) {
        this.id = id;
        this.number = number;
        this.timestamp = timestamp;
        this.value = value;
    }
}
