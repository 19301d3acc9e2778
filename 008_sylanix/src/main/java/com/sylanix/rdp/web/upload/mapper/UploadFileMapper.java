/*
 * Mapper for common file records: insert, delete by business id or file id, and update the
 * business id, each from a string map and returning an int.
 */
package com.sylanix.rdp.web.upload.mapper;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface UploadFileMapper{

	public int insertCommFile(Map<String,String> jo);
	
	public int deleteCommFileByBizID(Map<String,String> jo);
	
	public int deleteCommFileByFileID(Map<String,String> jo);
	
	public int updateFileBizID(Map<String,String> jo);
	
}
