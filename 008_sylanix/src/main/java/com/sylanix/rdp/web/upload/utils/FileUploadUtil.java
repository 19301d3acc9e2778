/*
 * Renders the HTML for a report column's file-upload control and its list of attached files, and
 * records files that are fetched from a URL. getUploadHtml works out the access mode and business
 * id, then calls getUploadBtn for the upload tag and queries R_COM_FILE_INFO by BIZ_ID to list
 * each stored file. Every listed file goes through getFilePath and the five-argument
 * getFileShowHtml to become a link. Records created in "add" mode hold their files under a
 * temporary key carried in the request attribute and URL parameter "<column>_UPLOAD_KEY", and
 * updateNewFileBizID moves those files to the real id after insert.
 */
package com.sylanix.rdp.web.upload.utils;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.upload.service.UploadFileService;
import com.wabacus.config.Config;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.WabacusUtils;
import com.wabacus.system.assistant.FilePathAssistant;
import com.wabacus.system.assistant.TagAssistant;
import com.wabacus.system.assistant.WabacusAssistant;
import com.wabacus.util.UUIDGenerator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Stateless helpers: every method is static and reads shared settings such as rdp.file.path and
 * rdp.file.url through RDPUtil.getSysConfig.
 */
public class FileUploadUtil {
	
	/**
	 * 构造一个文件上传的链接
	 * @param rrequest
	 * @param rbean
	 * @param strColmun  文件对应的字段
	 * @param strBizKey  业务key
	 * @param strBizId	更新数据时record的ID
	 * @param strFileCount 可上传文件的数量
	 * @param allowtypes 上传文件类型限制
	 * @param strAddition 文件所属类别
	 * @return
	 */
	public static String getUploadHtml(ReportRequest rrequest,ReportBean rbean,String strColmun,String strBizKey,String strBizId,String strFileCount,String allowtypes,String strAddition){
		
		String strAccessMode = getAccessMode(rrequest,rbean);
		
		String strReturn = "";
		
		//没有业务ID时，先生成临时的上传key
		String strUploadTempKey = (String)rrequest.getAttribute(strColmun+"_UPLOAD_KEY");
		
		// With no record id yet, files are stored under a temporary key, reused from the request
		// attribute if one exists so the same column keeps one key.
		if (strBizId == null || strBizId.length() < 1){
			if(strUploadTempKey==null || strUploadTempKey.length()<1){
				strUploadTempKey = UUIDGenerator.generateID();
			} 
			
			// Putting the key and the temp-file flag into the URL carries them to later requests,
			// where updateNewFileBizID reads the key back.
			rrequest.addParamToUrl(strColmun+"_UPLOAD_KEY", strUploadTempKey, true);
			rrequest.addParamToUrl("UPLOAD_HASTEMPFILE", "1", true);
			strBizId = strUploadTempKey;
		}else{
			// Existing records store files under id plus category, e.g. id "42" and addition "_A"
			// give BIZ_ID "42_A"; updateNewFileBizID builds the same value after insert.
			strBizId+=strAddition;
		}
		
		// The business key travels packed after a ';', e.g. "jpg|png" and "CONTRACT" become
		// "jpg|png;CONTRACT"; getUploadBtn splits it at the first ';'.
		allowtypes = allowtypes + ";" + strBizKey;
		
		strReturn += getUploadHtml(rrequest.getPagebean().getId(),rbean.getId(),strColmun,strBizId,strFileCount,allowtypes,strAccessMode,(String)rrequest.getAttribute("NOSESSION_PASS"));
		
		return strReturn;
	}
	
	/**
	 * 创建新记录后，把文件的id更新
	 * @param rrequest
	 * @param strColmun
	 * @param strBizId
	 * @param strAddition
	 */
	public static void updateNewFileBizID(ReportRequest rrequest,String strColmun,String strBizId,String strAddition) {
		// Only acts when a temporary key was issued by getUploadHtml for this column; the id gets
		// the same addition appended so the rebound BIZ_ID matches what getUploadHtml later
		// queries.
		String strUploadTempKey = (String)rrequest.getAttribute(strColmun+"_UPLOAD_KEY");
		strBizId+=strAddition;
		if(strUploadTempKey != null && strUploadTempKey.length() > 0 && strBizId != null && strBizId.length() > 0){
			UploadFileService uploadFileService = (UploadFileService)RDPContext.getContext().getBean("uploadFileService");
			uploadFileService.updateFileBizID(strBizId,strUploadTempKey);			
		}
	}
	
