/*
 * Serves stored files for download and saves new uploads. A download finds its file either by a
 * database lookup on a file id or business id, or straight from a relative path and name given in
 * the request, under the root folder configured as "rdp.file.path". Both download routes then pass
 * through getScaleFileName, which may swap in another file name chosen by ImageUtil, and stream
 * the bytes back as an attachment. uploadFile writes the multipart part into a per-day subfolder
 * of the same root, records it through UploadFileService, and returns JSON with the id, name, save
 * path and a URL built from a configured template. The webNo routes call the same handlers and
 * never read the path variable.
 */
package com.sylanix.rdp.web.upload.controller;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.ImageUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.upload.service.UploadFileService;
import com.wabacus.config.Config;
import com.wabacus.system.assistant.FilePathAssistant;
import com.wabacus.system.assistant.WabacusAssistant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.fileupload.util.Streams;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping(value="")
public class UploadFileController  {
	/**
	 * Injected by Spring and used by deleteFileByFileID, while uploadFile fetches the service by
	 * bean name from RDPContext instead.
	 */
	@Autowired
	private UploadFileService uploadFileService;
	
	/**
	 * 文件删除
	 * @param session
	 * @param fileid
	 * @return
	 */
	@RequestMapping(value = "upload/deleteFileByFileID")
	@ResponseBody
	public int deleteFileByFileID(HttpSession session,String fileid) {
		// The service's int result is returned to the client unchanged, and the session is not
		// read.
		return uploadFileService.deleteFile(fileid);
	}

	@RequestMapping(value = "{webNo}/upload/showFile")
	@ResponseBody
	public void showWebFile(HttpServletRequest request, HttpServletResponse response,String fileid,String islog,String bizid,@PathVariable String webNo )
	{
		showFile(request,  response, fileid, islog, bizid);
	}
	@RequestMapping(value = "{webNo}/upload/showStaticFile")
	@ResponseBody
	public void showWebStaticFile(HttpServletRequest request, HttpServletResponse response,String relativePath,String fileName,String realFileName,@PathVariable String webNo )
	{
		showStaticFile(request,  response, relativePath, fileName, realFileName);
	}
	
