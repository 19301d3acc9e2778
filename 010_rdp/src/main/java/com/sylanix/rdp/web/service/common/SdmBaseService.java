/*
 * Spring service registered as "sdmbaseService" that saves uploaded files under a hashed name. Its
 * audit-field and validation helpers match those of RDPBaseService: add, modify and delete stamp
 * BaseModel fields from session attributes, and validation lookups go to ValidateMapper.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.common.dao.BaseModel;
import com.sylanix.rdp.web.dao.common.DictMapper;
import com.sylanix.rdp.web.dao.common.ValidateMapper;
import com.sylanix.rdp.web.domain.system.LoginUser;
import com.sylanix.rdp.web.util.SecurityUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("sdmbaseService")
public class SdmBaseService 
{
	@Autowired
	private DictMapper dictMapper;
	
    @Autowired
    private ValidateMapper vali;
	
	/**
	 * 以原文件名和当前时间的MD5为文件名保存上传文件，返回扩展名，失败返回空串
	 */
	public String uploadFile(MultipartFile myfile,String path){
		// The extension is the text after the last dot, e.g. "report.final.xlsx" gives "xlsx";
		// with no dot lastIndexOf is -1, so the whole name becomes the extension.
		String extfileName = myfile.getOriginalFilename().substring(myfile.getOriginalFilename().lastIndexOf(".")+1);
		// Adding the current millis gives the same upload a new name each time it is saved; the
		// caller gets back only the extension, not this name.
		String realfileName = SecurityUtil.MD5(myfile.getOriginalFilename()+System.currentTimeMillis());
		File f = new File(path+"/"+realfileName+'.'+extfileName);
		try {
			// Commons IO creates missing parent folders, overwrites an existing file and closes
			// the input stream.
			FileUtils.copyInputStreamToFile(myfile.getInputStream(), f);
			return extfileName;
		} catch (IOException e) {
			// On I/O failure the trace is printed and "" is returned, which callers must treat as
			// failure.
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 封装添加操作锁公共默认设置
	 * @param <T>
	 * @param t
	 * @return
	 */
	public <T extends BaseModel> T setDefaultAddBaseFileds(T t,HttpSession session)
	{
		// One timestamp serves as both add and update time.
		Date now = new Date ();
		// Add uses the id from "LoginUser"; modify and delete below use the name from "userInfo".
		String userId = getUserIdFromSession(session);
		t.setIsDelete(0);
		t.setAddTime(now);
		t.setAddUser(userId);
		t.setUpdateTime(now);
		t.setUpdateUser(userId);
		return t ;
	}
	/**
	 * 封装更新操作公共默认设置
	 * @param <T>
	 * @param t
	 * @return
	 */
	public <T extends BaseModel> T setDefaultModifyBaseFileds(T t,HttpSession session)
	{
		Date now = new Date ();
		String userName = getUserNameFromSession(session);
		// Modify clears the delete flag back to 0.
		t.setIsDelete(0);
		t.setUpdateTime(now);
		t.setUpdateUser(userName);
		return t ;
	}
	
	/**
	 * 封装删除操作公共默认设置
	 * @param <T>
	 * @param t
	 * @return
	 */
	public <T extends BaseModel> T setDefaultDeleteBaseFileds(T t,HttpSession session)
	{
		Date now = new Date ();
		String userName = getUserNameFromSession(session);
		// Delete only sets the flag to 1; the record is kept.
		t.setIsDelete(1);
		t.setUpdateTime(now);
		t.setUpdateUser(userName);
		return t ;
	}
	/**
	 * 从session中获取当前登录人
	 * @param session
	 * @return
	 */
	public String getUserNameFromSession(HttpSession session)
	{
		// Returns "" when no user is in the session.
		Object obj = session.getAttribute("userInfo");
		String userName = "";
		if(null != obj)
		{
			LoginUser user = (LoginUser)obj;
			userName = user.getLoginUserName();
		}
		return userName;
	}
	
	/**
	 * 从session中获取当前登录人
	 * @param session
	 * @return
	 */
	public String getUserIdFromSession(HttpSession session)
	{
		Object obj = session.getAttribute("LoginUser");
		String userId = "";
		if(null != obj)
		{
			LoginUser user = (LoginUser)obj;
			userId = user.getLoginUserId();
		}
		return userId;
	}
	
    /**
     * Same repeat-value lookup as RDPBaseService, with the same params keys.
     */
    public String validata(Map<String,Object> params){
		return vali.validata(params);
    }

	public String validataSelectValue(Map<String,Object> params){
		return vali.validataSelectValue(params);
	}
}
