/*
 * Builds the HTML for file-upload columns on report pages and records uploaded files in two
 * tables: R_COM_FILE_INFO holds one row per stored file, and R_COM_FILEUSE_INFO links a file to a
 * business ID. For a record that has no business ID yet, the request-based getUploadHtml links
 * uploads to a temporary key. Once the real ID is known, updateNewFileBizID moves those link rows
 * to it, so that call must come after the record is saved. The listing methods query both tables
 * and turn each row into a link through getFilePath and getFileShowHtml; they add an upload button
 * only in "add" or "update" mode. saveUploadFile inserts the file row and its link row, SQL
 * literals pass through escapeSql, and shown file names pass through escapeHtml.
 */
package com.sylanix.rdp.web.upload.utils;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.wabacus.config.Config;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;
import com.wabacus.system.WabacusUtils;
import com.wabacus.system.assistant.TagAssistant;
import com.wabacus.util.Tools;
import com.wabacus.util.UUIDGenerator;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds only static methods and no fields, so each call works from its arguments, the request, the
 * database and system config.
 */
public class FilePlusUploadUtil {
	/**
	 * Resolves the access mode and the business ID, then hands off to the string-based overload. A
	 * non-empty strBizId gets strAddition appended, e.g. "1001" with "_A" gives "1001_A", which is
	 * the same suffixing updateNewFileBizID applies. With no ID, the temporary key from the
	 * request attribute <column>_UPLOAD_KEY is reused, or a new UUID is made when that attribute
	 * is empty.
	 */
	public static String getUploadHtml(ReportRequest rrequest,ReportBean rbean,String strColmun,String strBizKey,String strBizId,String strFileCount,String allowtypes,String strAddition){
		String strAccessMode=getAccessMode(rrequest,rbean);
		String strReturn="";
		String strUploadTempKey=(String)rrequest.getAttribute(strColmun+"_UPLOAD_KEY");
		if(strBizId!=null&&strBizId.length()>=1){
			strBizId=strBizId+strAddition;
		}else{
			String strUUID=strUploadTempKey;
			if(strUUID==null||strUUID.length()<1){
				strUUID=UUIDGenerator.generateID();
			}
			// Adds the key and the UPLOAD_HASTEMPFILE flag to the report URL parameters; the key
			// stands in as the business ID for uploads until updateNewFileBizID replaces it.
			rrequest.addParamToUrl(strColmun+"_UPLOAD_KEY", strUUID, true);
			rrequest.addParamToUrl("UPLOAD_HASTEMPFILE", "1", true);
			strBizId=strUUID;
		}
		// The business key travels inside allowtypes after a ';', and getUploadBtn splits it off
		// again at the first ';'. For example, "jpg|png" with key "CONTRACT" becomes
		// "jpg|png;CONTRACT". Because the split is at the first ';', allowtypes itself must not
		// contain ';'.
		allowtypes=allowtypes+";"+strBizKey;
		
		// The NOSESSION_PASS attribute is passed through so getUploadBtn can add it to the upload
		// URL when it is "1".
		strReturn+= FilePlusUploadUtil.getUploadHtml(rrequest.getPagebean().getId(),rbean.getId(),strColmun,strBizId,strFileCount,allowtypes,strAccessMode,(String)rrequest.getAttribute("NOSESSION_PASS"));
		return strReturn;
	}
	
