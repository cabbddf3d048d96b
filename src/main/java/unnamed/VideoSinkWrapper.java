/*
 * Forwards video frame callbacks to a listener, and reset and release to a chained wrapper; both
 * targets are installed later through numbered messages, not through a constructor.
 */
package unnamed;

import android.media.MediaFormat;

public final class VideoSinkWrapper implements VideoFrameListener, MessageTarget {
    public VideoFrameListener frameListener;
    public VideoSinkWrapper motionListener;

    @Override
    public final void onVideoFrame(final long presentationTime, final long releaseTime, final FrameMetadata frameMetadata, final MediaFormat mediaFormat) {
        // Frames are dropped silently until message 7 has set a listener.
        final VideoFrameListener listener = this.frameListener;
        if (listener != null) {
            listener.onVideoFrame(presentationTime, releaseTime, frameMetadata, mediaFormat);
        }
    }

    @Override
    public final void handleMessage(final int messageType, final Object message) {
        // Type 7 sets the frame listener, 8 sets the chained wrapper, 10000 with a non-null
        // payload raises an unsupported error, and all other types are ignored; a null payload for
        // 7 or 8 clears that target.
        if (messageType != 7) {
            if (messageType != 8) {
                if (messageType != 10000 || message == null) {
                    return;
                }
                UnsupportedMessage.raise();
                return;
            }
            else {
                this.motionListener = (VideoSinkWrapper)message;
                return;
            }
        }
        else {
            this.frameListener = (VideoFrameListener)message;
            return;
        }
    }

    public final void reset() {
        final VideoSinkWrapper next = this.motionListener;
        if (next != null) {
            next.reset();
        }
    }

    public final void release() {
        final VideoSinkWrapper next = this.motionListener;
        if (next != null) {
            next.release();
        }
    }
}
