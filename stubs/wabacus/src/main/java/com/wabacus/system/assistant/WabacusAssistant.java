/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.assistant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for configured paths and downloaded file names.
 */
public class WabacusAssistant {
	private static final WabacusAssistant instance = new WabacusAssistant();

	public static WabacusAssistant getInstance() {
		return instance;
	}

	/**
	 * Turns a configured path into a real path: relative{p} is p under rootpath, absolute{p} is p,
	 * classpath{p} is p under the class path; any other path is returned as it is. Unclosed braces
	 * are accepted.
	 */
	public String parseConfigPathToRealPath(String configpath, String rootpath) {
		if (configpath == null) {
			return null;
		}
		String path = configpath.trim();
		String lower = path.toLowerCase();
		if (lower.startsWith("relative{")) {
			String root = rootpath == null ? "" : rootpath;
			return FilePathAssistant.getInstance().standardFilePath(root + "/" + inner(path, "relative{"));
		}
		if (lower.startsWith("absolute{")) {
			return FilePathAssistant.getInstance().standardFilePath(inner(path, "absolute{"));
		}
		if (lower.startsWith("classpath{")) {
			return FilePathAssistant.getInstance().standardFilePath(classpathRoot() + "/" + inner(path, "classpath{"));
		}
		return path;
	}

	private static String inner(String path, String prefix) {
		String result = path.substring(prefix.length());
		int end = result.lastIndexOf('}');
		if (end >= 0) {
			result = result.substring(0, end);
		}
		return result.trim();
	}

	private static String classpathRoot() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = WabacusAssistant.class.getClassLoader();
		}
		URL root = loader.getResource("");
		if (root == null || !"file".equals(root.getProtocol())) {
			throw new IllegalStateException("the class path has no directory root");
		}
		try {
			return new File(root.toURI()).getAbsolutePath();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The file name to put in a Content-Disposition header: URL-encoded for Internet Explorer and
	 * Edge (and when there is no request), UTF-8 bytes read as ISO-8859-1 for the other browsers.
	 */
	public String encodeAttachFilename(HttpServletRequest request, String filename) {
		if (filename == null) {
			return null;
		}
		String agent = request == null ? null : request.getHeader("User-Agent");
		if (agent != null && agent.indexOf("MSIE") < 0 && agent.indexOf("Trident") < 0 && agent.indexOf("Edge") < 0) {
			return new String(filename.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		}
		try {
			return URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