	/**
	 * Moves link rows created while the record was new from the temporary key to the saved
	 * record's ID. The ID gets the same strAddition suffix that getUploadHtml uses, so both sides
	 * agree. Nothing happens when the request carries no temporary key.
	 */
	public static void updateNewFileBizID(ReportRequest rrequest,String strColmun,String strBizId,String strAddition){
		String strUploadTempKey=(String)rrequest.getAttribute(strColmun+"_UPLOAD_KEY");
		strBizId=strBizId+strAddition;
		if(strUploadTempKey !=null&& strUploadTempKey.length()> 0&&strBizId!=null&&strBizId.length()>0){ //如果之前是新增状态，则需要去修改临时关联关系的值
			String strUploadFileSQL="UPDATE R_COM_FILEUSE_INFO SET BIZ_ID='" + escapeSql(strBizId)
	                + "' WHERE BIZ_ID='" + escapeSql(strUploadTempKey)+"'";
			RDPUtil.updateData(strUploadFileSQL);
		}
	}
	/**
	 * 按业务ID查询关联文件并生成显示内容，单个文件直接返回链接，多个文件以表格列出
	 * @param strBizId 关联表ID
	 * @return 文件显示html
	 */
	public static String getUploadHtml(String strBizId){
		String strReturn = "";

        // The LEFT JOIN matches a file either through a link row for the ID or through the file's
        // own BIZ_ID. A file with no link row has a null B.UPLOAD_TIME, so where it sorts depends
        // on how the database orders nulls.
        String strSQL = "SELECT B.FILE_USE_ID,A.FILE_ID,A.RELATIVE_PATH,A.REAL_FILE_NAME,A.FILE_NAME,A.FILE_TYPE FROM R_COM_FILE_INFO A LEFT JOIN R_COM_FILEUSE_INFO B ON A.FILE_ID = B.FILE_ID " +
        				"WHERE (B.BIZ_ID='"+escapeSql(strBizId)+"' OR A.BIZ_ID='"+escapeSql(strBizId)+"')  ORDER BY B.UPLOAD_TIME";
        List<Map<String, String>> lData = RDPUtil.queryData(strSQL);
		
		// A single file returns a bare link. Zero or several files produce a table, so an empty
		// result gives an empty table element rather than an empty string.
		if(lData.size()==1){
			Map<String,String> hmFile=lData.get(0);
		    String strFileId=hmFile.get("FILE_ID");
		    Map<String,String> params = new HashMap<String,String>();
		    params.put("FILE_ID", hmFile.get("FILE_ID"));
		    params.put("BIZ_ID", strBizId);
		    params.put("RELATIVE_PATH", hmFile.get("RELATIVE_PATH"));
		    params.put("FILE_NAME", hmFile.get("FILE_NAME"));
		    String strFilePath=getFilePath(params);
		    String strRealName=hmFile.get("REAL_FILE_NAME");
		    String strFileType=hmFile.get("FILE_TYPE");
		    if(strFileType==null){
		    	strFileType="";
		    }
		    // Lower-casing lets getFileShowHtml match an image type stored as "JPG" or "Png".
		    strFileType=strFileType.toLowerCase();
		    return getFileShowHtml(strFilePath,strFileId, strRealName, strFileType);
		}
		String strFileId="";
		String strFileListHtml="<table  cellpadding='0' cellspacing='0'>";
		for(Map<String,String> hmFile:lData){
			strFileId=hmFile.get("FILE_ID");
			strFileListHtml+="<tr id=\"tr_"+strFileId+"\"><td>";
		    Map<String,String> params = new HashMap<String,String>();
		    params.put("FILE_ID", hmFile.get("FILE_ID"));
		    params.put("BIZ_ID", strBizId);
		    params.put("RELATIVE_PATH", hmFile.get("RELATIVE_PATH"));
		    params.put("FILE_NAME", hmFile.get("FILE_NAME"));
		    String strFilePath=getFilePath(params);
		    String strRealName=hmFile.get("REAL_FILE_NAME");
		    String strFileType=hmFile.get("FILE_TYPE");
		    if(strFileType==null){
		    	strFileType="";
		    }
		    strFileType=strFileType.toLowerCase();
		    strFileListHtml+=getFileShowHtml(strFilePath,strFileId,strRealName, strFileType);
			strFileListHtml+="</td></tr>";
		}
		strFileListHtml+="</table>";
		strReturn=strFileListHtml;
		return strReturn;
	}
	
