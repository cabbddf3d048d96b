/*
 * Characters are buffered until a newline, which logs the buffered text and clears the buffer.
 * flush and close log any partial line, and the newline itself is never stored.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

/**
 * Writer that sends each completed line to the debug log under the "FragmentManager" tag.
 */
public final class LogWriter extends Writer {

    public final StringBuilder buffer = new StringBuilder(128);

    public LogWriter() {
    }

    @Override
    public void close() {
        this.flushBuffer();
    }

    @Override
    public void flush() {
        this.flushBuffer();
    }

    public void flushBuffer() {
        StringBuilder stringBuilder = this.buffer;
        // An empty buffer logs nothing, so repeated newlines or a flush right after a newline add
        // no blank entries.
        if (stringBuilder.length() > 0) {
            Log.d("FragmentManager", this.buffer.toString());
            StringBuilder stringBuilder1 = this.buffer;
            stringBuilder1.delete(0, stringBuilder1.length());
        }

    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        for (int index = 0; index < len; ++index) {
            char c = cbuf[off + index];
            if (c == '\n') {
                this.flushBuffer();
            } else {
                this.buffer.append(c);
            }
        }

    }
}
