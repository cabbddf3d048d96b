/*
 * Value holder for a list of MediaTrackGroup items, with equality by content and a lazily cached
 * hash. Duplicate groups are reported at construction but still stored.
 */
package unnamed;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY;
    public final int length;

    /**
     * Zero means the hash has not been computed yet, so a list whose real hash is 0 is recomputed
     * on every call.
     */
    public int hashCodeValue;
    public final ArrayImmutableList trackGroups;

    static {
        EMPTY = new TrackGroupArray();
        BufferUtils.toMaxRadixString(0);
    }

    public TrackGroupArray(MediaTrackGroup... groups) {
        super();
        trackGroups = FrozenList.copyOfArray(groups);
        length = groups.length;
        // Every pair is compared once, so n groups cost n(n-1)/2 equals calls. Duplicates are only
        // reported through Closeables.error.
        for (int i = 0; i < trackGroups.count; i++) {
            for (int j = i + 1; j < trackGroups.count; ++j) {
                if (((MediaTrackGroup) trackGroups.get(i)).equals(trackGroups.get(j))) {
                    Closeables.error("TrackGroupArray", "", (Throwable) new IllegalArgumentException("Multiple identical TrackGroups added to one TrackGroupArray."));
                }
            }
        }
    }

    public final MediaTrackGroup getTrackGroup(int i) {
        return (MediaTrackGroup) trackGroups.get(i);
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object != null) {
                Class class$ = object.getClass();
                if (TrackGroupArray.class == class$) {
                    TrackGroupArray trackGroupArray = (TrackGroupArray)object;
                    // Equal only to an object of exactly this class with the same length and
                    // element-wise equal group lists.
                    return this.length == trackGroupArray.length && this.trackGroups.equals(trackGroupArray.trackGroups);
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCodeValue;
        if ((hashCodeValue = this.hashCodeValue) == 0) {
            hashCodeValue = this.trackGroups.hashCode();
            this.hashCodeValue = hashCodeValue;
        }
        return hashCodeValue;
    }

    @Override
    public final String toString() {
        return this.trackGroups.toString();
    }
}
