/*
 * Hooks into the Wabacus file upload interceptor to shape the upload page and to record uploads
 * once they finish. beforeDisplayFileUploadInterface reads the upload settings from the form and
 * config map, or from request parameters when the map is null, and writes them as hidden inputs so
 * they travel with the submitted form. For the uploadplusfile type, it hands page rendering to
 * FilePlusUploadUtil. After upload, beforeDisplayFileUploadPrompt joins the uploaded file names,
 * clears the cached file entry for the business id, saves or links the files according to the
 * upload type, then writes a script that refreshes the calling column and closes the popup. Three
 * private helpers escape values for SQL literals, JavaScript strings and HTML attributes.
 */
package com.sylanix.rdp.web.upload.utils;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.entity.LogMessage;
import com.sylanix.rdp.common.service.UpdateDataService;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.upload.service.UploadFileService;
import com.wabacus.config.Config;
import com.wabacus.system.intercept.AbsFileUploadInterceptor;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;

/**
 * 添加文件上传拦截器
 * 目前主要用于显示有效的文件上传界面
 */
public class UploadFileInterceptor extends AbsFileUploadInterceptor {
	/**
	 * Shared by the prompt step for logging cache failures and each completed upload.
	 */
	private Logger logger = Logger.getLogger(UploadFileInterceptor.class);
	/**
	 * 显示获得将要显示的HTML输出流，如
	 * 文件上传框架和按钮等
	 */
	public boolean beforeDisplayFileUploadInterface(HttpServletRequest request,Map<String,String> mFormAndConfigValues,PrintWriter out){
		String pageid=null;
		String reportid=null;
		String uploadcolmun=null;
		String fileid=null;
		String bizid=null;
		String allowtypes=null;
		String filecount=null;
		String desc=null;
		String bizkey=null;
		String uploadtype=null;
		String nosession_pass=null;
		// Both sources use the same keys, so either one drives the same output below.
		if(mFormAndConfigValues!=null){
			pageid=mFormAndConfigValues.get("pageid");
			reportid=mFormAndConfigValues.get("reportid");
			uploadcolmun=mFormAndConfigValues.get("uploadcolmun");
			desc=mFormAndConfigValues.get("desc");
			fileid=mFormAndConfigValues.get("fileid");
			bizid = mFormAndConfigValues.get("bizid");//业务id 
			bizkey = mFormAndConfigValues.get("bizkey");//业务关键字
			allowtypes=mFormAndConfigValues.get("allowtypes");
			filecount=mFormAndConfigValues.get("filecount");
			uploadtype=mFormAndConfigValues.get("uploadtype");
			nosession_pass= mFormAndConfigValues.get("NOSESSION_PASS");
		}else{
			pageid=request.getParameter("pageid");
			reportid=request.getParameter("reportid");
			uploadcolmun=request.getParameter("uploadcolmun");
			desc=request.getParameter("desc");
			fileid=request.getParameter("fileid");
			bizid = request.getParameter("bizid");
			bizkey=request.getParameter("bizkey");
			allowtypes=request.getParameter("allowtypes");
			filecount=request.getParameter("filecount");
			uploadtype=request.getParameter("uploadtype");
			nosession_pass= request.getParameter("NOSESSION_PASS");
		}
		// Only these four values are trimmed and defaulted to empty; the others can stay null, and
		// escapeHtml then writes them as an empty attribute value.
		desc=desc==null?"":desc.trim();
		fileid=fileid==null?"":fileid.trim();
		filecount=filecount==null?"":filecount.trim();
		bizid = bizid==null?"":bizid.trim();
		out.println("<input type='hidden' name='bizid' value='"+escapeHtml(bizid)+"'>");
		out.println("<input type='hidden' name='bizkey' value='"+escapeHtml(bizkey)+"'>");
		out.println("<input type='hidden' name='allowtypes' value='"+escapeHtml(allowtypes)+"'>");
		out.println("<input type='hidden' name='pageid' value='"+escapeHtml(pageid)+"'>");
		out.println("<input type='hidden' name='reportid' value='"+escapeHtml(reportid)+"'>");
		out.println("<input type='hidden' name='uploadcolmun' value='"+escapeHtml(uploadcolmun)+"'>");
		out.println("<input type='hidden' name='filecount' value='"+escapeHtml(filecount)+"'>");
		out.println("<input type='hidden' name='fileid' value='"+escapeHtml(fileid)+"'>");
		out.println("<input type='hidden' name='uploadtype' value='"+escapeHtml(uploadtype)+"'>");
		// Only the exact string "1" opens a form whose action keeps NOSESSION_PASS=1 in the query
		// string of Config.showreport_url.
		if("1".equals(nosession_pass))
		{
			out.println("<input type='hidden' name='NOSESSION_PASS' value='1'>");
			out.println("<form  id=\"fileuploadform\" action=\""+ 
					Config.showreport_url
					+"?NOSESSION_PASS=1&\" style=\"margin:0px\" method=\"post\" onsubmit=\"return doFileUploadAction()\" enctype=\"multipart/form-data\" name=\"fileuploadform\">");		
		}
		
		//uploadplusfile表示需要生成自定义的HTML的上传界面，在拦截器中生成HTML
		if("uploadplusfile".equals(uploadtype))
		{
			// For uploadplusfile the custom HTML is written here and false is returned, while
			// every other type returns true.
			FilePlusUploadUtil.setPlusUploadHTML(request, mFormAndConfigValues, out);
			return false;
		}
		return true;
	}

