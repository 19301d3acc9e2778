/*
 * Serves the user management page under the SysUser module path, where the GET_USER mapping hands
 * back the user list view.
 */
package com.sylanix.rdp.web.controller.system;

import com.sylanix.rdp.web.service.system.SysUserInfoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 用户信息管理Controller
 * 提供页面视图
 * 
 */
@Controller
@RequestMapping(value=HttpControllConstrant.SysUser.MODULE_NAME)
public class SysUserInfoController extends AuthBaseController {

	// 权限角色Service类（自动注入）
	@Autowired
	private SysUserInfoService sysUserInfoService;

	/**
	 * 前往权限用户管理页
	 * 
	 * @return
	 */
	@RequestMapping(value = HttpControllConstrant.SysUser.GET_USER)
	public ModelAndView getSysUserInfoList() {
		// Returns only the view named by the forward constant, with no model data attached here.
		return new ModelAndView(HttpControllConstrant.SysUser.SYSUSERINFO_LIST_FORWARD);
	}

}
