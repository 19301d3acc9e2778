/*
 * Groups request-mapping segments and view names by module in nested interfaces. A controller puts
 * a module's MODULE_NAME on its class and a path on each method, so "common" plus
 * "getMenuTreeById" forms one endpoint. Values containing a slash, such as "rdp/login/login", name
 * views; plain words are mapping segments.
 */
package com.sylanix.rdp.web.controller.system;

/**
 * 权限管理 模块控制器常量文件
 * 该文件定义RequestMapping和view view的路径
 */
public interface HttpControllConstrant {

	interface Login {
		/** index页面，登录后跳转的页===接口 */
		public static final String INDEX = "index";
		/** login页面=====接口 操作 */
		public static final String LOGIN = "login";
		public static final String LOGIN_F = "login_f";

		/** login页面 view */
		public static final String FORWARD_LOGIN_PAGE = "rdp/login/login";

		/** 左侧功能目录页面展示=====接口 操作 */
		public static final String LEFT = "left";
		public static final String FORWARD_MAIN_LEFT = "rdp/main/left";

		/** 主页面，默认页=====接口 操作 */
		public static final String FORWARD_MAIN_PAGE = "rdp/main/main";

		/** 登出=====接口 操作 */
		public static final String LOGOUT = "logout";

		/** 修改密码=====接口 操作 */
		public static final String UPDATE_PWD = "/main/updatePwd";
		
		public static final String FORWARD_UPDATE_PWD_PAGE = "rdp/main/updatepwd";
	}

	/**
	 * 系统公共接口
	 */
	interface Commons {

		/**
		 * Class-level mapping of AuthCommonsController, so its endpoints resolve under common/.
		 */
		public static final String MODULE_NAME = "common";
		/** 获取菜单目录树，此must和方法上面的Mapping注解大小写一致，且不包含@RequestMapping **/
		public static final String GET_MENU_TREE_PERM = "getMenuTreeById";
		
		public static final String GET_MENU_TREE_NOPERM = "getMenuTreeBySysId";
	}

	interface Role {
		/**
		 * Class-level mapping of RoleInfoController; the four method paths below resolve under
		 * role/.
		 */
		public static final String MODULE_NAME = "role";
		/** 获取菜单目录树，此must和方法上面的Mapping注解大小写一致，且不包含@RequestMapping **/
		public static final String GET_PERMISSION_LIST = "getPermissionList";
		
		/**
		 * Mapping for RoleInfoController.getRoleInfo, which returns the menus, resources and
		 * granted permissions of a role.
		 */
		public static final String GET_CHANGEPERMISSION_LIST = "getChangePermissionList";

		/** 编辑角色信息 */
		public static final String FORWARD_MODIFY_PAGE = "toModifyPage";
		
		/**
		 * Mapping for updateRoleInfo, which saves a role's permissions and name.
		 */
		public static final String MODIFY_ROLEINFO = "modifyRoleInfo";

	}

	/**
	 * 用户---模块接口
	 */
	interface SysUser {
		/**
		 * Module prefix for user endpoints. The three view constants below all point to the same
		 * rdp/user/user view.
		 */
		public static final String MODULE_NAME = "user";

		/** 用户操作 */
		public static final String GET_USER = "getUser";

		/** 获取权限用户列表-json */
		public static final String GET_SYSUSERINFO_JSON_LIST = "getSysUserInfoListJSON";
		/** 前往 - 权限用户页面 */
		public static final String SYSUSERINFO_LIST_FORWARD = "rdp/user/user";

		/** 去添加权限用户信息页面 */
		public static final String FORWARD_ADD_PAGE = "toAddPage";
		/** 前往 - 权限用户添加页面 */
		public static final String SYSUSERINFO_ADD_PAGR = "rdp/user/user";

		/** 添加权限用户--对应角色 */
		public static final String ADD_SYS_USER_RELIVATE = "addUserRelivate";

		/** 添加权限用户 */
		public static final String ADD_SYS_USER_INFO = "addSysUserInfo";

		/** 删除权限用户 */
		public static final String DEL_ONE_MORE_USERINFO = "delOneOrMoreUserInfo";

		/** 用户修改操作 */
		public static final String FORWARD_MODIFY = "toModifyPage";
		/** 前往—用户修改页面 */
		public static final String FORWARD_MODIFY_PAGE = "rdp/user/user";

		/** 修改用户信息 */
		public static final String MODIFY_ONE_USERINFO = "modifyOneUserInfo";

		/** 重置密码 */
		public static final String RE_SET_PASSWORD = "resetPwdSysUser";

	}
	
	/**
	 * Module prefix and paths for looking up and inserting user data.
	 */
	interface UserData {
		public static final String MODULE_NAME = "userData";
		public static final String GET_USERDATA = "getUserData";
		public static final String INSERT_USERDATA = "insertUserData";
	}
}
