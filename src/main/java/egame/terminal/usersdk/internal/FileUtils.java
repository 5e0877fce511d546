/*
 * Deletes a file, or a directory after deleting its contents depth-first. Each plain file is first
 * renamed to its path plus the current millisecond count and then deleted, and true is returned
 * whatever the deletes report.
 */
package egame.terminal.usersdk.internal;

import java.io.File;

/**
 * Some utility methods for I/O operation
 */
public class FileUtils {
	
	public static boolean deleteRecursively(String dir) {
		File f = new File(dir);
		if (!f.isDirectory()) {
			f.delete();
		} else if (f.isDirectory()) {
			String[] fileList = f.list();
			for (int i = 0; i < fileList.length; i++) {
				File del = new File(dir + File.separator + fileList[i]);
				File delCopy = new File(del.getAbsolutePath() + System.currentTimeMillis());
				if (!del.isDirectory()) {
					del.renameTo(delCopy);
					delCopy.delete();
				} else if (del.isDirectory()) {
					deleteRecursively(del.getAbsolutePath());
				}
			}
			// The directory is deleted only after its children, since File.delete does not remove
			// a non-empty directory.
			f.delete();
		}

		return true;
	}
}
