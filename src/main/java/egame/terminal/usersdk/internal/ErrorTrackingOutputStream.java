/*
 * Wraps a stream so that write, flush and close never throw IOException; any failure sets
 * hasErrors on the owning CacheEditor, so failure shows only through that flag.
 */
package egame.terminal.usersdk.internal;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that swallows I/O errors and sets a flag on its editor
 * instead.
 */
class ErrorTrackingOutputStream extends FilterOutputStream {

	final CacheEditor owner;

	ErrorTrackingOutputStream(CacheEditor editor, OutputStream out) {
		super(out);
		owner = editor;
	}

	@Override
	public void write(int oneByte) {
		try {
			out.write(oneByte);
		} catch (IOException e) {
			owner.hasErrors = true;
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int length) {
		// Overriding the array form sends the whole range in one call and skips
		// FilterOutputStream's byte-by-byte loop.
		try {
			out.write(buffer, offset, length);
		} catch (IOException e) {
			owner.hasErrors = true;
		}
	}

	@Override
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			owner.hasErrors = true;
		}
	}

	@Override
	public void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			owner.hasErrors = true;
		}
	}
}