	/**
	 * 获取上传图标HTML代码
	 * @return
	 */
	public static String getUploadHtml(String strPageID,String strReportID,String strColmun,String strBizId,String strFileCount,String allowtypes,String strAccessMode,String no_session){
		String strSQL = "";
		String strReturn = "";
		
		//转义单引号，防止SQL注入
		String strSafeBizId = strBizId == null ? null : strBizId.replace("'", "''");
		// Single quotes in the id are doubled before the value is concatenated into the literal;
		// rows come back oldest upload first.
		strSQL = "SELECT FILE_ID,RELATIVE_PATH,REAL_FILE_NAME,FILE_NAME,FILE_TYPE FROM R_COM_FILE_INFO A  WHERE A.BIZ_ID='"+strSafeBizId+"' ORDER BY A.upload_time";
		List<Map<String,String>> lData = RDPUtil.queryData(strSQL);
		
		String strFileId = "";
		
		// The button comes first, so the file table always follows it, even when it is empty.
		strReturn = getUploadBtn(strPageID, strReportID, strColmun, strBizId, strFileCount, allowtypes, strAccessMode, no_session); 
		
		String strFileListHtml = "<table  cellpadding='0' cellspacing='0' style='display:inline-block;'>";
		int nWidth=120;
		// A numeric suffix after the first underscore sets the display width, e.g. "photo_200"
		// gives 200; "photo" or "_200" (underscore at index 0) keep 120.
		if(strColmun.indexOf("_")>0)
			nWidth = StringUtil.toInt(strColmun.substring(strColmun.indexOf("_")+1),120);
		for (Map<String,String> hmFile : lData){
			strFileId = hmFile.get("FILE_ID");
			
			// Rows get id "tr_<FILE_ID>", which lets page script address a file's row; the cell is
			// 10px wider than the image, e.g. 210px for width 200.
			strFileListHtml += "<tr id=\"tr_"+strFileId+"\"><td style=\"min-width:"+(nWidth+10)+"px;\">";
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("FILE_ID", hmFile.get("FILE_ID"));
			params.put("BIZ_ID", strBizId);
			params.put("RELATIVE_PATH", hmFile.get("RELATIVE_PATH"));
			params.put("FILE_NAME", hmFile.get("FILE_NAME"));
			String strFilePath = getFilePath(params);

            String strRealName = hmFile.get("REAL_FILE_NAME");
            String strFileType = hmFile.get("FILE_TYPE");
            if(strFileType == null){
            	strFileType = "";
            }
            strFileType = strFileType.toLowerCase();
            strFileListHtml += getFileShowHtml(strFilePath, strFileId, strRealName, strFileType,nWidth);
            
            // Only "update" mode gets a delete button per file; "add" and "readonly" show links
            // only.
            if(strAccessMode.equals("update")){
        		strFileListHtml += "</td><td width=\"5px\"></td><td><input type='button' class='cls-editablelist-deluploadcol' title='删除' value='删除' onclick=\"javascript:deleteFileByFileID('"+strPageID+"','"+strReportID+"','"+Config.webroot+"','"+strFileId+"');\"></a>";
            }
            
            strFileListHtml += "</td></tr>";
		}
		
		strFileListHtml += "</table>";
		strReturn += strFileListHtml;
		
		return strReturn;
	}
	
