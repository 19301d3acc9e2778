/*
 * Extracts every entry of a jar into a target directory and deletes directory trees. Parent
 * folders are created per file, so extraction does not depend on the order of directory entries.
 */
package com.sylanix.rdp.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;

/**
 * jar包解压到目录、目录删除（ResourcesInitService）
 */
public class Decompression {

	/**
	 * 把jar包的全部内容解压到目标目录，已有文件被覆盖
	 */
	public static void decompress(String jarPath, String targetDir) throws IOException {
		try (JarFile jarFile = new JarFile(jarPath)) {
			for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				File file = new File(targetDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come before its directory entry, or have none at all, so its
				// parent folders are created here.
				file.getParentFile().mkdirs();
				try (InputStream in = jarFile.getInputStream(entry)) {
					// REPLACE_EXISTING lets a rerun overwrite files from an earlier extraction
					// instead of failing.
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * 删除目录及其下全部内容，目录不存在时不做处理
	 */
	public static void clean(String dir) throws IOException {
		FileUtils.deleteDirectory(new File(dir));
	}
}
