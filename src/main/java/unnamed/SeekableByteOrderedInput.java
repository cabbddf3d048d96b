/*
 * Byte-ordered reader that reaches any absolute position by marking the stream start and rewinding
 * to it when seeking backwards.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableByteOrderedInput extends ByteOrderedInput {
    public SeekableByteOrderedInput(InputStream inputStream) {
        super(inputStream);
        if (!inputStream.markSupported()) {
            Checks.failArgument("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        // A mark limit of Integer.MAX_VALUE keeps the start reachable by reset for up to that many
        // bytes.
        this.input.mark(Integer.MAX_VALUE);
    }

    public SeekableByteOrderedInput(byte[] bytes) {
        super(bytes);
        this.input.mark(Integer.MAX_VALUE);
    }

    public final void seek(long target) throws IOException {
        int position = this.position;
        // For example, at position 10 seek(4) rewinds and skips 4, while at position 3 seek(8)
        // skips 5.
        if (position > target) {
            this.position = 0;
            this.input.reset();
        } else {
            target -= position;
        }
        skipFully((int) target);
    }
}
