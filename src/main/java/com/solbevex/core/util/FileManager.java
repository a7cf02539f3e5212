package com.solbevex.core.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Generic file management utility
 * 
 * <p>
 * <b>USAGE:</b> The deleteDirectory() method can be as simple or as
 * complicated as you need. Once a FileManager object is created pointing to the
 * directory, configure the file deleting by setting booleans &
 * "StartsWith" & "EndsWith" masks and invoking deleteDirectory().
 * </p>
 */
public class FileManager {
	private static final boolean DEBUG = false;

	protected String directory;

	protected boolean deleteRecursive = false;
	protected boolean deleteSubDirs = false;

	protected boolean deleteSelf = false;
	protected String startsWithFilter = null;
	protected String endsWithFilter = null;

	/**
	 * Accepts all directories and the files matching the name masks.
	 */
	public class NameFilter implements FilenameFilter {
		String startsWithfilter;
		String endsWithFilter;

		/** Constructor. */
		NameFilter(String startsWithfilter, String endsWithFilter) {
			// A null mask becomes "", which every name starts and ends with, so one null mask
			// leaves only the other one active.
			if (startsWithfilter == null)
				startsWithfilter = "";
			if (endsWithFilter == null)
				endsWithFilter = "";
			this.startsWithfilter = startsWithfilter;
			this.endsWithFilter = endsWithFilter;
		}

		/**
		 * @see java.io.FilenameFilter
		 */
		public boolean accept(File dir, String name) {
			File f = new File(dir.getPath() + File.separator + name);
			if (f.isDirectory()) {
				return true;
			}

			return name.startsWith(startsWithfilter) && name.endsWith(endsWithFilter);
		}
	}

	/**
	 * Constructor
	 * @param directory
	 */
	public FileManager(String directory) {
		this.directory = directory;
	}

	/**
	 * Sets the deleting recursive files.
	 *
	 * @param deleteRecursive set it to true will delete all the files recursivly.
	 */
	public void setDeleteRecursive(boolean deleteRecursive) {
		this.deleteRecursive = deleteRecursive;
	}

	/**
	 * Sets to delete all the sub directories and the files in it.
	 * 
	 * @param deleteSubDirs
	 */
	public void setDeleteSubDirs(boolean deleteSubDirs) {
		this.deleteSubDirs = deleteSubDirs;
	}

	/**
	 * Sets to delete self directory.
	 * 
	 * @param deleteSelf
	 */
	public void setDeleteSelf(boolean deleteSelf) {
		this.deleteSelf = deleteSelf;
	}

	/**
	 * Set to filter the files for delete that starts with the filter.
	 * 
	 * @param startsWithFilter
	 */
	public void setStartsWithFilter(String startsWithFilter) {
		this.startsWithFilter = startsWithFilter;
	}

	/**
	 * Set to filter the files for delete that ends with the filter.
	 * 
	 * @param endsWithFilter
	 */
	public void setEndsWithFilter(String endsWithFilter) {
		this.endsWithFilter = endsWithFilter;
	}

	/**
	 * Delete the files and directories in the directory with the configuration
	 * 
	 * @return delete successfully or not
	 */
	public boolean deleteDirectory() {
		boolean succeeded = true;
		File dir = new File(directory);

		// If directory doesn't exist, return true.
		if (!dir.exists()) {
			return true;
		}

		// Check if the name given is a directory.
		if (!dir.isDirectory()) {
			System.err.println("[" + directory + "] is not a directory.");
			return false;
		}

		// Get the list of files in the directory.
		String[] files = null;

		// Without any mask every entry is listed, so with deleteRecursive off the directories are
		// also passed to File.delete(), which only succeeds on empty ones.
		if (startsWithFilter == null && endsWithFilter == null)
			files = dir.list();
		else
			files = dir.list(new NameFilter(startsWithFilter, endsWithFilter));

		// File.list() returns null if the directory cannot be read, which is reported as a
		// failure.
		if (files == null)
			return false;
		for (int i = 0; i < files.length; i++) {
			File f = new File(dir.getPath() + File.separator + files[i]);

			if (deleteRecursive && f.isDirectory()) {
				FileManager fm = new FileManager(f.getPath());
				fm.setDeleteRecursive(deleteRecursive);
				fm.setDeleteSubDirs(deleteSubDirs);
				// Nested directories are removed only when deleteSubDirs is set; deleteSelf
				// applies only to the top level.
				fm.setDeleteSelf(deleteSubDirs);
				fm.setStartsWithFilter(startsWithFilter);
				fm.setEndsWithFilter(endsWithFilter);
				// A failed recursive delete clears succeeded; a later success does not restore it.
				if (!fm.deleteDirectory())
					succeeded = false;
			}

			else if (!f.delete()) {
				succeeded = false;
			}
		}

		if (deleteSelf) {
			// The directory is only deleted when all its entries went, since File.delete() fails
			// on a non-empty directory anyway.
			if (succeeded)
				succeeded = dir.delete();

			if (!succeeded) {
				System.err.println("Failed to delete directory: [" + dir.toString() + "].");
			}
		}

		return succeeded;
	}
}