	/**
	 * 执行文件上传操作之前调用,返回false，后台不再执行文件上传操作
	 */
	public boolean beforeFileUpload(HttpServletRequest request,FileItem fileitemObj,Map<String,String> mFormAndConfigValues,PrintWriter out){
		// Always returns true, so every file item goes ahead unchanged.
		return true;
	}

	/**
	 * 文件上传完成后调用,如显示提示信息
	 */
	@SuppressWarnings("rawtypes")
	public boolean beforeDisplayFileUploadPrompt(HttpServletRequest request,List lstFieldItems,Map<String,String> mFormAndConfigValues,String failedMessage,PrintWriter out){
		String pageid=null;
		String reportid=null;
		String uploadcolmun=null;
		String fileid=null;
		String desc=null;
		String _fileName=null;
		String filecount=null;
		String rootPath=null;
		String bizid=null;
		String allowtypes=null;
		String bizkey=null;
		String uploadtype=null;
		String nosession_pass=null;
		// With no submitted items nothing is saved, the cache is not touched, and true is
		// returned.
		if(lstFieldItems==null || lstFieldItems.size()==0) return true;
		StringBuffer fileNamesBuf=new StringBuffer();
		// Only non-form items add names, so for files a.txt and b.png the buffer becomes
		// a.txt;b.png; and the trailing semicolon is then dropped.
		for(int i=0;i<lstFieldItems.size();i++){
			FileItem fItemTmp=(FileItem)lstFieldItems.get(i);
			if(!fItemTmp.isFormField()){
				fileNamesBuf.append(fItemTmp.getName()).append(";");
			}
		}
		if(fileNamesBuf.length()>0 && fileNamesBuf.charAt(fileNamesBuf.length()-1)==';')
		{
			fileNamesBuf.deleteCharAt(fileNamesBuf.length()-1);
		}
		pageid=mFormAndConfigValues.get("pageid");
		reportid=mFormAndConfigValues.get("reportid");
		uploadcolmun=mFormAndConfigValues.get("uploadcolmun");
		desc=mFormAndConfigValues.get("desc");
		fileid=mFormAndConfigValues.get("fileid");
		bizid=mFormAndConfigValues.get("bizid");//businessid
		bizkey=mFormAndConfigValues.get("bizkey");//业务关键字
		allowtypes=mFormAndConfigValues.get("allowtypes");
		filecount=mFormAndConfigValues.get("filecount");
		_fileName = mFormAndConfigValues.get("FILENAME");
		rootPath=mFormAndConfigValues.get("ROOTURL");
		uploadtype=mFormAndConfigValues.get("uploadtype");
		nosession_pass=mFormAndConfigValues.get("NOSESSION_PASS");
		// A non-blank failure message is printed and skips all saving, except for selectplusfile,
		// which ignores the message and still records the link.
		if(failedMessage!=null && !failedMessage.trim().equals("") && !"selectplusfile".equals(uploadtype)){
			out.println(failedMessage);
		}else{
			try {
				// Cache errors are only logged, so the upload is still recorded when this step
				// fails.
				CacheClient cacheClient = (CacheClient) RDPContext.getContext().getBean("cacheClient");
				//修改文件需要删除缓存id
				cacheClient.delete("FILE_"+bizid);
				//修改文件需要更新同步时间
				cacheClient.save("BIZDATA_UPDATETIME", StringUtil.getNowTime());
			} catch (Exception e) {
				logger.error(new LogMessage("文件上传","清除文件缓存失败："+bizid), e);
			}
			//保存上传的文件
			if("uploadplusfile".equals(uploadtype))
			{
				FilePlusUploadUtil.saveUploadFile(desc, rootPath, _fileName, fileNamesBuf.toString(), bizid, filecount);
			}
			else if("selectplusfile".equals(uploadtype))
			{
				UpdateDataService updateService = (UpdateDataService) RDPContext.getContext().getBean("UpdateDataService");
				//只允许一个文件时，先删除该业务已有的文件关联
				if(filecount!=null && filecount.equals("1"))
				{
					// When filecount is exactly "1", existing links for this business id are
					// deleted first, so the insert below leaves a single row.
					String strDeleteFileSQL = "DELETE FROM R_COM_FILEUSE_INFO WHERE BIZ_ID = '"+escapeSql(bizid)+"'";
					updateService.updateDataBySql(strDeleteFileSQL);
				}
				// Each link row gets a fresh id from getUuid32 and the current time, and fileid
				// and bizid have their single quotes doubled by escapeSql.
				String strInsertFileUseSQL="INSERT INTO R_COM_FILEUSE_INFO(FILE_USE_ID,FILE_ID,BIZ_ID,UPLOAD_TIME)  VALUES('"+StringUtil.getUuid32()+"'," +
						"'"+escapeSql(fileid)+
						"',"+"'"+escapeSql(bizid)+"'"+","+"'"+StringUtil.getNowTime()+"')";
				updateService.updateDataBySql(strInsertFileUseSQL);
			}
			else{
				// Any other type, including a null uploadtype, is saved through
				// UploadFileService.txUploadFile.
				UploadFileService uploadFileService=(UploadFileService)RDPContext.getContext().getBean("uploadFileService");
				uploadFileService.txUploadFile(fileid, desc, rootPath, _fileName, fileNamesBuf.toString(), bizid, filecount);
			}
			
			out.println("<script language='javascript'>");
			// Without an upload column, the script receives an empty object literal.
			String strUploadHTML = "{}";
			if(uploadcolmun!=null && uploadcolmun.length()>0){
				// For example, allowtypes jpg;png with bizkey K becomes jpg|png;K.
				allowtypes=StringUtil.safeReplace(allowtypes, ";", "|");
				if(bizkey!=null && bizkey.length()>0)
				{
					allowtypes += ";"+bizkey;
				}
				if("uploadplusfile".equals(uploadtype)||"selectplusfile".equals(uploadtype))
				{
					strUploadHTML = FilePlusUploadUtil.getUploadHtml(pageid, reportid, uploadcolmun, bizid, filecount, allowtypes, "update",nosession_pass);
				}
				else
				{
					strUploadHTML = FileUploadUtil.getUploadHtml(pageid, reportid, uploadcolmun, bizid, filecount, allowtypes, "update",nosession_pass);
				}
				// Single quotes in the generated HTML are replaced by the #DYH# marker before
				// escapeJs runs, so none of them reach the script as escaped quotes.
				strUploadHTML = strUploadHTML.replaceAll("'", "#DYH#");
				// Builds an object literal keyed by the column name that holds the HTML plus
				// bizkey and bizid. A null value passes through escapeJs as null, and
				// concatenation then prints it as the text null.
				strUploadHTML = "{'"+escapeJs(uploadcolmun)+"':'"+escapeJs(strUploadHTML)+"',bizkey:'"+escapeJs(bizkey)+"',bizid:'"+escapeJs(bizid)+"'}";
			}
			out.println("setUploadColValue('"+escapeJs(pageid)+"','"+escapeJs(reportid)+"','"+escapeJs(uploadcolmun)+"',"+strUploadHTML+");");
			out.println("artDialog.open.origin.closePopupWin(0);");
			out.println("</script>");
		}
		logger.info(new LogMessage("文件上传","上传"+_fileName+"文件"));
		// The log line runs after both the failure branch and the success branch, and false is
		// returned either way.
		return false;
	}

	/**
	 * 转义SQL字符串中的单引号，null原样返回
	 */
	private static String escapeSql(String value){
		// For example, O'Neil becomes O''Neil.
		return value==null?null:value.replace("'", "''");
	}

	/**
	 * 转义JavaScript字符串中的特殊字符，null原样返回
	 */
	private static String escapeJs(String value){
		if(value==null) return null;
		StringBuilder sb=new StringBuilder(value.length()+16);
		for(int i=0;i<value.length();i++){
			char c=value.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				// U+2028 and U+2029 are escaped because older JavaScript treats them as line
				// breaks that end a string literal.
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 转义HTML属性值中的特殊字符，null返回空串
	 */
	private static String escapeHtml(String value){
		if(value==null) return "";
		// Ampersands are replaced first, so the entities added by the later replacements are not
		// escaped again; for example, <b> becomes &lt;b&gt;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