	/**
	 * 显示多个文件的列表和图标
	 * @return
	 */
	public static String getFileShowHtml(String strBizId){
		// Uses the default display width of 120.
		return getFileShowHtml(strBizId,120);
	}
	/**
	 * 显示多个文件的列表和图标
	 * @return
	 */
	public static String getFileShowHtml(String strBizId,int nWidth){
		String strSQL = "";
		String strReturn = "";
		//转义单引号，防止SQL注入
		String strSafeBizId = strBizId == null ? null : strBizId.replace("'", "''");
		strSQL = "SELECT FILE_ID,RELATIVE_PATH,REAL_FILE_NAME,FILE_NAME,FILE_TYPE FROM R_COM_FILE_INFO A  WHERE A.BIZ_ID='"+strSafeBizId+"' ORDER BY A.upload_time";
		List<Map<String,String>> lData = RDPUtil.queryData(strSQL);
		
		// A single file is returned as a bare link with no table; zero files yield an empty
		// "<table ...></table>".
		if(lData.size()==1){
			Map<String, String> hmFile = lData.get(0);
			String strFileId = hmFile.get("FILE_ID");
			Map<String, String> params = new HashMap<String, String>();
			params.put("FILE_ID", hmFile.get("FILE_ID"));
			params.put("BIZ_ID", strBizId);
			params.put("RELATIVE_PATH", hmFile.get("RELATIVE_PATH"));
			params.put("FILE_NAME", hmFile.get("FILE_NAME"));
			String strFilePath = getFilePath(params);

	        String strRealName = hmFile.get("REAL_FILE_NAME");
	        String strFileType = hmFile.get("FILE_TYPE");
	        if(strFileType == null){
	        	strFileType = "";
	        }
	        strFileType = strFileType.toLowerCase();
	        
	        return getFileShowHtml(strFilePath, strFileId, strRealName, strFileType,nWidth);
		}
		
		String strFileId = "";
		
		String strFileListHtml = "<table  cellpadding='0' cellspacing='0'>";
		
		for (Map<String,String> hmFile : lData){
			strFileId = hmFile.get("FILE_ID");
			
			strFileListHtml += "<tr id=\"tr_"+strFileId+"\"><td>";
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("FILE_ID", hmFile.get("FILE_ID"));
			params.put("BIZ_ID", strBizId);
			params.put("RELATIVE_PATH", hmFile.get("RELATIVE_PATH"));
			params.put("FILE_NAME", hmFile.get("FILE_NAME"));
			String strFilePath = getFilePath(params);

            String strRealName = hmFile.get("REAL_FILE_NAME");
            String strFileType = hmFile.get("FILE_TYPE");
            if(strFileType == null){
            	strFileType = "";
            }
            strFileType = strFileType.toLowerCase();
            strFileListHtml += getFileShowHtml(strFilePath, strFileId, strRealName, strFileType,nWidth);
            strFileListHtml += "</td></tr>";
		}
		
		strFileListHtml += "</table>";
		strReturn = strFileListHtml;
		return strReturn;
	}
	
	/**
	 * Shows one file at the default width of 120.
	 */
	public static String getFileShowHtml(String strFilePath,String strFileID,String strRealName,String strFileType){
		return getFileShowHtml(strFilePath,strFileID,strRealName,strFileType,120);
	}
	
	//静态方法
	public static String getFileShowHtml(String strFilePath,String strFileID,String strRealName,String strFileType,int nWidth){
	    String strReturn="";
	    String strRealNameTitle = strRealName;
	    // Long names are shortened before the extension, e.g. "quarterly-report-final.pdf" shows
	    // as "quarterly-repo….pdf" while the tooltip keeps the full name; names without a dot are
	    // not shortened.
	    int nLastPoint = strRealName.lastIndexOf(".");
	    if(nLastPoint>=0){
	    	String strLeftName = strRealName.substring(0,nLastPoint);
	    	String strRightName = strRealName.substring(nLastPoint);
	    	if(strLeftName.length()>14){
	    		strLeftName = strLeftName.substring(0,14)+"…";
	    	}
	    	strRealName = strLeftName+strRightName;
	    }
	    strRealName = StringUtil.htmlEncode(strRealName);
	    strRealNameTitle = StringUtil.htmlEncode(strRealNameTitle);
	    if(strFileType == null){
        	strFileType = "";
        }
        strFileType = strFileType.toLowerCase();
		
        // The opened link carries islog=true, while the inline thumbnail source uses the plain
        // path.
        String strFilePathLogTrue = strFilePath+"&islog=true";
        // Only these five image types, lower-cased, get the gallery link; all other types become a
        // plain link.
        if(strFileType.equals("jpg") || strFileType.equals("png") || strFileType.equals("bmp") || strFileType.equals("gif")|| strFileType.equals("jpeg")){
        	RDPUtil.getSysConfig("rdp.file.unthumb");
        	String imgHtml = "";
        	// The thumbnail is requested 80px wider than it is drawn, e.g. w=200 for a 120px
        	// image.
        	imgHtml = "<img src='"+strFilePath+"&w="+(nWidth+80)+"&nw=1' width='"+nWidth+"'/>";
        	   
        	
        	// Links with class "fresco" in the same "imggroup" form one gallery, with the image
        	// markup in data-title and the full file name as caption.
        	strReturn = "<a class=\"fresco\" "
        			+ "data-title=\""+imgHtml+"\""
        			+" data-fresco-group=\"imggroup\" "
        			+ "data-fresco-caption=\""+strRealNameTitle+"\" "
        			+ "href=\""+strFilePathLogTrue+"\" "
        			+ "target=\"_blank\">"+strRealName+"</a>";
        }else{
        	strReturn = "<a href=\""+strFilePathLogTrue+"\" target=\"_blank\" title=\""+strRealNameTitle+"\">"+strRealName+"</a>";
        }
        
        return strReturn;
	}
	
