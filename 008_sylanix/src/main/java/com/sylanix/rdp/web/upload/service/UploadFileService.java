/*
 * Saves and detaches uploaded-file records. txUploadFile inserts one file row through
 * UploadFileMapper. deleteFile blanks a file's BIZ_ID with SQL run through RDPUtil and drops its
 * cache entry. updateFileBizID moves files from a temporary business ID to the real one.
 * deleteFile checks R_COM_FILEUSE_INFO before R_COM_FILE_INFO and stops at the first table whose
 * row has a BIZ_ID.
 */
package com.sylanix.rdp.web.upload.service;

import com.sylanix.rdp.common.context.RDPContext;
import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.memcached.CacheClient;
import com.sylanix.rdp.web.upload.mapper.UploadFileMapper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 文件上传
 */
@Service("uploadFileService")
public class UploadFileService{
	@Autowired
	private UploadFileMapper uploadFileMapper;

	/**
	 * 保存上传文件信息
	 * @param fileid
	 * @param desc
	 * @param rootPath
	 * @param real_name
	 * @param fileName
	 * @param bizid
	 * @param filecount  文件数量
	 */
	public void txUploadFile(String fileid,String desc,String rootPath,String real_name,String fileName,String bizid,String filecount){
		Map<String, String> params= new HashMap<String,String>();
		// A missing ID is replaced by one from StringUtil.getUuid32, so the insert always has a
		// file_id.
		if(StringUtil.isEmpty(fileid))
			fileid=StringUtil.getUuid32();
		params.put("file_id", fileid);
		params.put("relative_path", rootPath);
		// Keeps only the part after the last separator, e.g. "C:\docs\a.pdf" becomes "a.pdf".
		// Backslash is tried first, so a name containing both separators is cut at its last
		// backslash.
		if(fileName!=null&&(fileName.indexOf("\\")>0||fileName.indexOf("/")>0))
		{
			int nIndex=fileName.lastIndexOf("\\");
			if(nIndex<0)
				nIndex=fileName.lastIndexOf("/");
			if(nIndex>0)
			fileName=fileName.substring(nIndex+1);
		}	
		String strImageType="image";
		// file_type is the extension of real_name, e.g. "x.png" gives "png". It stays "image" when
		// the only dot is the first character or there is none. real_name must not be null.
		int nLastPoint=real_name.lastIndexOf(".");
		if(nLastPoint>0)
		{
			strImageType=real_name.substring(nLastPoint+1);
		}
		// The client-side name goes to real_file_name, and real_name goes to file_name.
		params.put("real_file_name", fileName);
		params.put("file_name", real_name);
		params.put("NOW_TIME", StringUtil.getNowTime());
		params.put("file_type", strImageType);
		params.put("biz_id",bizid);
		params.put("desc", desc);
		// Only a filecount of "1" calls deleteCommFileByBizID before the insert.
		if(filecount!=null&&filecount.equals("1")){
			uploadFileMapper.deleteCommFileByBizID(params);
		}
		uploadFileMapper.insertCommFile(params);
	}
	
	/**
	 * 删除单个文件
	 * @param fileid
	 * @return
	 */
	public int deleteFile(String fileid){
		// Returns 1 on every path, whether or not a row was found.
		int nReturn=1;
		
		String queryFileBiz="SELECT BIZ_ID FROM R_COM_FILEUSE_INFO WHERE FILE_USE_ID = '"+escapeSql(fileid)+"'";
		Map<String,String> mapBiz=RDPUtil.queryRowData(queryFileBiz);
		if(mapBiz!=null&&StringUtil.isNotEmpty(mapBiz.get("BIZ_ID"))){
			try{
				// Cache errors are swallowed so that clearing BIZ_ID below still runs.
				CacheClient cacheClient=(CacheClient)RDPContext.getContext().getBean("cacheClient");
				cacheClient.delete("FILE_"+mapBiz.get("BIZ_ID"));
				cacheClient.save("BIZDATA_UPDATETIME", StringUtil.getNowTime());
			}catch(Exception ex){
				
			}
			// Detaches the file by blanking BIZ_ID rather than deleting the row, then returns
			// without checking R_COM_FILE_INFO.
			String updateFileSQL="UPDATE R_COM_FILEUSE_INFO SET BIZ_ID ='' WHERE FILE_USE_ID = '"+escapeSql(fileid)+"'";
			RDPUtil.updateData(updateFileSQL);
			return nReturn;
		}
		
		queryFileBiz="SELECT BIZ_ID FROM R_COM_FILE_INFO WHERE FILE_ID = '"+escapeSql(fileid)+"'";
		mapBiz=RDPUtil.queryRowData(queryFileBiz);
		if(mapBiz!=null&&StringUtil.isNotEmpty(mapBiz.get("BIZ_ID"))){
			try{
				CacheClient cacheClient=(CacheClient)RDPContext.getContext().getBean("cacheClient");
				cacheClient.delete("FILE_"+mapBiz.get("BIZ_ID"));
				cacheClient.save("BIZDATA_UPDATETIME", StringUtil.getNowTime());
			}catch(Exception ex){
				
			}
			String updateFileSQL="UPDATE R_COM_FILE_INFO SET BIZ_ID = '' WHERE FILE_ID = '"+escapeSql(fileid)+"'";
			RDPUtil.updateData(updateFileSQL);
			return nReturn;
		}
		return nReturn;
	}
	
	/**
	 * 更新文件应用
	 * @param bizid
	 * @param tempbizid
	 * @return
	 */
	public int updateFileBizID(String bizid,String tempbizid){
		Map<String,String> params=new HashMap<String,String>();
		params.put("biz_id", bizid);
		params.put("temp_biz_id", tempbizid);
		return uploadFileMapper.updateFileBizID(params);
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value){
		// Doubling single quotes keeps the value inside the quoted literal, e.g. a'b becomes a''b;
		// null passes through unchanged.
		return value==null?null:value.replace("'", "''");
	}
}
