/*
 * Drops a set number of frames from the start of 16-bit or float PCM input and holds back the last
 * trimEndFrames frames in endBuffer. onFlush sizes both amounts in bytes from the configured frame
 * size. queueInput discards leading bytes, then passes through only what overflows endBuffer. At
 * end of stream, the held bytes are either counted as trimmed, when no flush followed
 * configuration, or emitted once by getOutput. trimmedFrameCount totals the frames dropped.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class SilenceSkipper extends AudioProcessorBase {

    public int trimStartFrames;

    public int trimEndFrames;

    public boolean reconfigurationPending;

    /**
     * Leading bytes still to discard; it counts down across calls until it reaches 0.
     */
    public int pendingTrimStartBytes;

    /**
     * Holds, in stream order, the most recent bytes, up to trimEndFrames frames.
     */
    public byte[] endBuffer;

    public int endBufferSize;

    public long trimmedFrameCount;

    @Override
    public final boolean isEnded() {
        // Ending also waits until the held-back bytes have been drained by getOutput.
        return super.isEnded() && this.endBufferSize == 0;
    }

    @Override
    public final ByteBuffer getOutput() {
        // After end of stream, the held bytes are written out once and endBufferSize is zeroed, so
        // a later call returns nothing extra.
        if (super.isEnded()) {
            int i = this.endBufferSize;
            if (i > 0) {
                ByteBuffer outputBuffer = replaceOutputBuffer(i);
                ((Buffer) outputBuffer.put(this.endBuffer, 0, this.endBufferSize)).flip();
                this.endBufferSize = 0;
            }
        }
        return super.getOutput();
    }

    @Override
    public final AudioFormatSpec onConfigure(AudioFormatSpec format) throws UnsupportedAudioFormatException {
        int i = format.encoding;
        // Only 16-bit and float PCM can be trimmed.
        if (i == 2 || i == 4) {
            this.reconfigurationPending = true;
            // Returns NOT_SET when both trim counts are 0, and otherwise returns the format
            // unchanged.
            return (this.trimStartFrames == 0 && this.trimEndFrames == 0) ? AudioFormatSpec.NOT_SET : format;
        }
        throw new UnsupportedAudioFormatException(format);
    }

    @Override
    public final void onFlush() {
        // Byte sizes come from the newly configured frame size. For example, with 4 bytes per
        // frame, 100 end frames need a 400-byte endBuffer and 50 start frames mean 200 bytes to
        // skip.
        if (this.reconfigurationPending) {
            this.reconfigurationPending = false;
            int i = this.trimEndFrames;
            int i2 = this.inputFormat.bytesPerFrame;
            this.endBuffer = new byte[i * i2];
            this.pendingTrimStartBytes = this.trimStartFrames * i2;
        }
        this.endBufferSize = 0;
    }

    @Override
    public final void onQueueEndOfStream() {
        // Held bytes count as trimmed only when no flush followed configuration.
        if (this.reconfigurationPending) {
            int i = this.endBufferSize;
            if (i > 0) {
                this.trimmedFrameCount += i / this.inputFormat.bytesPerFrame;
            }
            this.endBufferSize = 0;
        }
    }

    @Override
    public final void onReset() {
        this.endBuffer = BufferUtils.EMPTY_BYTE_ARRAY;
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer) {
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        int i = limit - position;
        if (i == 0) {
            return;
        }
        int trimBytes = Math.min(i, this.pendingTrimStartBytes);
        this.trimmedFrameCount += trimBytes / this.inputFormat.bytesPerFrame;
        this.pendingTrimStartBytes -= trimBytes;
        ((Buffer) byteBuffer).position(position + trimBytes);
        // While start trimming is unfinished, the whole input has been consumed and nothing is
        // output.
        if (this.pendingTrimStartBytes > 0) {
            return;
        }
        // Everything beyond what the end buffer must hold back is written out.
        int i2 = i - trimBytes;
        // Bytes beyond endBuffer's capacity are output oldest first. For example, with 400 held
        // bytes of a 400-byte buffer and 1000 new bytes: length is 1000, 400 come from endBuffer,
        // 600 come from input, and the last 400 of input stay held.
        int length = (this.endBufferSize + i2) - this.endBuffer.length;
        ByteBuffer outputBuffer = replaceOutputBuffer(length);
        int fromEndBuffer = BufferUtils.constrainValue(length, 0, this.endBufferSize);
        outputBuffer.put(this.endBuffer, 0, fromEndBuffer);
        int fromInput = BufferUtils.constrainValue(length - fromEndBuffer, 0, i2);
        ((Buffer) byteBuffer).limit(byteBuffer.position() + fromInput);
        outputBuffer.put(byteBuffer);
        ((Buffer) byteBuffer).limit(limit);
        int i3 = i2 - fromInput;
        int i4 = this.endBufferSize - fromEndBuffer;
        this.endBufferSize = i4;
        byte[] buffer = this.endBuffer;
        // The remaining held bytes are shifted to the front, and the leftover input is appended
        // after them.
        System.arraycopy(buffer, fromEndBuffer, buffer, 0, i4);
        byteBuffer.get(this.endBuffer, this.endBufferSize, i3);
        this.endBufferSize += i3;
        ((Buffer) outputBuffer).flip();
    }
}
