/*
 * Immutable value object: every field is final and set once in the constructor, and isVideo is its
 * only behaviour.
 */
package unnamed;

/**
 * One item of a chat-info tab, as dialog_media.php lists it: id, type (photo, video, file, audio,
 * voice, link), thumbnail and target URLs, title, a ready-made subtitle (size or duration and date),
 * the size or length alone (for the grid), the send time in seconds and the message it belongs to.
 */
public final class Attachment {
    public final int id;
    public final String type;
    public final String thumb;
    public final String url;
    public final String title;
    public final String subtitle;
    public final String detail;
    public final long date;
    public final int messageId;

    public Attachment(int id, String type, String thumb, String url, String title, String subtitle, String detail, long date, int messageId) {
        this.id = id;
        this.type = type;
        this.thumb = thumb;
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.date = date;
        this.messageId = messageId;
    }

    /**
     * Only the exact lowercase type video counts. A null type gives false rather than throwing,
     * because the literal is the receiver of equals.
     */
    public final boolean isVideo() {
        return "video".equals(this.type);
    }
}
