/*
 * Handles login, the main page, the left menu, logout and the password page. The index, main and
 * update-password handlers only return view names. login passes the credentials to LoginService,
 * which writes its reply text into a buffer. Only when a user comes back does it fill the session
 * with that user and three lookups. left reads the user id back from the session, so it needs a
 * prior successful login, and logout throws the whole session away.
 */
package com.sylanix.rdp.web.controller.system;

import com.sylanix.rdp.web.domain.system.LoginUser;
import com.sylanix.rdp.web.service.system.LoginService;
import com.sylanix.rdp.web.service.system.MenuInfoService;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 登录、主页面、左侧菜单、登出
 */
@Controller
public class LoginController extends AuthBaseController {

	@Autowired
	private LoginService loginService;

	@Autowired
	private MenuInfoService menuInfoService;

	@RequestMapping(HttpControllConstrant.Login.INDEX)
	public String index() {
		return HttpControllConstrant.Login.FORWARD_LOGIN_PAGE;
	}

	/**
	 * 登录验证，成功时把登录用户及其资源、数据权限、审核组放入session
	 */
	@RequestMapping(value = HttpControllConstrant.Login.LOGIN, method = RequestMethod.POST)
	public @ResponseBody String login(HttpSession session, String username, String password, String loginType) {
		// LoginService writes the reply for the client into this buffer, and login returns it
		// whether or not the user was found.
		StringBuffer sb = new StringBuffer();
		LoginUser user = loginService.login(username, password, loginType, sb);
		// On a failed login nothing goes into the session, so the four attributes below are either
		// all set or all absent.
		if (user != null) {
			String userId = user.getLoginUserId();
			session.setAttribute("LoginUser", user);
			session.setAttribute("NonResource", loginService.getNonResourcebyUserId(userId));
			session.setAttribute("UserDataPermission", loginService.getUserDataPermission(userId));
			// Audit groups are looked up by the user's group id, while the other two lookups use
			// the user id.
			session.setAttribute("AUDITGROUPS", loginService.getUserAuditGroups(user.getLoginUserGroupId()));
		}
		return sb.toString();
	}

	@RequestMapping(HttpControllConstrant.Login.LOGIN_F)
	public String main() {
		return HttpControllConstrant.Login.FORWARD_MAIN_PAGE;
	}

	@RequestMapping(HttpControllConstrant.Login.LEFT)
	public ModelAndView left(HttpSession session) {
		ModelAndView mav = new ModelAndView(HttpControllConstrant.Login.FORWARD_MAIN_LEFT);
		// The menus depend on the user id taken from the session, so a session without a login
		// cannot produce them.
		mav.addObject("topMenus", menuInfoService.getTopMenuInfo(getUserIdFromSession(session)));
		return mav;
	}

	@RequestMapping(HttpControllConstrant.Login.LOGOUT)
	public String logout(HttpSession session) {
		// Invalidating removes every attribute that login stored, including LoginUser and the
		// permission lookups.
		session.invalidate();
		// The redirect goes back to the index mapping with ".htm" appended, so it depends on that
		// suffix being mapped.
		return "redirect:" + HttpControllConstrant.Login.INDEX + ".htm";
	}

	@RequestMapping(HttpControllConstrant.Login.UPDATE_PWD)
	public String updatePwd() {
		return HttpControllConstrant.Login.FORWARD_UPDATE_PWD_PAGE;
	}
}
