/*
 * Holds the bytes of one line and decodes them with the owning LineReader's charset. A trailing
 * carriage return (byte 13) is dropped, so CRLF-terminated lines come out without it.
 */
package egame.terminal.usersdk.internal;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class CharsetByteStream extends ByteArrayOutputStream {
    CharsetByteStream(LineReader lineReader, int initialSize) {
        super(initialSize);
        this.owner = lineReader;
    }

    final LineReader owner;

    @Override
    public String toString() {
        int length;
        if ((this.count > 0) && (this.buf[(this.count - 1)] == 13)) {
            length = this.count - 1;
        } else {
            length = this.count;
        }
        try {
            return new String(this.buf, 0, length, this.owner.charset.name());
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
