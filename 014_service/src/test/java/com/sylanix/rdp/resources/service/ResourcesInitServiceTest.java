/*
 * Recreates a deployed web application layout in a temporary folder. The module's compiled classes
 * are packed into WEB-INF/lib/014_service.jar. ResourcesInitService is then loaded from that jar
 * in an isolated class loader, and its initContext is run. The asserts check that resources were
 * unpacked at the web root, that no com directory is left there, and that WEB-INF/classes still
 * exists.
 */
package com.sylanix.rdp.resources.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylanix.rdp.common.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 在 war 的目录结构中从 014 自己的 jar（WEB-INF/lib）运行：解压到 web 根目录，再删除解压出的 class 目录
 */
public class ResourcesInitServiceTest {
	@Rule
	public TemporaryFolder webroot = new TemporaryFolder();

	@Test
	public void unpacksItsOwnJarIntoTheWebRootAndRemovesTheClasses() throws Exception {
		File classesDir = webroot.newFolder("WEB-INF", "classes");
		File jar = new File(webroot.newFolder("WEB-INF", "lib"), "014_service.jar");
		Path classes = Paths.get(ResourcesInitService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)); Stream<Path> paths = Files.walk(classes)) {
			// skip(1) drops the root itself; names use forward slashes, and directory entries end
			// in a slash as the jar format expects.
			for (Path path : (Iterable<Path>) paths.skip(1)::iterator) {
				String strName = classes.relativize(path).toString().replace('\\', '/');
				out.putNextEntry(new JarEntry(Files.isDirectory(path) ? strName + "/" : strName));
				if (!Files.isDirectory(path)) {
					Files.copy(path, out);
				}
			}
		}
		URL[] urls = { classesDir.toURI().toURL(), jar.toURI().toURL(), StringUtil.class.getProtectionDomain().getCodeSource().getLocation(),
				FileUtils.class.getProtectionDomain().getCodeSource().getLocation() };
		// The parent is the system loader's parent, which hides the application classpath, so the
		// service, StringUtil and commons-io load only from these URLs, with WEB-INF/classes
		// searched before the jar.
		try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent())) {
			Class<?> service = loader.loadClass(ResourcesInitService.class.getName());
			// Reflection is needed because the class loaded here is a different class from the
			// test's own ResourcesInitService.
			service.getMethod("initContext").invoke(service.newInstance());
		}
		assertTrue(new File(webroot.getRoot(), "resource/libs/icons/delete.gif").isFile());
		assertFalse(new File(webroot.getRoot(), "com").exists());
		assertTrue(classesDir.isDirectory());
	}
}