	/**
	 * Renders the upload button followed by a table of the files attached to strBizId. The UNION
	 * ALL gathers files that own the ID directly, with FILE_USE_ID aliased to FILE_ID, and files
	 * linked through R_COM_FILEUSE_INFO, all ordered by upload time.
	 */
	public static String getUploadHtml(String strPageID,String strReportID,String strColmun,String strBizId,String strFileCount,String allowtypes,String strAccessMode,String no_session){
		String strReturn="";
		String strSQL = "SELECT * FROM (" +
				 	 "SELECT A.FILE_ID AS FILE_USE_ID,A.FILE_ID,A.RELATIVE_PATH,A.REAL_FILE_NAME,A.FILE_NAME,A.FILE_TYPE,A.UPLOAD_TIME FROM R_COM_FILE_INFO A WHERE A.BIZ_ID = '"+escapeSql(strBizId) +"' " +
				 	 "UNION ALL " +
					 "SELECT B.FILE_USE_ID,A.FILE_ID,A.RELATIVE_PATH,A.REAL_FILE_NAME,A.FILE_NAME,A.FILE_TYPE,B.UPLOAD_TIME FROM R_COM_FILE_INFO A,R_COM_FILEUSE_INFO B " +
					 "WHERE A.FILE_ID = B.FILE_ID AND B.BIZ_ID = '"+escapeSql(strBizId)+"'" +
					 ") T ORDER BY UPLOAD_TIME";
        List<Map<String, String>> lData = RDPUtil.queryData(strSQL);

		String strFileId="";
		strReturn += getUploadBtn(strPageID,strReportID, strColmun, 
				strBizId,strFileCount 
				,allowtypes ,strAccessMode,no_session);
		String strFileListHtml="<table  cellpadding='0' cellspacing='0' style='display:inline-block;'>";

		// A width can follow the first underscore of the column name. For example, "ATTACH_200"
		// gives 200, with 120 passed as the fallback. A name whose first '_' is at position 0, or
		// a name with no '_', keeps 120.
		int nWidth=120;
		if(strColmun.indexOf("_")>0){
			nWidth=StringUtil.toInt(strColmun.substring(strColmun.indexOf("_")+1), 120);
		}
		
		for(Map<String,String> hmFile:lData){
			strFileId=hmFile.get("FILE_ID");
			String fileUseID=hmFile.get("FILE_USE_ID");
			
			
			// The row and its delete button are keyed by FILE_USE_ID; when a row has none, the
			// file ID takes its place.
			if(StringUtil.isEmpty(fileUseID)){
				fileUseID=strFileId;
			}
			strFileListHtml+="<tr id=\"tr_"+fileUseID+"\"><td>";
		    Map<String,String> params = new HashMap<String,String>();
		    params.put("FILE_ID", hmFile.get("FILE_ID"));
		    params.put("BIZ_ID", strBizId);
		    params.put("RELATIVE_PATH", hmFile.get("RELATIVE_PATH"));
		    params.put("FILE_NAME", hmFile.get("FILE_NAME"));
		    String strFilePath=getFilePath(params);
		    String strRealName=hmFile.get("REAL_FILE_NAME");
		    String strFileType=hmFile.get("FILE_TYPE");
		    if(strFileType==null){
		    	strFileType="";
		    }
		    strFileType=strFileType.toLowerCase();
		    strFileListHtml+=getFileShowHtml(strFilePath,strFileId,strRealName, strFileType,nWidth);
		    // The delete button appears only in "update" mode, not in "add". It passes the same ID
		    // used in the row's "tr_" element ID, so the page script can address that row.
		    if(strAccessMode.equals("update")){
		    	strFileListHtml+="</td><td width=\"5px\"></td><td><input type='button' class='cls-editablelist-deluploadcol' title='删除' value='删除' onclick=\"javascript:deleteFileByFileID('"+strPageID+"','"+strReportID+"','"+Config.webroot+"','"+fileUseID+"');\">";
		    }
			strFileListHtml+="</td></tr>";
		}
		strFileListHtml+="</table>";
		strReturn+=strFileListHtml;
		return strReturn;
	}
	
	/**
	 * Read-only listing at the default width of 120, with no upload button.
	 */
	public static String getFileShowHtml(String strBizId){
		return getFileShowHtml(strBizId,120);
	}
	
	/**
	 * Joins the IDs into the inside of an IN list, escaping each one separately. For example,
	 * "a,b" becomes a','b, and getFileShowHtmlByFileId supplies the outer quotes.
	 */
	public static String getFileShowHtml(String strBizId,String fileIdList){
		String fileIdSql="";
		if(StringUtil.isNotEmpty(fileIdList)){
			String[] strFileIds=fileIdList.split(",");
			for(int i=0;i<strFileIds.length;i++){
				if(i==0){
					fileIdSql=escapeSql(strFileIds[i]);
				}else{
					fileIdSql+="','"+escapeSql(strFileIds[i]);
				}
			}
		}
		return getFileShowHtmlByFileId(strBizId,fileIdSql,120);
	}
	
	/**
	 * fileIdSql must already be escaped and joined, because it is inserted as-is inside IN('...').
	 * strBizId only feeds the link parameters, not the query.
	 */
	public static String getFileShowHtmlByFileId(String strBizId,String fileIdSql,int nWidth){
		String strSQL = "SELECT * FROM (" +
				"SELECT A.FILE_ID AS FILE_USE_ID,A.FILE_ID,A.RELATIVE_PATH,A.REAL_FILE_NAME,A.FILE_NAME,A.FILE_TYPE,A.UPLOAD_TIME FROM R_COM_FILE_INFO A " +
				"WHERE A.FILE_ID IN('"+fileIdSql+"')" +
				") T ORDER BY UPLOAD_TIME";
		return getFileShowHtml(strBizId, nWidth, strSQL);
		
	}

