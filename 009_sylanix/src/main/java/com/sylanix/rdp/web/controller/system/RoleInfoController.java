/*
 * Serves role permission editing under "role". One endpoint returns a menu tree for an id. Another
 * gathers parent menus, menu functions, function resources and the role's granted permissions into
 * one map for the client. A third passes the edited permissions and role name to the role service
 * for saving.
 */
package com.sylanix.rdp.web.controller.system;

import com.sylanix.rdp.web.domain.system.MenuFunctionEntity;
import com.sylanix.rdp.web.domain.system.MenuFunctionResouceEntity;
import com.sylanix.rdp.web.domain.system.TreeNode;
import com.sylanix.rdp.web.service.system.RoleInfoService;
import com.sylanix.rdp.web.service.system.TreeNodeService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 权限角色管理控制器
 * 
 */
@Controller
@RequestMapping(value = HttpControllConstrant.Role.MODULE_NAME)
public class RoleInfoController extends AuthBaseController {

	// 权限角色Service类（自动注入）
	@Autowired
	private RoleInfoService roleInfoService;

	@Autowired
	private TreeNodeService treeNodeService;

	/**
	 * 初始化权限树的数据点击权限树时，获取对应的资源
	 * 
	 * @return
	 */

	@RequestMapping(value = HttpControllConstrant.Role.GET_CHANGEPERMISSION_LIST)
	public @ResponseBody Map<String, Object> getRoleInfo(String cid, String id) {		
		// cid scopes the parent menu list and the function map; the resource map is fetched
		// without it, and id is the role whose permissions are returned.
		List<MenuFunctionEntity> menuFunctionList =roleInfoService.getParentMenuFactionList(cid);
		Map<String, List<MenuFunctionEntity>> menuFunctionMap = roleInfoService.getMenuFunctionMap(cid);
		Map<String, List<MenuFunctionResouceEntity>> resouceMap = roleInfoService.getMenuFunctionResourceMap();
		// 返回当前角色拥有的所有权限id列表
		Map<String, String> permissonsMap = roleInfoService.getPermissionByRoleId(id);
		// The client reads these fixed keys, spelled exactly as written here: parentList,
		// menuFunctionMap, resouceMap and permissonsMap.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("parentList", menuFunctionList);
		result.put("menuFunctionMap", menuFunctionMap);
		result.put("resouceMap", resouceMap);
		result.put("permissonsMap", permissonsMap);
		return result;
	}

	/**
	 * 点击“权限”时候，返回所有系统目录
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = HttpControllConstrant.Role.GET_PERMISSION_LIST)
	public @ResponseBody TreeNode getMenuTreeBySys(String id) {
		TreeNode treeNode = null;
		// A blank id gives a null body without calling recursiveTree.
		if (isEmpty(id)) {
			treeNode = null;
		} else {
			treeNode = treeNodeService.recursiveTree(id);
		}

		return treeNode;
	}

	@RequestMapping(value = HttpControllConstrant.Role.FORWARD_MODIFY_PAGE)
	public @ResponseBody String modify(String id) {
		// Returns an empty body for the toModifyPage path.
		return "";
	}

	/**
	 * 编辑权限
	 * 
	 * @param roleId
	 * @param permissons
	 */
	@RequestMapping(value = HttpControllConstrant.Role.MODIFY_ROLEINFO)
	public @ResponseBody void updateRoleInfo(String roleId, String permissons, String roleName) {
		// permissons is forwarded exactly as received, as one string, together with the role name.
		roleInfoService.txModifyRoleInfo(roleId, permissons,roleName);
	}

}
