/*
 * Keeps an online-user record in step with HTTP sessions: when a session gets or replaces its
 * "LoginUser" attribute, the user's id is recorded against that session id, and when a session
 * ends, the record is dropped. The listener has no fields of its own, so the record has to persist
 * through each fresh OnlineUserMap it creates.
 */
package com.sylanix.rdp.auth.system.util;

import com.sylanix.rdp.web.domain.system.LoginUser;
import com.sylanix.rdp.web.domain.system.OnlineUserMap;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * 用户监听类和在线用户列表
 * 
 * 
 */
public class UserLoginListener implements HttpSessionListener,
		HttpSessionAttributeListener
{

	public void attributeAdded(HttpSessionBindingEvent evt)
	{
		String attributeName = evt.getName();
		String sessionId = evt.getSession().getId();
		// Reacts only to the login attribute, and a cast failure would throw if another type were
		// stored under this name.
		if ("LoginUser".equals(attributeName))
		{
			LoginUser user = (LoginUser) evt.getSession().getAttribute(attributeName);
			OnlineUserMap map = new OnlineUserMap();
			map.addOnlineUser(user.getLoginUserId(), sessionId);
		}
	}

	public void attributeRemoved(HttpSessionBindingEvent evt)
	{

	}

	public void attributeReplaced(HttpSessionBindingEvent evt)
	{
		String attributeName = evt.getName();
		String sessionId = evt.getSession().getId();
		if ("LoginUser".equals(attributeName))
		{
			// A new login object replacing the old one re-records the user, pointing the record at
			// this session.
			LoginUser user = (LoginUser) evt.getSession().getAttribute(attributeName);
			OnlineUserMap map = new OnlineUserMap();
			map.addOnlineUser(user.getLoginUserId(), sessionId);
		}
	}

	public void sessionCreated(HttpSessionEvent evt)
	{
	}

	public void sessionDestroyed(HttpSessionEvent evt)
	{
		String attributeName = "LoginUser";

		String sessionId = evt.getSession().getId();
		OnlineUserMap map = new OnlineUserMap();
		LoginUser user = (LoginUser) evt.getSession().getAttribute(attributeName);
		// Removes the record only if it still points at this session. For example, if a user logs
		// in on S1 and then on S2, the record holds S2, so S1 expiring leaves it untouched.
		if (user != null && map.isLogin(user.getLoginUserId())&& sessionId.equals(map.getSessionId(user.getLoginUserId())))
		{
		
			map.removeUser(user.getLoginUserId());
		}
	}
}