	/**
	 * Shared renderer for the read-only listings: it runs the given query and returns a bare link
	 * for one row or a table for any other count. Rows are keyed "tr_<FILE_ID>", and no delete
	 * buttons are added.
	 */
	public static String getFileShowHtml(String strBizId, int nWidth, String strSQL) {
		String strReturn="";
		List<Map<String, String>> lData = RDPUtil.queryData(strSQL);
		
		if(lData.size()==1){
			Map<String,String> hmFile=lData.get(0);
		    String strFileId=hmFile.get("FILE_ID");
		    Map<String,String> params = new HashMap<String,String>();
		    params.put("FILE_ID", hmFile.get("FILE_ID"));
		    params.put("BIZ_ID", strBizId);
		    params.put("RELATIVE_PATH", hmFile.get("RELATIVE_PATH"));
		    params.put("FILE_NAME", hmFile.get("FILE_NAME"));
		    String strFilePath=getFilePath(params);
		    String strRealName=hmFile.get("REAL_FILE_NAME");
		    String strFileType=hmFile.get("FILE_TYPE");
		    if(strFileType==null){
		    	strFileType="";
		    }
		    strFileType=strFileType.toLowerCase();
		    return getFileShowHtml(strFilePath,strFileId, strRealName, strFileType,nWidth);
		}
		String strFileId="";
		String strFileListHtml="<table  cellpadding='0' cellspacing='0'>";
		for(Map<String,String> hmFile:lData){
			strFileId=hmFile.get("FILE_ID");
			strFileListHtml+="<tr id=\"tr_"+strFileId+"\"><td>";
		    Map<String,String> params = new HashMap<String,String>();
		    params.put("FILE_ID", hmFile.get("FILE_ID"));
		    params.put("BIZ_ID", strBizId);
		    params.put("RELATIVE_PATH", hmFile.get("RELATIVE_PATH"));
		    params.put("FILE_NAME", hmFile.get("FILE_NAME"));
		    String strFilePath=getFilePath(params);
		    String strRealName=hmFile.get("REAL_FILE_NAME");
		    String strFileType=hmFile.get("FILE_TYPE");
		    if(strFileType==null){
		    	strFileType="";
		    }
		    strFileType=strFileType.toLowerCase();
		    strFileListHtml+=getFileShowHtml(strFilePath,strFileId,strRealName, strFileType,nWidth);
			strFileListHtml+="</td></tr>";
		}
		strFileListHtml+="</table>";
		strReturn=strFileListHtml;
		return strReturn;
	}

	/**
	 * Uses the same UNION query as the listing with the button, but renders read-only output
	 * through the shared renderer.
	 */
	public static String getFileShowHtml(String strBizId,int nWidth){
		String strSQL = "SELECT * FROM (" +
				 	 "SELECT A.FILE_ID AS FILE_USE_ID,A.FILE_ID,A.RELATIVE_PATH,A.REAL_FILE_NAME,A.FILE_NAME,A.FILE_TYPE,A.UPLOAD_TIME FROM R_COM_FILE_INFO A WHERE A.BIZ_ID = '"+escapeSql(strBizId) +"' " +
				 	 "UNION ALL " +
					 "SELECT B.FILE_USE_ID,A.FILE_ID,A.RELATIVE_PATH,A.REAL_FILE_NAME,A.FILE_NAME,A.FILE_TYPE,B.UPLOAD_TIME FROM R_COM_FILE_INFO A,R_COM_FILEUSE_INFO B " +
					 "WHERE A.FILE_ID = B.FILE_ID AND B.BIZ_ID = '"+escapeSql(strBizId)+"'" +
					 ") T ORDER BY UPLOAD_TIME";
		return getFileShowHtml(strBizId, nWidth, strSQL);
	}
	/**
	 * 根据参数拼接文件显示内容
	 * @param strFilePath 文件路径
	 * @param strRealName 原始文件名称
	 * @param strFileType 文件类型
	 * @return 返回文件路径页面代码
	 */
	public static String getFileShowHtml(String strFilePath,String strFileID,String strRealName, String strFileType){
		// Uses the default width of 120.
		return getFileShowHtml(strFilePath , strFileID, strRealName, strFileType,120);
	}

