/*
 * Carries one edit of a DiskLruCache entry. newOutputStream opens per-value dirty files while
 * holding the cache lock, and the edit ends by handing itself to DiskLruCache.completeEdit through
 * commit or abort. A commit with hasErrors set is completed as failed and its key is removed.
 */
package egame.terminal.usersdk.internal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class CacheEditor {
	boolean hasErrors;
	private boolean committed;
	final DiskLruCache cache;
	final Entry entry;
	final boolean[] written;

	CacheEditor(DiskLruCache diskCache, Entry cacheEntry) {
		this.cache = diskCache;
		this.entry = cacheEntry;
		// Only a fresh, not-yet-readable entry tracks which of the valueCount values were written;
		// for an existing entry the array stays null.
		this.written = cacheEntry.readable ? null : new boolean[diskCache.valueCount];
	}

	public void abort()
	{
		DiskLruCache.completeEdit(this.cache, this, false);
	}

	public void commit()
	{
		if (this.hasErrors)
		{
			DiskLruCache.completeEdit(this.cache, this, false);
			this.cache.remove(this.entry.key);
		}
		else
		{
			DiskLruCache.completeEdit(this.cache, this, true);
		}
		this.committed = true;
	}

	public OutputStream newOutputStream(int index)
	{
		synchronized (this.cache)
		{
			// Once this editor is no longer the entry's current editor, new streams are refused.
			if (this.entry.currentEditor != this)
				throw new IllegalStateException();
			if (!this.entry.readable)
				this.written[index] = true;
			File dirtyFile = this.entry.getDirtyFile(index);
			FileOutputStream fileOutputStream;
			try
			{
				fileOutputStream = new FileOutputStream(dirtyFile);
			}
			catch (FileNotFoundException firstFailure)
			{
				// A missing cache directory is recreated once; if opening still fails, the caller
				// gets a stream that discards what is written.
				this.cache.directory.mkdirs();
				try
				{
					fileOutputStream = new FileOutputStream(dirtyFile);
				}
				catch (FileNotFoundException secondFailure)
				{
					return DiskLruCache.nullOutputStream;
				}
			}
			return new ErrorTrackingOutputStream(this, fileOutputStream);
		}
	}
}
