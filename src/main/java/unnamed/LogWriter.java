package unnamed;

import java.io.Writer;

/**
 * A Writer that buffers {@link #write(char[], int, int)} calls until the
 * end of the line or close/flush, then discards the buffered line.
 */
public class LogWriter extends Writer {

    public final String tag;

    public StringBuilder buffer = new StringBuilder(128);

    public LogWriter(String tag) {
        this.tag = tag;
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    /**
     * Empty buffers are left alone. The buffer is cleared so the next line starts empty.
     */
    public final void flushLine() {
        if (buffer.length() > 0) {
            buffer.toString();
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        for (int i = 0; i < len; ++i) {
            final char c = cbuf[off+i];
            if (c == '\n') {
                flushLine();
            } else {
                buffer.append(c);
            }
        }
    }

}