	/**
	 * 根据参数拼接文件显示内容
	 * @param strFilePath 文件路径
	 * @param strRealName 原始文件名称
	 * @param strFileType 文件类型
	 * @param nWidth 每个文件的宽度
	 * @return 返回文件路径页面代码
	 */
	public static String getFileShowHtml(String strFilePath,String strFileID,String strRealName, String strFileType,int nWidth){
		// The display text keeps the extension and cuts the part before the last '.' to 14
		// characters plus an ellipsis. For example, "quarterly_report_final.pdf" shows as
		// "quarterly_repo….pdf", while the full name goes into the title or caption. Names without
		// a dot are not shortened. strRealName must not be null.
		String strReturn="";
		String strRealNameTitle=strRealName;
		int nLastPoint=strRealName.lastIndexOf(".");
		if(nLastPoint>=0){
			String strLeftName=strRealName.substring(0,nLastPoint);
			String strRightName=strRealName.substring(nLastPoint);
			if(strLeftName.length()>14){
				strLeftName=strLeftName.substring(0,14)+"…";
			}
			strRealName=strLeftName+strRightName;
		}
		// Escaping comes after truncation, so the cut cannot split an entity such as &amp;.
		strRealName=escapeHtml(strRealName);
		strRealNameTitle=escapeHtml(strRealNameTitle);
		if(strFileType==null){
			strFileType="";
		}
		strFileType=strFileType.toLowerCase();
		// Only the link target gets islog=true, and it is appended with '&', so strFilePath is
		// expected to already hold a query string. The thumbnail URL below does not carry
		// islog=true.
		String strFilePathLogTrue=strFilePath+"&islog=true";
		if(strFileType.equals("jpg")
				||strFileType.equals("png")
				||strFileType.equals("bmp")
				||strFileType.equals("gif")
				||strFileType.equals("jpeg")
				){ //图片查看
			
			RDPUtil.getSysConfig("rdp.file.unthumb");
	        	
			// Passes w=nWidth+80 (200 for the default 120) and nw=1, and shows the image at
			// nWidth. The markup is single-quoted so it can sit inside the double-quoted
			// data-title attribute.
			String imgHtml = "<img src='"+strFilePath+"&w="+(nWidth+80)+"&nw=1' width='"+nWidth+"'/>";
			
			strReturn="<a class=\"fresco\" data-title=\""+imgHtml+"\" data-fresco-group=\"imggroup\" data-fresco-caption=\""+strRealNameTitle+"\" "
					+ "href=\""+strFilePathLogTrue+"\" target=\"_blank\">"+strRealName+"</a>";
		}else{
			strReturn="<a href=\""+strFilePathLogTrue+"\" target=\"_blank\" title=\""+strRealNameTitle+"\">"+strRealName+"</a>";
		}
		return strReturn;
	}
	
	
	/**
	 * Returns an empty string unless strAccessMode is "update" or "add", and strAccessMode must
	 * not be null. The parameters built here are read by createUploadLoadFileTag.
	 */
	public static String getUploadBtn(String strPageID,String strReportID,String strColmun,String strBizId,String strFileCount,String allowtypes,String strAccessMode,String no_session){
		String strReturn="";
		
		if(strAccessMode.equals("update")||strAccessMode.equals("add")){
			Map<String,String> mParams=new HashMap<String,String>();
			mParams.put("label", "&nbsp;");
			mParams.put("uploadcount", "1");
			mParams.put("savepath", "relative{/temp/}");
			String strBizKey="";
			if(allowtypes!=null&&allowtypes.length()>0){
				// Splits off the business key packed in by getUploadHtml; with no ';', the key
				// stays empty.
				int nIndex=allowtypes.indexOf(";");
				if(nIndex>=0){
					strBizKey=allowtypes.substring(nIndex+1);
					allowtypes=allowtypes.substring(0, nIndex);
				}
				mParams.put("allowtypes", allowtypes);
			}
			// Builds a dated folder inside the configured root. For example, "relative{/files/}"
			// becomes "relative{/files/" and then "relative{/files//YYYYMMDD/". Collapsing the
			// slashes gives "relative{/files/YYYYMMDD/", and the closing "}" is added back last.
			String strSavePath=RDPUtil.getSysConfig("rdp.file.path");
			//没有设置网页参数时设置一个默认值
			if(strSavePath==null||strSavePath.length()<1){
				strSavePath="relative{/temp/}";
			}
			strSavePath=strSavePath.replaceAll("\\}", "");
			Date objDate = new Date();
			SimpleDateFormat dt = new SimpleDateFormat("yyyyMMdd");
			String strYMD=dt.format(objDate);
			strSavePath=strSavePath+"/"+strYMD+"/";
			strSavePath=strSavePath.replaceAll("//", "/");
			strSavePath=strSavePath+"}";
			mParams.put("savepath", strSavePath);
			// rooturl is set to the date folder name only, matching the folder added to the save
			// path.
			mParams.put("rooturl", strYMD);
			String maxSize=RDPUtil.getSysConfig("rdp.upload.maxsize");
			if(maxSize==null)maxSize="";
			// 204800 is passed as the fallback when rdp.upload.maxsize is missing or empty.
			int nMaxSize=StringUtil.toInt(maxSize, 204800);
			mParams.put("maxsize", nMaxSize+"");
			mParams.put("popupparams", "{title:'文件上传',height:408,width:600}");
			mParams.put("newfilename", "{timestamp}");
			if(allowtypes!=null){
				// Pipes become ';' for the interceptor URL. The allowtypes entry already put in
				// mParams still holds '|', which createUploadLoadFileTag converts the same way.
				allowtypes = StringUtil.safeReplace(allowtypes, "|", ";");	
			}
			// Values are joined into the interceptor parameter without URL encoding, so they must
			// not contain '&' or '='. The bizkey and allowtypes carried here are the two halves
			// split above.
			String strInterURL="com.sylanix.rdp.web.upload.utils.UploadFileInterceptor&pageid="+strPageID+"&reportid="+strReportID+"&filecount="+strFileCount+"&uploadcolmun="+strColmun+ "&bizid="+strBizId+ "&allowtypes="+allowtypes+ "&bizkey="+strBizKey+"&uploadtype=uploadplusfile" ;
			mParams.put("interceptor", strInterURL);
		
			strReturn+="<font color='blue'>"+createUploadLoadFileTag(mParams)+"</font>";
			//无会话模式下给上传地址带上NOSESSION_PASS参数
			if("1".equals(no_session)){
				// This rewrites only the literal "ShowReport.wx?" occurrences in the generated
				// tag.
				strReturn=strReturn.replace("ShowReport.wx?", "ShowReport.wx?NOSESSION_PASS=1&");
			}
		}
		return strReturn;
	}
	/**
	 * 根据配置的文件访问地址生成文件路径
	 * @param params 文件参数
	 * @return 文件访问路径
	 */
	public static String getFilePath(Map<String,String> params){
		String  relativePath = params.get("RELATIVE_PATH");
		if(StringUtil.isNotEmpty(relativePath)){
			String strSavePath=RDPUtil.getSysConfig("rdp.file.path");
			//没有设置网页参数时设置一个默认值
			if(strSavePath==null||strSavePath.length()<1){
				strSavePath="relative{/temp/}";
			}
			strSavePath=strSavePath.replaceAll("\\}", "");
			strSavePath=strSavePath+"/"+relativePath+"/";
			strSavePath=strSavePath.replaceAll("//", "/");
			strSavePath=strSavePath+"}";
			
			String pathcode = WabacusUtils.encodeFilePath(strSavePath);
			
			params.put("PATHCODE", pathcode);
			
		}
		
		String strFilePath=RDPUtil.getSysConfig("rdp.file.url");
		if(strFilePath!=null&&strFilePath.length()>0){
			params.put("webroot", Config.webroot);
			strFilePath=StringUtil.replaceParam(strFilePath, params);
		}else{
			strFilePath= Config.webroot +params.get("RELATIVE_PATH") + params.get("FILE_NAME");
		}
		strFilePath=strFilePath.replaceAll("(https?)://", "$1:");
		strFilePath=strFilePath.replaceAll("//", "/");		
		strFilePath=strFilePath.replaceAll("(https?):", "$1://");
		return strFilePath;
	}
	
