/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.intercept;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

/**
 * File upload interceptor: the host calls beforeDisplayFileUploadInterface before writing the
 * upload form, beforeFileUpload before storing each uploaded file, and beforeDisplayFileUploadPrompt
 * after the upload. Returning false tells the host to skip its own work for that step; by default
 * each returns true.
 */
public abstract class AbsFileUploadInterceptor {
	public boolean beforeDisplayFileUploadInterface(HttpServletRequest request, Map<String, String> mFormAndConfigValues,
			PrintWriter out) {
		return true;
	}

	public boolean beforeFileUpload(HttpServletRequest request, FileItem fileitemObj, Map<String, String> mFormAndConfigValues,
			PrintWriter out) {
		return true;
	}

	@SuppressWarnings("rawtypes")
	public boolean beforeDisplayFileUploadPrompt(HttpServletRequest request, List lstFieldItems,
			Map<String, String> mFormAndConfigValues, String failedMessage, PrintWriter out) {
		return true;
	}
}
