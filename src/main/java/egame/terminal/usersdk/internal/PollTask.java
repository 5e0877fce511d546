/*
 * Housekeeping pass for DiskLruCache, run while holding the cache's lock. It trims by size and by
 * file count, then rebuilds the journal when needed and resets redundantOpCount.
 */
package egame.terminal.usersdk.internal;

import java.util.concurrent.Callable;

/**
 * Schedule task for {@link DiskLruCache}
 */
class PollTask implements Callable<Void> {
	final DiskLruCache owner;
	PollTask(DiskLruCache owner) {
		this.owner = owner;
	}

	@Override
	public Void call() {
		synchronized (owner) {
			if (owner.journalWriter != null) {
				owner.trimToSize();
				owner.trimToFileCount();
				if (owner.journalRebuildRequired()) {
					owner.rebuildJournal();
					owner.redundantOpCount = 0;
				}
			}
		}
		return null;
	}
}