	/**
	 * Returns an empty string unless the mode is "update" or "add", so read-only views render no
	 * button.
	 */
	public static String getUploadBtn(String strPageID,String strReportID,String strColmun,String strBizId,String strFileCount,String allowtypes,String strAccessMode,String no_session){

		String strReturn="";

		if(strAccessMode.equals("update") || strAccessMode.equals("add")){
			Map<String,String> mParams = new HashMap<String,String>();
			mParams.put("label", "&nbsp;");
			mParams.put("uploadcount", "1");
			
			mParams.put("savepath", "relative{/temp/}");
			
			String strBizKey="";
			// Splits the value packed by getUploadHtml, e.g. "jpg|png;CONTRACT" gives types
			// "jpg|png" and business key "CONTRACT"; without a ';' the key stays empty.
			if(allowtypes != null && allowtypes.length() > 0){
				int nIndex = allowtypes.indexOf(";");

				if(nIndex >= 0){
					strBizKey=allowtypes.substring(nIndex+1);
					allowtypes=allowtypes.substring(0,nIndex);
				}
				
				mParams.put("allowtypes", allowtypes);
			}

			//按日期分目录存放，未配置时使用temp目录
			String strSavePath = RDPUtil.getSysConfig("rdp.file.path");
			// Falls back to the temp folder when rdp.file.path is unset.
			if(strSavePath == null || strSavePath.length() < 1){
				strSavePath = "relative{/temp/}";
			}
			// The closing brace is removed so the date folder can go inside the braces, e.g.
			// "relative{/upload/}" becomes "relative{/upload/" + "/" + YMD + "/".
			strSavePath = strSavePath.replaceAll("\\}", "");

			Date objDate=new Date();
			SimpleDateFormat dt = new SimpleDateFormat("yyyyMMdd");
			String strYMD=dt.format(objDate);

			strSavePath = strSavePath + "/" + strYMD + "/";
			
			// Collapses the doubled slash, giving "relative{/upload/YMD/" before the brace is
			// restored.
			strSavePath = strSavePath.replaceAll("//", "/");
			strSavePath = strSavePath + "}";
			mParams.put("savepath", strSavePath);

			// The same yyyyMMdd folder name is passed as rooturl.
			mParams.put("rooturl", strYMD);
		
			String maxSize = RDPUtil.getSysConfig("rdp.upload.maxsize");
			if(maxSize == null){
				maxSize = "";
			}
			// An unset or non-numeric rdp.upload.maxsize falls back to 204800 through
			// StringUtil.toInt.
			int nMaxSize = StringUtil.toInt(maxSize, 204800);
			mParams.put("maxsize", nMaxSize+"");
			mParams.put("popupparams", "{title:'文件上传',height:408,width:600}");
			mParams.put("newfilename", "{timestamp}");
			
			if(allowtypes != null)
				allowtypes = StringUtil.safeReplace(allowtypes,"|", ";");
			
			// The interceptor class name and its parameters are sent as one string, so page,
			// report, column, file count, business id, types and key reach UploadFileInterceptor
			// through it.
			String strInterURL="com.sylanix.rdp.web.upload.utils.UploadFileInterceptor&pageid="+strPageID+"&reportid="+strReportID+"&filecount="+strFileCount+"&uploadcolmun="+strColmun+"&bizid="+strBizId+"&allowtypes="+allowtypes+"&bizkey="+strBizKey;
			mParams.put("interceptor", strInterURL);

			strReturn += "<font color='blue'>"+createUploadLoadFileTag(mParams) +"</font>";
			// Puts NOSESSION_PASS=1 at the front of the query of every ShowReport.wx link in the
			// generated tag.
			if("1".equals(no_session)) {
				strReturn = strReturn.replace("ShowReport.wx?", "ShowReport.wx?NOSESSION_PASS=1&");
			}
			
		}
		
		return strReturn;
	}