	/**
	 * editablelist reports are always read-only. Otherwise the <reportId>_ACCESSMODE attribute is
	 * used. When that is empty, the loop takes the mode of the last report on the page that has
	 * one, because it does not stop at the first match, and "readonly" is the final fallback.
	 */
	public static String getAccessMode(ReportRequest rrequest,ReportBean rbean){
		String strAccessMode= (String) rrequest.getAttribute(rbean.getId()+"_ACCESSMODE");
		if(rbean.getType().equals("editablelist")){
			return "readonly";
		}
		if(strAccessMode==null||strAccessMode.length()<1){
			for(ReportBean rb:rrequest.getPagebean().getLstAllReportBeans(true)){
				String strCurAccessMode= (String) rrequest.getAttribute(rb.getId()+"_ACCESSMODE");
				if(strCurAccessMode!=null&&strCurAccessMode.length()>0)
					strAccessMode=strCurAccessMode;
			}
			if(strAccessMode==null||strAccessMode.length()<1)
				strAccessMode="readonly";
		}
		return strAccessMode;
	}


	
    /**
	 * 创建上传附件标签上面的html内容
	 * 
	 * @param mParams
	 * @return
	 */
	public static String createUploadLoadFileTag(Map<String,String> mParams){
		
		// uploadcount starts at "1" only for a null map; a map without "uploadcount" sets it to
		// null.
		String label=null;
		String maxsize=null;
		String allowtypes=null;
		String disallowtypes=null;
		String uploadcount="1";
		String newfilename=null;
		String savepath=null;
		String rooturl=null;
		String popupparams=null;
		String beforepopup=null;
		String initsize=null;

		String interceptor=null;

		if(mParams!=null){
			label=mParams.get("label");
			maxsize=mParams.get("maxsize");
			allowtypes=mParams.get("allowtypes");
			disallowtypes=mParams.get("disallowtypes");
			uploadcount=mParams.get("uploadcount");
			newfilename=mParams.get("newfilename");
			savepath=mParams.get("savepath");
			rooturl=mParams.get("rooturl");
			popupparams=mParams.get("popupparams");
			beforepopup=mParams.get("beforepopup");
			interceptor=mParams.get("interceptor");
			initsize=mParams.get("initsize");
		}

		if(allowtypes!=null){
			allowtypes = StringUtil.safeReplace(allowtypes, "|", ";");	
		}

		
		// Every option is passed positionally to the tag helper, so the argument order here must
		// match its parameter order.
		return TagAssistant.getInstance().getFilePlusUploadDisplayValue(
				maxsize, allowtypes, disallowtypes,
				 uploadcount, newfilename,
				 savepath, rooturl,popupparams
				 ,initsize,interceptor,label,beforepopup,null);
				 
	}
	
