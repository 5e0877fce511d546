/*
 * Tracks the lengths of one cache key's values and resolves its file names. Value index i maps to
 * "key.i" for the committed file and to "key.i.tmp" in the temp directory for a file being
 * written. Lengths are written out as a space-prefixed list and parsed back from journal fields.
 */
package egame.terminal.usersdk.internal;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** Entries in the journal file. */
final class Entry {
    final DiskLruCache cache;
    final String key;

    final long[] lengths;
    boolean readable;
    CacheEditor currentEditor;
    long sequenceNumber;

    Entry(DiskLruCache cache, String key) {
        this.cache = cache;
        this.key = key;
        this.lengths = new long[cache.valueCount];
    }

    /**
     * Puts a space before each length, so lengths {10, 20} give " 10 20".
     */
    public String getLengthsString() {
        StringBuilder result = new StringBuilder();
        for (long size : lengths) {
            result.append(' ').append(size);
        }
        return result.toString();
    }

    /** Set lengths using decimal numbers like "10123". */
    void setLengths(String[] strings) throws IOException {
        // A count mismatch is rejected before any slot is written, but a parse failure partway
        // through leaves the earlier slots already updated.
        if (strings.length != cache.valueCount) {
            throw invalidLengths(strings);
        }

        try {
            for (int i = 0; i < strings.length; i++) {
                lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (NumberFormatException e) {
            throw invalidLengths(strings);
        }
    }

    /**
     * Throws the IOException itself, so the throw at each call site is never reached; the return
     * type only lets callers write throw.
     */
    private IOException invalidLengths(String[] strings) throws IOException {
        throw new IOException("unexpected journal line: " + Arrays.toString(strings));
    }

    /**
     * Looks in the main directory first and falls back to the temp directory when the file is not
     * there; the fallback path is returned even if that file does not exist either.
     */
    public File getCleanFile(int i) {
    	File file = new File(cache.directory, key + "." + i);
    	if (!file.exists()) {
    		file = new File(cache.tempDirectory, key + "." + i);
    	}
    	return file;
    }

    public File getDirtyFile(int i) {
        return new File(cache.tempDirectory, key + "." + i + ".tmp");
    }
}