	/**
	 * 获取文件的路径
	 * @param params
	 * @return
	 */
    public static  String getFilePath(Map<String, String> params){
		// Adds PATHCODE to the caller's map as a side effect when RELATIVE_PATH is set, so a URL
		// template can refer to it.
		String relativePath = params.get("RELATIVE_PATH");
    	
		if(StringUtil.isNotEmpty(relativePath)) {
			String strSavePath = RDPUtil.getSysConfig("rdp.file.path");
			if(strSavePath == null || strSavePath.length() < 1){
				strSavePath = "relative{/temp/}";
			}
			// Builds the storage path the same way getUploadBtn does, with the stored relative
			// folder in place of the date.
			strSavePath = strSavePath.replaceAll("\\}", "");
			strSavePath = strSavePath + "/" + relativePath + "/";			
			strSavePath = strSavePath.replaceAll("//", "/");
			strSavePath = strSavePath + "}";

			String pathcode = WabacusUtils.encodeFilePath(strSavePath); //把文件存储路径编码后存入到Map中
			params.put("PATHCODE", pathcode);
		}

		// With rdp.file.url set, its placeholders are filled from the map plus webroot; without it
		// the URL is webroot + RELATIVE_PATH + FILE_NAME.
		String strFilePath = RDPUtil.getSysConfig("rdp.file.url");
		if(strFilePath !=null && strFilePath.length() > 0){
			params.put("webroot", Config.webroot);
			strFilePath = StringUtil.replaceParam(strFilePath,params);
		}else{
			strFilePath = Config.webroot + "" + params.get("RELATIVE_PATH") + "" + params.get("FILE_NAME");
		}
		strFilePath = strFilePath.replaceAll("(https?)://", "$1:");
		strFilePath = strFilePath.replaceAll("//", "/");
		strFilePath = strFilePath.replaceAll("(https?):", "$1://");

		return strFilePath;
	}
	
	/**
	 * 获取上传组件的访问方式
	 * @param rrequest
	 * @param rbean
	 * @return
	 */
	public static String getAccessMode(ReportRequest rrequest,ReportBean rbean){
		// The attribute is keyed "<reportId>_ACCESSMODE".
		String strAccessMode = (String)rrequest.getAttribute(rbean.getId()+"_ACCESSMODE");
		//editableList当前不兼容文件上传
		if(rbean.getType().equals("editablelist")){
			// Editable lists are always read-only, whatever mode is set.
			return "readonly";
		}
		//当前报表未设置访问方式时，取页面中其他报表的访问方式
		if(strAccessMode == null || strAccessMode.length() < 1){
			String strCurAccessMode;
			// When several reports on the page set a mode, the last one in list order wins,
			// because each match overwrites the previous one.
			for(ReportBean rb:rrequest.getPagebean().getLstAllReportBeans(true)){
				strCurAccessMode = (String)rrequest.getAttribute(rb.getId()+"_ACCESSMODE");
				if(strCurAccessMode != null && strCurAccessMode.length() > 0){
					strAccessMode = strCurAccessMode;
				}
			}
			// With no mode found anywhere, the control renders read-only.
			if(strAccessMode == null || strAccessMode.length() < 1){
				strAccessMode = "readonly";
			}
		}
		return strAccessMode;
	}
	
