/*
 * Builds upload-control HTML or reassigns the business ID of newly uploaded files, depending on
 * the request. When type is "show", uploadType picks FileUploadUtil or FilePlusUploadUtil to
 * render the control. For any other type, the matching utility's updateNewFileBizID runs instead.
 * The returned map always carries uploadHtml, which stays empty outside the show branch or when
 * uploadType is unrecognised.
 */
package com.sylanix.rdp.web.upload.service;

import com.sylanix.rdp.common.service.RDPBaseBizService;
import com.sylanix.rdp.web.upload.utils.FilePlusUploadUtil;
import com.sylanix.rdp.web.upload.utils.FileUploadUtil;
import com.wabacus.config.component.application.report.ReportBean;
import com.wabacus.system.ReportRequest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 文件上传
 */
@Service("FileUploadService")
public class FileUploadService implements RDPBaseBizService{
	
	/**
	 * 生成上传控件HTML，或更新新上传文件的业务ID
	 */
	@Override
	public Map<String, Object> execute(Map<String, Object> params) {
		Map<String, Object> mapReturn=new HashMap<String,Object>();
		String uploadType=(String)params.get("uploadType");//使用方法
		String type=(String)params.get("type");//操作类型  show 为显示
		ReportRequest rrequest=(ReportRequest)params.get("rrequest");
		ReportBean rbean=(ReportBean) params.get("rbean");
		String strColmun=(String)params.get("colmun");
		String strBizKey=(String)params.get("bizkey");
		String strBizId=(String)params.get("bizid");
		String allowtypes=(String)params.get("allowtypes");
		String strAddition=(String)params.get("addition");
		// Defaults to "1"; only the plural types UPLOADFILES and UPLOADPLUSFILES switch it to "2"
		// before rendering.
		String strFileCount="1";//附件数量
		
		String uploadHtml="";
		if("show".equals(type)){
			if("UPLOADFILE".equals(uploadType)){
				uploadHtml=FileUploadUtil.getUploadHtml(rrequest, rbean, strColmun, strBizKey,strBizId,strFileCount,allowtypes,strAddition);
			}else if("UPLOADFILES".equals(uploadType)){
				strFileCount="2";
				uploadHtml=FileUploadUtil.getUploadHtml(rrequest, rbean, strColmun, strBizKey,strBizId,strFileCount,allowtypes,strAddition);
			}else if("UPLOADPLUSFILE".equals(uploadType)){
				uploadHtml=FilePlusUploadUtil.getUploadHtml(rrequest, rbean, strColmun, strBizKey,strBizId,strFileCount,allowtypes,strAddition);
			}else if("UPLOADPLUSFILES".equals(uploadType)){
				strFileCount="2";
				uploadHtml=FilePlusUploadUtil.getUploadHtml(rrequest, rbean, strColmun, strBizKey,strBizId,strFileCount,allowtypes,strAddition);
			}
			
		}else{
			// Any other uploadType, including null or an unknown value, falls through to
			// FilePlusUploadUtil.
			if("UPLOADFILE".equals(uploadType)||"UPLOADFILES".equals(uploadType)){
				FileUploadUtil.updateNewFileBizID(rrequest, strColmun, strBizId, strAddition);
			}else {
				FilePlusUploadUtil.updateNewFileBizID(rrequest, strColmun, strBizId, strAddition);
			}
		}
		// Always put, so callers find the key with "" when nothing was rendered.
		mapReturn.put("uploadHtml", uploadHtml);
		return mapReturn;
	}
}
