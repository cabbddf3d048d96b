package unnamed;

/**
 * One message of a chat's notification history: its text, when it was sent (ms) and whether this
 * user wrote it.
 */
public final class MessageEntry {
    public final String text;
    public final long timestamp;
    public final boolean fromMe;

    public MessageEntry(String text, long timestamp, boolean fromMe) {
        this.text = text;
        this.timestamp = timestamp;
        this.fromMe = fromMe;
    }
}
