/*
 * Bundles per-index files with the input streams the constructor was given. getFile returns a file
 * by index, and close passes each stream to Util.closeQuietly, so a caller closes the snapshot
 * once reading ends.
 */
package egame.terminal.usersdk.internal;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;

public final class CacheSnapshot implements Closeable {
  final Entry entry;
  private final String key;
  private final long sequenceNumber;
  private final long[] lengths;

  private File[] files;
  private final InputStream[] ins;

  CacheSnapshot(Entry entry,String key, long sequenceNumber,
      File[] files, InputStream[] ins, long[] lengths) {
    this.entry = entry;
    this.key = key;
    this.sequenceNumber = sequenceNumber;
    this.files = files;
    this.ins = ins;
    this.lengths = lengths;
  }

  /**
   * The index must lie within the files array passed to the constructor, or the array access
   * throws.
   */
  public File getFile(int index) {
    return files[index];
  }
  

  @Override public void close() {
    for (InputStream in : ins) {
      Util.closeQuietly(in);
    }
  }
}