	/**
	 * 获取上传放置信息html内容
	 * 
	 * @param request
	 * @param mFormAndConfigValues
	 * @param out
	 */
	public static void setPlusUploadHTML(HttpServletRequest request,Map<String,String> mFormAndConfigValues,PrintWriter out){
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
		if(mFormAndConfigValues!=null){
			pageid = mFormAndConfigValues.get("pageid");
			reportid = mFormAndConfigValues.get("reportid");
			uploadcolmun = mFormAndConfigValues.get("uploadcolmun");
			desc = mFormAndConfigValues.get("desc");
			fileid = mFormAndConfigValues.get("fileid");
			bizid = mFormAndConfigValues.get("bizid");
			bizkey = mFormAndConfigValues.get("bizkey");
			allowtypes = mFormAndConfigValues.get("allowtypes");
			filecount = mFormAndConfigValues.get("filecount");
			uploadtype = mFormAndConfigValues.get("uploadtype");
		}else{
			pageid = request.getParameter("pageid");
			reportid = request.getParameter("reportid");
			uploadcolmun = request.getParameter("uploadcolmun");
			desc = request.getParameter("desc");
			fileid = request.getParameter("fileid");
			bizid = request.getParameter("bizid");
			bizkey = request.getParameter("bizkey");
			allowtypes = request.getParameter("allowtypes");
			filecount = request.getParameter("filecount");
			uploadtype = request.getParameter("uploadtype");
		}
		StringBuilder resultBuf = new StringBuilder();
		   resultBuf.append("<div class=\"modal-content\">"
		   		+ "<div class=\"modal-body\">"
		   		+ "<input type=\"file\" name=\"txt_file\" id=\"txt_file\" multiple class=\"file-loading\" />"
		   		+ "</div></div>");
		
		if("uploadplusfile".equals(uploadtype)){
		}
		
		out.write(resultBuf.toString());
	}
	
	/**
	 * 获取文件上传显示的允许上传文件后缀的标题
	 * @param allowtypes
	 * @param disallowtypes
	 * @return
	 */
	public static String getAllowedFileSuffixPrompt(String allowtypes, String disallowtypes)
	{
		StringBuilder resultBuf = new StringBuilder();
		if(!Tools.isEmpty(allowtypes) || !Tools.isEmpty(disallowtypes))
		{
			resultBuf.append("<tr class=filetitle><td style='font-size:13px;'>[");
			if(!Tools.isEmpty(allowtypes))
			{
				resultBuf.append(stardardFileSuffixString(allowtypes));
			}
			if(!Tools.isEmpty(disallowtypes))
			{
				resultBuf.append("&nbsp;&nbsp;disallowed："+"<font color='red'>"+stardardFileSuffixString(disallowtypes)+"</font>");
			}
			resultBuf.append("]</td></tr>");
		}
		return resultBuf.toString();
	}
	
