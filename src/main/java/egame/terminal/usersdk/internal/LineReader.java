/*
 * Buffered line reader over a byte stream that only accepts the TextCharsets.DEFAULT charset.
 * readLine returns the bytes up to the next line feed, refilling the buffer as needed, and
 * collects lines that run past the buffered bytes in a CharsetByteStream. Reads and close lock on
 * the stream, and lombok's SneakyThrows lets IOException escape undeclared.
 */
package egame.terminal.usersdk.internal;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

public class LineReader implements Closeable {
    private final InputStream stream;
    /**
     * The unread bytes are buf[pos..end); a null buf marks the reader as closed.
     */
    private byte[] buf;
    private int pos;
    private int end;
    final Charset charset;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Any charset other than TextCharsets.DEFAULT is refused instead of decoded.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        } else if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (charset.equals(TextCharsets.DEFAULT)) {
            this.stream = in;
            this.charset = charset;
            buf = new byte[capacity];
        } else {
            throw new IllegalArgumentException("Unsupported encoding");
        }
    }

    @Override
    @SneakyThrows
    public void close() {
        // The stream is closed once: a second call finds buf null and skips it.
        synchronized (this.stream) {
            if (buf != null) {
                buf = null;
                this.stream.close();
            }
        }
    }

    @SneakyThrows
    public String readLine() {
        int lineEnd;
        synchronized (this.stream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            // At end of stream fill throws EOFException, so readLine never returns null.
            if (pos >= end) {
                fill();
            }
            int i = pos;
            while (i != end) {
                if (buf[i] == 10) {
                    // For "ab\r\n" the line feed is at index 3 and byte 2 is a carriage return, so
                    // lineEnd is 2 and "ab" is returned. The i == pos test keeps the check from
                    // reading before pos.
                    if (i == pos || buf[i - 1] != 13) {
                        lineEnd = i;
                    } else {
                        lineEnd = i - 1;
                    }
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
                i++;
            }
            // No newline in the buffered bytes: collect further chunks until one appears.
            ByteArrayOutputStream out = new CharsetByteStream(this, (end - pos) + 80);
            while (true) {
                out.write(buf, pos, end - pos);
                end = -1;
                fill();
                int i2 = pos;
                while (i2 != end) {
                    if (buf[i2] == 10) {
                        // Only the bytes before the line feed are written; the line feed itself is
                        // skipped.
                        if (i2 != pos) {
                            out.write(buf, pos, i2 - pos);
                        }
                        pos = i2 + 1;
                        return out.toString();
                    }
                    i2++;
                }
            }
        }
    }

    @SneakyThrows
    private void fill() {
        // A read may fill only part of buf, so only the first result bytes count as valid.
        int result = this.stream.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }
}