	/**
	 * 图片读取
	 */
	@RequestMapping(value = "upload/showFile")
	@ResponseBody
	public void showFile(HttpServletRequest request, HttpServletResponse response,String fileid,String islog,String bizid) {		
		try{
			
			String strSelectSQL="";
			// With a bizid, fileid is ignored, and the query unions files whose own BIZ_ID matches
			// with files linked to that id through R_COM_FILEUSE_INFO.
			if(StringUtil.isNotEmpty(bizid)){
				strSelectSQL="SELECT * FROM (\t\t\t\t\t\tSELECT FILE_ID,"
						+ "\t\t\t\t\t       RELATIVE_PATH,   "
						+ "\t\t       REAL_FILE_NAME,  "		
						+ "\t\t       FILE_NAME, "
						+ "\t\t\t\t       FILE_TYPE"
						+ "\t\t\t\t  FROM R_COM_FILE_INFO"
						+ "\t\t\t WHERE BIZ_ID = '"+escapeSql(bizid)+"'"
						+ "\t  UNION ALL\t\t\t\t\t"
						+ "\t    SELECT A.FILE_ID,\t\t"
						+ "\t\t       A.RELATIVE_PATH,\t"
						+ "\t\t       A.REAL_FILE_NAME,"
						+ "\t\t       A.FILE_NAME,\t\t"
						+ "\t\t       A.FILE_TYPE\t\t"
						+ "\t\t  FROM R_COM_FILE_INFO A,R_COM_FILEUSE_INFO B"
						+ "\t\t WHERE A.FILE_ID = B.FILE_ID"
						+ "\t\t   AND B.BIZ_ID ='"+escapeSql(bizid)+"' ) T ";
			}else{
				strSelectSQL="SELECT FILE_ID,RELATIVE_PATH,REAL_FILE_NAME,FILE_NAME,FILE_TYPE FROM R_COM_FILE_INFO A  WHERE A.FILE_ID='"+escapeSql(fileid)+"'";
			}
			List<Map<String,String>> lData=RDPUtil.queryData(strSelectSQL);
			// A file is served only for exactly one row, so a bizid that matches no file or
			// several files yields an empty response. For example, one file attached directly plus
			// one linked through the use table gives two rows, and nothing is sent.
			if(lData.size()==1){
				Map<String, String> hmFile=lData.get(0);
				String relativePath=hmFile.get("RELATIVE_PATH");
				String realFileName=hmFile.get("REAL_FILE_NAME");
				String fileName=hmFile.get("FILE_NAME");
				
				// The stored display name is encoded for the requesting browser before it goes
				// into the header.
				realFileName=WabacusAssistant.getInstance().encodeAttachFilename(request, realFileName);
				
				// The configured root is resolved against the web root, the stored relative path
				// is appended, and the combined path is resolved again.
				String realserverfilepath=RDPUtil.getSysConfig("rdp.file.path");//存放路径（绝对路径）
				realserverfilepath=WabacusAssistant.getInstance().parseConfigPathToRealPath(realserverfilepath, Config.webroot_abspath);
				realserverfilepath =realserverfilepath+"/"+relativePath;
				realserverfilepath=WabacusAssistant.getInstance().parseConfigPathToRealPath(realserverfilepath, Config.webroot_abspath);
				// fileName may be replaced here by the name of a scaled variant in the same
				// folder.
				fileName=getScaleFileName(request,realserverfilepath, fileName);// 文件压缩
				
				File downloadFileObj=new File(FilePathAssistant.getInstance().standardFilePath(realserverfilepath+File.separator+fileName));
				// A missing file or a directory ends the request with no body.
				if(!downloadFileObj.exists()||downloadFileObj.isDirectory()) return ;
				
				response.setContentType("application/x-msdownload;");
				response.setHeader("Content-disposition", "attachment;filename=\"" + realFileName  +"\"");  //应该设置浏览器“另存为”时用户看到的默认文件名,realFileName
				OutputStream out=response.getOutputStream();
				FileInputStream in=new FileInputStream(downloadFileObj);
				// Copies the whole file and, with true, closes the response stream.
				Streams.copy(in,out,true);
				if("true".equals(islog))
				{
				}
			}
			
			
		}catch(Exception e){
			
		}
	}
	@RequestMapping(value = "upload/showStaticFile")
	@ResponseBody
	public void showStaticFile(HttpServletRequest request, HttpServletResponse response,String relativePath,String fileName,String realFileName) {		
		try{
			// If the conversion throws, the name is kept as it was received.
			try{
				// 将按ISO8859-1解码的文件名重新按UTF-8解码
				realFileName=new String(realFileName.getBytes("ISO8859-1"),"UTF-8");
			}catch(Exception ex){}
			realFileName=WabacusAssistant.getInstance().encodeAttachFilename(request, realFileName);
			String realserverfilepath;
				realserverfilepath=RDPUtil.getSysConfig("rdp.file.path");  
				realserverfilepath=WabacusAssistant.getInstance().parseConfigPathToRealPath(realserverfilepath, Config.webroot_abspath);
				// The canonical root gets a trailing separator, so a sibling folder whose name
				// merely starts with the root's name fails the startsWith check below. Example:
				// root /data/up gives "/data/up/", and /data/upload/a.png is refused.
				String strRootPath=new File(realserverfilepath).getCanonicalPath()+File.separator;
				// relativePath and fileName come straight from the request, and the check below
				// compares canonical paths, so ".." segments are resolved before the comparison.
				realserverfilepath=realserverfilepath+"/"+relativePath;
				realserverfilepath=WabacusAssistant.getInstance().parseConfigPathToRealPath(realserverfilepath, Config.webroot_abspath);
			//只读取上传目录之内的文件
			if(!new File(realserverfilepath,fileName).getCanonicalPath().startsWith(strRootPath)) return ;
			fileName=getScaleFileName(request,realserverfilepath, fileName);// 文件压缩
			
			File downloadFileObj=new File(FilePathAssistant.getInstance().standardFilePath(realserverfilepath+File.separator+fileName));
			if(!downloadFileObj.exists()||downloadFileObj.isDirectory()) return ;
			
			response.setContentType("application/x-msdownload;");
			// The header below puts the name in without quotes, so spaces are stripped from it
			// first.
			realFileName=StringUtil.safeReplace(realFileName, " ", "");
			response.setHeader("Content-disposition", "attachment;filename="+realFileName);  //应该设置浏览器“另存为”时用户看到的默认文件名
			OutputStream out=response.getOutputStream();
			FileInputStream in=new FileInputStream(downloadFileObj);
			Streams.copy(in,out,true);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Passes the w, h, c and nw request parameters and the "rdp.image.watermark" setting to
	 * ImageUtil and returns the name it gives back.
	 */
	private String getScaleFileName(HttpServletRequest request,String filePath,String fileName)
	{
		String width=request.getParameter("w");
		String height=request.getParameter("h");
		String cut=request.getParameter("c");
		String noWater=request.getParameter("nw");
		String waterConfig=RDPUtil.getSysConfig("rdp.image.watermark");
		return ImageUtil.getFileName(filePath,fileName, width, height, cut, noWater, waterConfig, "");
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value)
	{
		// Doubles each single quote so the value stays inside a quoted SQL literal, for example
		// O'Brien becomes O''Brien. Null passes through, and concatenation then writes the text
		// null, giving FILE_ID='null'.
		return value==null?null:value.replace("'", "''");
	}

	/**
	 * 文件上传
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "upload/uploadFile")
	@ResponseBody
	public JSONObject uploadFile(HttpServletRequest request) {
		// This object stays empty when the extension is refused or any step throws, because
		// exceptions are only printed.
		JSONObject jReturn=new JSONObject();
		try{
			// Unless the request arrives as a multipart request, this cast throws, and the client
			// gets an empty object.
			MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;  
			MultipartFile file = multipartRequest.getFile("uploadFile");//前台上传控件的name  
			String strSavePath=RDPUtil.getSysConfig("rdp.file.path");
			strSavePath=WabacusAssistant.getInstance().parseConfigPathToRealPath(strSavePath, Config.webroot_abspath);
			// Files go into a folder named after StringUtil's current date with its dashes
			// removed.
			String strRelativePath=StringUtil.getNowDate().replaceAll("-", "");
			strSavePath=strSavePath+"/"+strRelativePath+"/";
			// 获取上传文件名  
			String fileId=StringUtil.getUuid32();
			String uploadFileName = file.getOriginalFilename();  
			// A name with no dot, or whose only dot comes first such as ".bashrc", keeps ".jpg".
			// Otherwise the extension includes the dot and keeps its case.
			String uploadFileExt=".jpg";
			int nIndex=uploadFileName.lastIndexOf(".");
			if(nIndex>0) uploadFileExt=uploadFileName.substring(nIndex);//获取文件后缀
			//容器按JSP执行的后缀不保存（上传目录可在web根目录之内）
			if(uploadFileExt.toLowerCase().matches("\\.(jsp|jspf|jspx|xsp)")) return jReturn;
			FilePathAssistant.getInstance().checkAndCreateDirIfNotExist(strSavePath);
			// The stored name is the generated id plus the extension, so the original name is kept
			// only in the database record.
			String fileName=fileId+uploadFileExt;
			InputStream in = file.getInputStream();   //获取文件流
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(strSavePath+fileName)));
            Streams.copy(in,out,true);
			//调用成功将上传得到的数据保存到数据库
            UploadFileService bean = (UploadFileService) RDPContext.getContext().getBean("uploadFileService");
			// The record is written after the file. If it throws, the file stays on disk and the
			// client gets an empty object.
			bean.txUploadFile(fileId, "", strRelativePath,fileName, uploadFileName,  "","2");
			//获得文件路径
			Map<String,String> params=new HashMap<String,String>();
			params.put("FILE_ID", fileId);
			params.put("RELATIVE_PATH", strRelativePath);
			params.put("FILE_NAME", fileName);
			params.put("webroot", Config.webroot);
			// "rdp.file.staticurl" is preferred and "rdp.file.url" is the fallback, and
			// replaceParam fills the template's placeholders from params.
			String fileURL=RDPUtil.getSysConfig("rdp.file.staticurl");//文件访问地址
			if(StringUtil.isEmpty(fileURL)){
				fileURL=RDPUtil.getSysConfig("rdp.file.url");
			}
			String width=request.getParameter("width");
			String height=request.getParameter("height");
			String waterConfig=RDPUtil.getSysConfig("rdp.image.watermark");
			// The width and height parameters are passed with mode "H". The returned name goes
			// only into the URL, while "fileName" in the reply keeps the unscaled stored name.
			String scaleFileName=ImageUtil.getFileName(strSavePath, fileName, width, height, "", "", waterConfig, "H");
			
			params.put("FILE_NAME", scaleFileName);
			String strFilePath=StringUtil.replaceParam(fileURL, params);
			jReturn.put("serverFilePath", strFilePath);
			
			jReturn.put("fileId", fileId);
			jReturn.put("fileName", fileName);
			// This is the absolute folder on the server, ending in a slash.
			jReturn.put("savePath", strSavePath);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return jReturn;
	}
}