	/**
	 * 以";"分隔开
	 * @param filesuffixes
	 * @return
	 */
	protected static String stardardFileSuffixString(String filesuffixes)
	{
		if(filesuffixes == null || filesuffixes.trim().equals("")) return "";
		List<String> lstSuffixes = Tools.parseStringToList(filesuffixes.trim(), ";", false);
		StringBuilder suffixBuf = new StringBuilder();
		for(String typeTmp:lstSuffixes)
		{
			if(typeTmp == null || typeTmp.trim().equals("") || typeTmp.trim().equals(".")) continue;
			typeTmp = typeTmp.trim();
			if(typeTmp.startsWith(".")) typeTmp = typeTmp.substring(1).trim();
			suffixBuf.append(typeTmp.toLowerCase()).append(";");
		}
		return suffixBuf.toString();
	}
	
	/**
	 * 获取规范后文件后缀名列表
	 * @param filesuffixes
	 * @return
	 */
	protected static List<String> getFileSuffixList(String filesuffixes)
	{
		if(filesuffixes == null || filesuffixes.trim().equals("")) return null;
		filesuffixes = filesuffixes.trim();
		List<String> lstResults = new ArrayList<String>();
		List<String> lstTemp = Tools.parseStringToList(filesuffixes, ";", false);
		for(String filetype:lstTemp)
		{
			if(filetype == null || filetype.trim().equals("")) continue;
			filetype = filetype.trim();
			if(filetype.startsWith("."))
			{
				filetype = filetype.substring(1).trim();
				if(filetype.equals("")) continue;
			}
			lstResults.add(filetype.toLowerCase().trim());
		}
		return lstResults;
	}
	
	/**
	 * Inserts a file row with an empty BIZ_ID and OPER_ID 'admin', then a link row to bizid, so
	 * these uploads are found through R_COM_FILEUSE_INFO. _fileName is stored as FILE_NAME, and
	 * fileNamesBuf is stored as REAL_FILE_NAME, which is the name shown in the listings.
	 */
	public static void saveUploadFile(String desc,String rootPath , String _fileName,String fileNamesBuf,String bizid ,String filecount) {
		
		// The type is the text after the last '.', e.g. "scan.JPG" gives "JPG", which is
		// lower-cased only when shown. A name with no dot, or with its only dot in first position
		// such as ".env", keeps "image".
		String strImageType="image";
		int nLastPoint=_fileName.lastIndexOf(".");
		if(nLastPoint>0){
			strImageType=_fileName.substring(nLastPoint+1);
		}
		//保存ID
		String strFileID=StringUtil.getUuid32();
		String strInsertFileSQL="INSERT INTO \tR_COM_FILE_INFO (FILE_ID,RELATIVE_PATH,REAL_FILE_NAME,FILE_NAME,FILE_TYPE,DESCRIPTION,UPLOAD_TIME,OPER_ID,BIZ_ID) VALUES('"
				+strFileID+
				"',"+"'"+escapeSql(rootPath)+"',"+"'"
				+escapeSql(fileNamesBuf)+"',"
				+"'"+escapeSql(_fileName)+"',"	+"'"
				+escapeSql(strImageType)+"',"+"'"
				+escapeSql(desc)+"',"+"'"
				+StringUtil.getNowTime()+"',"
				+"'admin',"
				+"'')"
				;
		RDPUtil.updateData(strInsertFileSQL);
		
		if(filecount !=null &&filecount.equals("1")){ //为1的时候关联数据只能是一条最新的，无论是之前为空还是其他的，都要进行去除
			String strDeleteFileSQL="DELETE FROM R_COM_FILEUSE_INFO WHERE BIZ_ID = '"+ escapeSql(bizid) +"'";
			RDPUtil.updateData(strDeleteFileSQL);
		}
		
		String strInsertFileUseSQL=
				"INSERT INTO R_COM_FILEUSE_INFO(FILE_USE_ID,FILE_ID,BIZ_ID,UPLOAD_TIME) "
				+" VALUES('"
				+StringUtil.getUuid32()+"',"
				+"'"+strFileID+"',"
				+"'"+escapeSql(bizid)
				+"',"
				+"'"+StringUtil.getNowTime()+"')";
		RDPUtil.updateData(strInsertFileUseSQL);
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value 原值
	 * @return 转义后的值，null时原样返回
	 */
	private static String escapeSql(String value){
		if(value==null){
			return null;
		}
		// Doubles each single quote, e.g. O'Brien becomes O''Brien, so the value stays inside one
		// quoted SQL literal.
		return value.replace("'", "''");
	}

	/**
	 * 转义HTML文本及属性中的特殊字符
	 * @param value 原值
	 * @return 转义后的值，null时原样返回
	 */
	private static String escapeHtml(String value){
		if(value==null){
			return null;
		}
		// '&' is replaced first so the entities made by the later replacements are not escaped
		// again; "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
}
