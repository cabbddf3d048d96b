package unnamed;

public final class TaggedLength {

    public final byte tag;
    public final int length;

    /**
     * Create a new TaggedLength object.
     *
     * @param tag    type associated with the length
     * @param length content length in bytes, must not be negative
     */
    public TaggedLength(final int tag, final long length) {
        // Rejects negative lengths before either field is assigned.
        MapBuilder.checkArgument (length >= 0);

        // Only the low 8 bits of tag are kept.
        this.tag = (byte) tag;
        this.length = (int) length;
    }
}