	/**
	 * Passes the map's settings to Wabacus TagAssistant to build the upload tag; missing keys go
	 * through as null.
	 */
	public static String createUploadLoadFileTag(Map<String,String> mParams)
	{
		String label = null;
		String maxsize = null;
		String allowtypes = null;
		String disallowtypes = null;
		String uploadcount = "1";
		String newfilename = null;// 新文件名
		String savepath = null;// 文件存储路径
		String rooturl = null;
		String popupparams = null;// 弹出窗口的样式控制
		String beforepopup = null;
		String initsize = null;
		String interceptor = null;// 拦截器
		// With a null map, uploadcount stays "1"; a map without that key sets it to null.
		if (mParams != null)
		{
			label = mParams.get("label"); 
			maxsize = mParams.get("maxsize");
			allowtypes = mParams.get("allowtypes");
			disallowtypes = mParams.get("disallowtypes");
			uploadcount = mParams.get("uploadcount");
			newfilename = mParams.get("newfilename");
			savepath = mParams.get("savepath");
			rooturl = mParams.get("rooturl");
			popupparams = mParams.get("popupparams");
			beforepopup = mParams.get("beforepopup");
			interceptor = mParams.get("interceptor");
			initsize = mParams.get("initsize");
		}
		// Multiple types may be separated by '|'; they are converted to ';' before the tag is
		// built.
		if(allowtypes != null)
			allowtypes = StringUtil.safeReplace(allowtypes,"|", ";");
		return TagAssistant.getInstance().getFileUploadDisplayValue(maxsize,
				allowtypes, disallowtypes, uploadcount, newfilename, savepath,
				rooturl, 
				popupparams,
				initsize,interceptor, label, beforepopup, null);
	}
	
	/**
	 * 上传网络文件
	 * @param bizId
	 * @param uploadExt
	 * @param fileExt
	 * @param url
	 * @param httpClient
	 * @return
	 */
	public static Map<String,String> uploadHttpFile(String bizId,String uploadExt, String fileExt,String url,HttpClient httpClient){
		
		Map<String,String> mapReturn = new HashMap<String,String>();
		InputStream in = null;
		try{
			//判断httpClient是否为空
			if(httpClient == null){
				// A shared client may be passed in; otherwise a new one is made for this download.
				httpClient = new HttpClient();
			}
			//Get提交方式
			GetMethod httpGet = new GetMethod(url);
			// 执行
			httpClient.executeMethod(httpGet);
			in = httpGet.getResponseBodyAsStream();

			
			// Files go into a folder named after today's date, with the dashes removed from
			// StringUtil.getNowDate(), under the real path resolved from rdp.file.path.
			String strSavePath = RDPUtil.getSysConfig("rdp.file.path");
			strSavePath = WabacusAssistant.getInstance().parseConfigPathToRealPath(strSavePath, Config.webroot_abspath);
			String strRelativePath = StringUtil.getNowDate().replaceAll("-", "");

			strSavePath += "/" + strRelativePath + "/";
			
			String fileId = StringUtil.getUuid32();
			// The extension comes from the last dot, so "png" keeps ".png", but "tar.gz" makes
			// uploadFileName end ".tar.gz" while the saved fileName ends ".gz".
			String uploadFileExt = "."+fileExt;
			//系统存储的文件名称
			String uploadFileName = fileId + uploadFileExt;
			int nIndex = uploadFileName.lastIndexOf(".");
			if(nIndex > 0)
			{
				uploadFileExt = uploadFileName.substring(nIndex);
			}
			// 创建目录
			FilePathAssistant.getInstance().checkAndCreateDirIfNotExist(strSavePath);
			// 存储的文件名
			String fileName = fileId + uploadFileExt;
			//输出文件流
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(strSavePath + fileName)));
			// The true flag has Streams.copy close the output stream once the body is written.
			Streams.copy(in, out, true);
			//添加上传记录到数据表
			UploadFileService uploadFileService = (UploadFileService)RDPContext.getContext().getBean("uploadFileService");
			// The business id stored for the record is bizId with uploadExt appended.
			uploadFileService.txUploadFile(fileId, "HTTP", strRelativePath, fileName, uploadFileName, bizId + uploadExt,"2");
			mapReturn.put("FILE_ID", fileId);
			mapReturn.put("RELATIVE_PATH",strRelativePath);
			mapReturn.put("FILE_NAME", fileName);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			// The response stream is closed even when the download or save fails, and errors from
			// closing are ignored.
			if(in != null) {
				try{
					in.close();
				}catch(IOException e){
					// 忽略关闭异常
				}
			}
		}

		// The map is empty if any step threw, because the three keys are only set after the record
		// is saved.
		return mapReturn;
	}
	
}
