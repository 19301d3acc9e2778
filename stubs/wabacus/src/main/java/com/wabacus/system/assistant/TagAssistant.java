/* Stand-in for the Wabacus report engine: only what the RDP platform calls. */
package com.wabacus.system.assistant;

import com.wabacus.config.Config;
import com.wabacus.system.ReportRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the upload link: an HTML link that opens Config.showreport_url + "?" with the upload
 * settings as parameters in a popup window. The interceptor setting is added as it is, last, since
 * callers append their own parameters to it ("MyInterceptor&pageid=...").
 */
public class TagAssistant {
	private static final TagAssistant instance = new TagAssistant();

	public static TagAssistant getInstance() {
		return instance;
	}

	public String getFileUploadDisplayValue(String maxsize, String allowtypes, String disallowtypes, String uploadcount,
			String newfilename, String savepath, String rooturl, String popupparams, String initsize, String interceptor,
			String label, String beforepopup, ReportRequest rrequest) {
		return uploadLink("file", maxsize, allowtypes, disallowtypes, uploadcount, newfilename, savepath, rooturl,
				popupparams, initsize, interceptor, label, beforepopup);
	}

	public String getFilePlusUploadDisplayValue(String maxsize, String allowtypes, String disallowtypes, String uploadcount,
			String newfilename, String savepath, String rooturl, String popupparams, String initsize, String interceptor,
			String label, String beforepopup, ReportRequest rrequest) {
		return uploadLink("fileplus", maxsize, allowtypes, disallowtypes, uploadcount, newfilename, savepath, rooturl,
				popupparams, initsize, interceptor, label, beforepopup);
	}

	private String uploadLink(String uploadtype, String maxsize, String allowtypes, String disallowtypes, String uploadcount,
			String newfilename, String savepath, String rooturl, String popupparams, String initsize, String interceptor,
			String label, String beforepopup) {
		StringBuilder url = new StringBuilder(Config.showreport_url).append("?ACTIONTYPE=ShowUploadFilePage");
		param(url, "FILEUPLOADTYPE", uploadtype);
		param(url, "maxsize", maxsize);
		param(url, "allowtypes", allowtypes);
		param(url, "disallowtypes", disallowtypes);
		param(url, "uploadcount", uploadcount);
		param(url, "newfilename", newfilename);
		param(url, "savepath", savepath);
		param(url, "rooturl", rooturl);
		param(url, "initsize", initsize);
		if (interceptor != null && interceptor.length() > 0) {
			url.append("&interceptor=").append(interceptor);
		}
		StringBuilder onclick = new StringBuilder();
		if (beforepopup != null && beforepopup.trim().length() > 0) {
			onclick.append("if(").append(beforepopup.trim()).append("()===false) return false;");
		}
		onclick.append("wx_winpage('").append(url).append("',");
		onclick.append(popupparams == null || popupparams.trim().length() == 0 ? "{}" : popupparams.trim());
		onclick.append(");return false;");
		return "<a href=\"#\" onclick=\"" + onclick.toString().replace("\"", "&quot;") + "\">"
				+ (label == null ? "Upload" : label) + "</a>";
	}

	private static void param(StringBuilder url, String name, String value) {
		if (value == null) {
			return;
		}
		try {
			url.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
