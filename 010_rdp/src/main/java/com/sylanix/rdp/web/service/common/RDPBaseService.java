/*
 * Spring service registered as "rdpBaseService", which RepeatValidate fetches by name. It stamps
 * BaseModel audit fields (delete flag, times, user) from the HTTP session before add, modify or
 * delete, and passes validation lookups to ValidateMapper.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.common.dao.BaseModel;
import com.sylanix.rdp.web.dao.common.ValidateMapper;
import com.sylanix.rdp.web.domain.system.LoginUser;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("rdpBaseService")
public class RDPBaseService 
{
	
    /**
     * Injected mapper that runs the repeat-value and select-value lookups.
     */
    @Autowired
    private ValidateMapper vali;
	/**
	 * 封装添加操作锁公共默认设置
	 * @param <T>
	 * @param t
	 * @return
	 */
	public <T extends BaseModel> T setDefaultAddBaseFileds(T t,HttpSession session)
	{
		// One Date is shared so a new record's add and update times match exactly.
		Date now = new Date ();
		// Add stamps the user id from "LoginUser", while modify and delete stamp the user name
		// from "userInfo".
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
		// Modify resets the delete flag to 0, so saving a row marks it as not deleted.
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
		// A soft delete: the flag is set to 1 and the record itself is only updated by the caller.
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
		// A missing session attribute yields "" rather than null.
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
	 * 重复性验证
	 * @param params
	 * @return
	 */
    public String validata(Map<String,Object> params){
		// params carries tableName, columnName, columnValue and contion as built by
		// RepeatValidate.isUnique.
		return vali.validata(params);
    }

	/**
	 * 下拉型值验证
	 * @param params
	 * @return
	 */
	public String validataSelectValue(Map<String,Object> params){
		// params carries name and, when the entered value had an em dash, khbm.
		return vali.validataSelectValue(params);
	}
}
