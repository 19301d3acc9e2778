/*
 * Serves shared endpoints under "common". One returns the menu tree below a parent node for the
 * logged-in user, optionally pruned by excluded IDs. The other changes the password after checking
 * the inputs and the stored password. Both take the user ID from the session's "LoginUser"
 * attribute.
 */
package com.sylanix.rdp.web.controller.system;

import com.sylanix.rdp.common.util.StringUtil;
import com.sylanix.rdp.web.domain.system.LoginUser;
import com.sylanix.rdp.web.domain.system.SysUserInfoEntity;
import com.sylanix.rdp.web.domain.system.TreeNode;
import com.sylanix.rdp.web.service.system.SysUserInfoService;
import com.sylanix.rdp.web.service.system.TreeNodeService;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 权限公共Controller类
 * 作用：提供公共的接口方法，提供所有模块公共使用
 */

@Controller
@RequestMapping(value = HttpControllConstrant.Commons.MODULE_NAME)
public class AuthCommonsController extends AuthBaseController {
	
	@Autowired
	private TreeNodeService treeService;
	
	@Autowired
	private SysUserInfoService sysUserInfoService;

	/**
	 * 根据父节点ID，获取子节点树
	 * @param id 父节点ID
	 * @return
	 */
	@RequestMapping(value = HttpControllConstrant.Commons.GET_MENU_TREE_PERM)
	public @ResponseBody TreeNode getMenuTree(HttpSession session, String id,String excludeId){
		// A blank id returns null before any tree lookup.
		if(isEmpty(id)){
			return null;
		}
		Object obj = session.getAttribute("LoginUser");
		String userId = "";
		if(obj != null)
		{
			LoginUser user = (LoginUser)obj;
			userId = user.getLoginUserId();
		}
		TreeNode treeNode = treeService.getTreeByClient(id,userId);
		// excludeById receives the list with a trailing comma, so "12,34" is passed as "12,34,".
		if(StringUtil.isNotEmpty(excludeId)){
			excludeId=excludeId+",";
			treeNode.excludeById(excludeId);
		} 
		return treeNode;
	}
	
	/**
	 * 更改密码
	 * @param oldPwd
	 * @param newPwd
	 * @param session
	 * @return
	 */
	@RequestMapping(value = "updatepwd")
	public @ResponseBody int updatePassWord(HttpSession session, String oldPwd, String newPwd, String reNewPwd){
		return updatePassword(session, oldPwd, newPwd, reNewPwd);
	}
	
	/**
	 * 修改密码
	 * @param session
	 * @param oldPwd
	 * @param newPwd
	 * @param reNewPwd
	 * @return
	 */
	public int updatePassword(HttpSession session,String oldPwd, String newPwd, String reNewPwd) {
		String userId = getUserIdFromSession(session);
		// The user record is loaded before any input check and supplies the current password
		// compared below.
		SysUserInfoEntity sysuser = sysUserInfoService.modifyRoleInfo(userId);
	    // Result codes are 0 saved, 1 no row updated, 2 old password blank, 3 new password blank,
	    // 4 confirmation blank, 5 old password mismatch, and 6 new password and confirmation
	    // differ.
	    if (isEmpty(oldPwd)) {
	    	return 2;
		}
	    
	    if (isEmpty(newPwd)) {
	    	return 3;
		}
	    
	    if (isEmpty(reNewPwd)) {
	    	return 4;
		}

	    if (!sysuser.getPassword().equals(oldPwd)) {
	    	return 5;
		}
	    if (!newPwd.equals(reNewPwd)) {
	    	return 6;
		}
	    
	    int isRes = sysUserInfoService.resetPwdByUserId(userId, newPwd);
	    
	    return isRes > 0 ? 0 : 1;
	}
	
	
}
