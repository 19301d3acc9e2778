/*
 * Shared helpers for the auth controllers: reading the logged-in user's ID from the session,
 * making 32-character IDs, and blank checks that also treat full-width spaces as whitespace.
 */
package com.sylanix.rdp.web.controller.system;

import com.sylanix.rdp.web.domain.system.LoginUser;

import java.util.UUID;

import javax.servlet.http.HttpSession;

/**
 * 权限基础Controller，提供此模块通用方法
 * 
 * 
 */
public class AuthBaseController
{
	/**
	 * 获取登录用户Id
	 * 从session中获取
	 * @param session
	 */
	public String getUserIdFromSession(HttpSession session)
	{
		Object obj = session.getAttribute("LoginUser");
		// Returns an empty string, not null, when the session has no LoginUser.
		String userId = "";
		if(obj != null)
		{
			LoginUser user = (LoginUser)obj;
			userId = user.getLoginUserId();
		}
		return userId;
	}
	/**
	 * 获取32唯一uuid
	 * @return
	 */
	protected static String getUuid32() {
		// A random UUID with its four hyphens removed leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
	protected static boolean isEmpty(String strVal)
	   {
		  if((strVal == null) || (safeTrim(strVal).isEmpty()))
		   return true;   
		  else
		   return false;   
	   }
	protected static String safeTrim(Object obj)
	{   
	   // 半角空格   
	   char[] charArr = safeToString(obj).toCharArray();   
	   for (int i=0;i<charArr.length;++i) {   
	    if (charArr[i] > 0x20 && charArr[i] != 0x3000)  
	     break;   
	    if (charArr[i] == 0x3000) // 全角空格改成半角，便于统一消除   
	     charArr[i] = 0x20;   
	   }   
	   for (int i=charArr.length-1;i>=0;--i) {   
	    if (charArr[i] > 0x20 && charArr[i] != 0x3000)   
	     break;   
	    if (charArr[i] == 0x3000)// 全角空格改成半角，便于统一消除   
	     charArr[i] = 0x20;   
	   }   
	   return new String(charArr).trim();   
	}

	protected static String safeToString(Object obj)
	{
	   return obj == null ? "" : obj.toString();  
	}
}
