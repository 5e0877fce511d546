/*
 * Keeps cached files on disk under one directory, each key owning valueCount files, with an
 * append-only journal that open replays to rebuild the in-memory map. Writers get a CacheEditor
 * from edit and finish through completeEdit, which renames dirty files to key.i and appends CLEAN
 * or REMOVE; get opens the clean files into a CacheSnapshot and appends READ. lruEntries is
 * access-ordered, so eviction always takes its head. The counters size, fileCount and
 * redundantOpCount change inside synchronized methods, and the single-thread executor runs
 * cleanupCallable when a limit is passed or the journal has too many redundant lines.
 */
package egame.terminal.usersdk.internal;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 图片的磁盘缓存：文件放在 directory 下，journal 记录每个 key 的增删读（DIRTY/CLEAN/REMOVE/READ），
 * 超过大小或文件数时按最久未用的顺序删除；journal 里多余的记录太多时由 PollTask 重写。
 * 大小和文件数为 0 表示不限。
 */
public final class DiskLruCache {
	static final String JOURNAL_FILE = "journal";
	static final String JOURNAL_FILE_TEMP = "journal.tmp";
	static final String JOURNAL_FILE_BACKUP = "journal.bkp";
	static final String MAGIC = "egame.terminal.DiskLruCache";
	static final String VERSION_1 = "1";
	/**
	 * A 32-character lowercase hex MD5 from FileNameGenerator fits this pattern, and so does its
	 * decimal fallback.
	 */
	static final Pattern LEGAL_KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,64}");
	private static final String CLEAN = "CLEAN";
	private static final String DIRTY = "DIRTY";
	private static final String REMOVE = "REMOVE";
	private static final String READ = "READ";

	static final OutputStream nullOutputStream = new NullOutputStream();

	final File directory;
	// 写入中的文件放在这里，找不到的缓存文件也在这里找
	final File tempDirectory;
	final int valueCount;
	// 图片地址转成 key
	FileNameGenerator fileNameGenerator = new FileNameGenerator();
	private final File journalFile;
	private final File journalFileTmp;
	private final File journalFileBackup;
	private final int appVersion;
	/**
	 * Negative values also disable the limit, since every check tests maxSize > 0 and maxFileCount
	 * > 0.
	 */
	private final long maxSize;
	private final int maxFileCount;
	private long size = 0;
	private int fileCount = 0;
	/**
	 * Null means closed: checkNotClosed tests it, and close sets it back to null.
	 */
	Writer journalWriter;
	/**
	 * The third argument, true, selects access order, so each get or put moves a key to the tail
	 * and the iterator's first entry is the least recently used one.
	 */
	final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
	/**
	 * Counts journal lines that no longer describe current state; compared with lruEntries.size()
	 * to decide when to rewrite.
	 */
	int redundantOpCount;
	private long nextSequenceNumber = 0;

	/**
	 * Core size 0, max 1 and an unbounded queue: at most one thread, created on demand and ended
	 * after 60 idle seconds, so queued cleanups run one at a time.
	 */
	final ThreadPoolExecutor executorService = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final PollTask cleanupCallable = new PollTask(this);

	private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize, int maxFileCount) {
		this.directory = directory;
		this.tempDirectory = directory;
		this.appVersion = appVersion;
		this.journalFile = new File(directory, JOURNAL_FILE);
		this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
		this.journalFileBackup = new File(directory, JOURNAL_FILE_BACKUP);
		this.valueCount = valueCount;
		this.maxSize = maxSize;
		this.maxFileCount = maxFileCount;
	}

	/** 打开目录里的缓存，没有 journal 或 journal 损坏时新建 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, int maxFileCount)
			throws IOException {
		// Each key needs at least one file.
		if (valueCount <= 0) {
			throw new IllegalArgumentException("valueCount <= 0");
		}
		File backupFile = new File(directory, JOURNAL_FILE_BACKUP);
		// A backup left by an interrupted writeJournal is used only when the journal itself is
		// missing; if both exist the journal is kept and the backup dropped.
		if (backupFile.exists()) {
			File journalFile = new File(directory, JOURNAL_FILE);
			if (journalFile.exists()) {
				backupFile.delete();
			} else {
				backupFile.renameTo(journalFile);
			}
		}
		DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize, maxFileCount);
		// Any IOException while replaying, from the header, a malformed line or opening the file,
		// wipes the directory and falls through to a fresh journal.
		if (cache.journalFile.exists()) {
			try {
				cache.readJournal();
				cache.processJournal();
				// Append mode, so new records follow the replayed ones.
				cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(cache.journalFile, true), TextCharsets.DEFAULT));
				return cache;
			} catch (IOException journalIsCorrupt) {
				SdkLogger.warn("DiskLruCache", directory + " is corrupt: " + journalIsCorrupt.getMessage());
				cache.delete();
			}
		}
		directory.mkdirs();
		// A new instance, because the failed one is closed and still holds entries read from the
		// bad journal.
		cache = new DiskLruCache(directory, appVersion, valueCount, maxSize, maxFileCount);
		cache.writeJournal();
		return cache;
	}

	/**
	 * The header must be five lines: magic, format version, appVersion, valueCount and an empty
	 * line; a mismatch in any of them, for example a different appVersion passed to open, throws
	 * so that open discards the cache.
	 */
	private void readJournal() throws IOException {
		LineReader reader = new LineReader(new FileInputStream(journalFile), TextCharsets.DEFAULT);
		try {
			String magic = reader.readLine();
			String version = reader.readLine();
			String appVersionString = reader.readLine();
			String valueCountString = reader.readLine();
			String blank = reader.readLine();
			if (!MAGIC.equals(magic) || !VERSION_1.equals(version)
					|| !Integer.toString(appVersion).equals(appVersionString)
					|| !Integer.toString(valueCount).equals(valueCountString) || !"".equals(blank)) {
				throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
						+ valueCountString + ", " + blank + "]");
			}
			int lineCount = 0;
			while (true) {
				try {
					readJournalLine(reader.readLine());
					lineCount++;
				} catch (EOFException endOfJournal) {
					break;
				}
			}
			// Every line beyond one per surviving key counts as redundant: 10 lines that leave 3
			// entries give 7.
			redundantOpCount = lineCount - lruEntries.size();
		} finally {
			Util.closeQuietly(reader);
		}
	}

	/**
	 * Parses "VERB key" or "CLEAN key len0 len1 …". The verb is matched by prefix and by the
	 * position of the first space, so "CLEANX key 5" is rejected because firstSpace must equal the
	 * verb's length.
	 */
	private void readJournalLine(String line) throws IOException {
		int firstSpace = line.indexOf(' ');
		if (firstSpace == -1) {
			throw new IOException("unexpected journal line: " + line);
		}
		int keyBegin = firstSpace + 1;
		int secondSpace = line.indexOf(' ', keyBegin);
		String key;
		if (secondSpace == -1) {
			key = line.substring(keyBegin);
			// REMOVE carries no lengths; it drops the key and returns before the code below would
			// create the entry again.
			if (firstSpace == REMOVE.length() && line.startsWith(REMOVE)) {
				lruEntries.remove(key);
				return;
			}
		} else {
			key = line.substring(keyBegin, secondSpace);
		}
		// Later lines for the same key override earlier state, so the last CLEAN, DIRTY or REMOVE
		// wins.
		Entry entry = lruEntries.get(key);
		if (entry == null) {
			entry = new Entry(this, key);
			lruEntries.put(key, entry);
		}
		// CLEAN carries one length per value after the key, passed to setLengths as
		// space-separated parts.
		if (secondSpace != -1 && firstSpace == CLEAN.length() && line.startsWith(CLEAN)) {
			String[] parts = line.substring(secondSpace + 1).split(" ");
			entry.readable = true;
			entry.currentEditor = null;
			entry.setLengths(parts);
		} else if (secondSpace == -1 && firstSpace == DIRTY.length() && line.startsWith(DIRTY)) {
			// A DIRTY line with no later CLEAN or REMOVE leaves an editor attached, which
			// processJournal treats as an interrupted write.
			entry.currentEditor = new CacheEditor(this, entry);
		} else if (secondSpace == -1 && firstSpace == READ.length() && line.startsWith(READ)) {
			// 只影响 LRU 顺序，get 时已处理
		} else {
			throw new IOException("unexpected journal line: " + line);
		}
	}

	/** 算出总大小；没写完的记录连同文件一起删掉 */
	private void processJournal() throws IOException {
		// A temp journal left by an interrupted rewrite is stale once the real journal has been
		// read.
		deleteIfExists(journalFileTmp);
		for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext();) {
			Entry entry = i.next();
			// A complete entry adds each value's length to size and one file per value, for
			// example two values of 100 and 50 bytes add 150 to size and 2 to fileCount.
			if (entry.currentEditor == null) {
				for (int t = 0; t < valueCount; t++) {
					size += entry.lengths[t];
					fileCount++;
				}
			} else {
				// An interrupted write may have stopped halfway, so both its clean and its dirty
				// files are deleted and the key is forgotten.
				entry.currentEditor = null;
				for (int t = 0; t < valueCount; t++) {
					deleteIfExists(entry.getCleanFile(t));
					deleteIfExists(entry.getDirtyFile(t));
				}
				i.remove();
			}
		}
	}

	/** 按内存里的记录重写 journal，代替旧的 */
	private synchronized void writeJournal() throws IOException {
		// Closing first flushes pending appends and stops writes to the file being replaced.
		if (journalWriter != null) {
			journalWriter.close();
		}
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp),
				TextCharsets.DEFAULT));
		try {
			writer.write(MAGIC + "\n" + VERSION_1 + "\n" + appVersion + "\n" + valueCount + "\n\n");
			for (Entry entry : lruEntries.values()) {
				if (entry.currentEditor != null) {
					writer.write(DIRTY + ' ' + entry.key + '\n');
				} else {
					writer.write(CLEAN + ' ' + entry.key + entry.getLengthsString() + '\n');
				}
			}
		} finally {
			writer.close();
		}
		if (journalFile.exists()) {
			renameTo(journalFile, journalFileBackup, true);
		}
		renameTo(journalFileTmp, journalFile, false);
		journalFileBackup.delete();
		journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true),
				TextCharsets.DEFAULT));
	}

	/**
	 * Logs an IOException instead of throwing, for callers that can't declare it.
	 */
	synchronized void rebuildJournal() {
		try {
			writeJournal();
		} catch (IOException e) {
			SdkLogger.error("DiskLruCache", "rebuild journal: " + e.getMessage());
		}
	}

	/**
	 * A missing file is not an error; an existing file that can't be deleted is.
	 */
	private static void deleteIfExists(File file) throws IOException {
		if (file.exists() && !file.delete()) {
			throw new IOException();
		}
	}

	private static void renameTo(File from, File to, boolean deleteDestination) throws IOException {
		if (deleteDestination) {
			deleteIfExists(to);
		}
		if (!from.renameTo(to)) {
			throw new IOException();
		}
	}

	/** 读取 key 的文件，没有时返回 null */
	public synchronized CacheSnapshot get(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		Entry entry = lruEntries.get(key);
		if (entry == null || !entry.readable) {
			return null;
		}
		File[] files = new File[valueCount];
		InputStream[] ins = new InputStream[valueCount];
		try {
			for (int i = 0; i < valueCount; i++) {
				files[i] = entry.getCleanFile(i);
				ins[i] = new FileInputStream(files[i]);
			}
		} catch (FileNotFoundException e) {
			// ins is filled in order, so the first null marks the index whose open failed.
			for (int i = 0; i < valueCount && ins[i] != null; i++) {
				Util.closeQuietly(ins[i]);
			}
			return null;
		}
		// A READ line is redundant at once, since replay uses it only for ordering.
		redundantOpCount++;
		journalWriter.append(READ + ' ' + key + '\n');
		if (journalRebuildRequired()) {
			executorService.submit(cleanupCallable);
		}
		return new CacheSnapshot(entry, key, entry.sequenceNumber, files, ins, entry.lengths);
	}

	/** 开始写 key；已有人在写时返回 null */
	public synchronized CacheEditor edit(String key) throws IOException {
		checkNotClosed();
		validateKey(key);
		Entry entry = lruEntries.get(key);
		if (entry == null) {
			entry = new Entry(this, key);
			lruEntries.put(key, entry);
		} else if (entry.currentEditor != null) {
			return null;
		}
		CacheEditor editor = new CacheEditor(this, entry);
		entry.currentEditor = editor;
		journalWriter.write(DIRTY + ' ' + key + '\n');
		journalWriter.flush();
		return editor;
	}

	public synchronized long size() {
		return size;
	}

	public synchronized long fileCount() {
		return fileCount;
	}

	/**
	 * Takes the cache's lock and logs IO failures instead of throwing.
	 */
	static void completeEdit(DiskLruCache cache, CacheEditor editor, boolean success) {
		synchronized (cache) {
			try {
				cache.completeEdit(editor, success);
			} catch (IOException e) {
				SdkLogger.error("DiskLruCache", "complete edit: " + e.getMessage());
			}
		}
	}

	/**
	 * Only the editor currently attached may finish. On success, dirty files become clean ones; on
	 * abort they are deleted. Then CLEAN or REMOVE is recorded.
	 */
	private void completeEdit(CacheEditor editor, boolean success) throws IOException {
		Entry entry = editor.entry;
		if (entry.currentEditor != editor) {
			throw new IllegalStateException();
		}
		// A first-time entry must have written every index; if a written index's dirty file is
		// gone, the edit is aborted quietly.
		if (success && !entry.readable) {
			for (int i = 0; i < valueCount; i++) {
				if (!editor.written[i]) {
					editor.abort();
					throw new IllegalStateException("Newly created entry didn't create value for index " + i);
				}
				if (!entry.getDirtyFile(i).exists()) {
					editor.abort();
					return;
				}
			}
		}
		for (int i = 0; i < valueCount; i++) {
			File dirty = entry.getDirtyFile(i);
			if (success) {
				if (dirty.exists()) {
					File clean = new File(directory, entry.key + "." + i);
					boolean isNew = !clean.exists();
					deleteIfExists(clean);
					dirty.renameTo(clean);
					// Size moves by the difference: replacing a 300-byte file with 120 bytes
					// lowers it by 180, while fileCount rises only when no clean file existed
					// before.
					long oldLength = entry.lengths[i];
					long newLength = clean.length();
					entry.lengths[i] = newLength;
					size = size - oldLength + newLength;
					if (isNew) {
						fileCount++;
					}
				}
			} else {
				deleteIfExists(dirty);
			}
		}
		redundantOpCount++;
		entry.currentEditor = null;
		// An existing entry stays CLEAN even on abort, because its old files remain; a
		// never-committed entry is dropped from both the map and the journal.
		if (entry.readable | success) {
			entry.readable = true;
			journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengthsString() + '\n');
			if (success) {
				entry.sequenceNumber = nextSequenceNumber++;
			}
		} else {
			lruEntries.remove(entry.key);
			journalWriter.write(REMOVE + ' ' + entry.key + '\n');
		}
		journalWriter.flush();
		// Over either limit, or with a redundant journal, cleanup is queued on the executor rather
		// than trimming here under the lock.
		if ((maxSize > 0 && size > maxSize) || (maxFileCount > 0 && fileCount > maxFileCount)
				|| journalRebuildRequired()) {
			executorService.submit(cleanupCallable);
		}
	}

	/** 多余的记录超过 2000 条且多于有效记录时重写 journal */
	boolean journalRebuildRequired() {
		final int redundantOpCompactThreshold = 2000;
		// For example, 2500 redundant lines with 3000 live entries does not trigger a rewrite yet.
		return redundantOpCount >= redundantOpCompactThreshold && redundantOpCount >= lruEntries.size();
	}

	/** 删除 key 的文件；正在写的不能删 */
	public synchronized boolean remove(String key) {
		try {
			checkNotClosed();
			validateKey(key);
			Entry entry = lruEntries.get(key);
			if (entry == null || entry.currentEditor != null) {
				return false;
			}
			for (int i = 0; i < valueCount; i++) {
				File file = entry.getCleanFile(i);
				if (file.exists() && !file.delete()) {
					throw new IOException("failed to delete " + file);
				}
				size -= entry.lengths[i];
				fileCount--;
				entry.lengths[i] = 0;
			}
			redundantOpCount++;
			journalWriter.append(REMOVE + ' ' + key + '\n');
			lruEntries.remove(key);
			if (journalRebuildRequired()) {
				executorService.submit(cleanupCallable);
			}
			return true;
		} catch (IOException e) {
			SdkLogger.error("DiskLruCache", "remove " + key + ": " + e.getMessage());
			return false;
		}
	}

	private void checkNotClosed() {
		if (journalWriter == null) {
			throw new IllegalStateException("cache is closed");
		}
	}

	/**
	 * Trims to both limits synchronously before pushing buffered journal lines to disk.
	 */
	public synchronized void flush() throws IOException {
		checkNotClosed();
		trimToSize();
		trimToFileCount();
		journalWriter.flush();
	}

	public synchronized void close() throws IOException {
		if (journalWriter == null) {
			return;
		}
		// Iterates a copy of the values so changes to lruEntries during abort don't disturb the
		// loop.
		for (Entry entry : new ArrayList<Entry>(lruEntries.values())) {
			if (entry.currentEditor != null) {
				entry.currentEditor.abort();
			}
		}
		trimToSize();
		trimToFileCount();
		journalWriter.close();
		// Marks the cache closed, so a second close returns at once and the other calls throw.
		journalWriter = null;
	}

	/**
	 * Evicts the head of the access-ordered map until size fits maxSize; each removal goes through
	 * remove, which also writes the REMOVE line.
	 */
	void trimToSize() {
		while (maxSize > 0 && size > maxSize) {
			Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
			remove(toEvict.getKey());
		}
	}

	void trimToFileCount() {
		while (maxFileCount > 0 && fileCount > maxFileCount) {
			Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
			remove(toEvict.getKey());
		}
	}

	/** 关闭并删掉目录里的全部文件 */
	public void delete() throws IOException {
		// Closes first so the journal writer is released, then deletes every file in the
		// directory, the journal included.
		close();
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private void validateKey(String key) {
		if (!LEGAL_KEY_PATTERN.matcher(key).matches()) {
			throw new IllegalArgumentException("keys must match regex [a-z0-9_-]{1,64}: \"" + key + "\"");
		}
	}
}
