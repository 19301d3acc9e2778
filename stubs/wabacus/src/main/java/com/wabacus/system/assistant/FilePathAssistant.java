/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.assistant;

import java.io.File;

/**
 * File path helpers.
 */
public class FilePathAssistant {
	private static final FilePathAssistant instance = new FilePathAssistant();

	public static FilePathAssistant getInstance() {
		return instance;
	}

	/** the path with "/" and "\" turned into the system's separator and repeated separators made one */
	public String standardFilePath(String filepath) {
		if (filepath == null) {
			return null;
		}
		String path = filepath.trim().replace('\\', '/');
		while (path.indexOf("//") >= 0) {
			path = path.replace("//", "/");
		}
		return path.replace('/', File.separatorChar);
	}

	/** creates the directory and its parents when they do not exist */
	public void checkAndCreateDirIfNotExist(String dirpath) {
		if (dirpath == null || dirpath.trim().length() == 0) {
			return;
		}
		File dir = new File(standardFilePath(dirpath));
		if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new IllegalStateException("cannot create directory " + dir.getAbsolutePath());
		}
	}
}
