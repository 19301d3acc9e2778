/*
 * Spring service that hands user-to-role links and per-user data records straight to two injected
 * mappers, with no checks or changes of its own; role links go through UserRoleMapper, user data
 * through UserDataMapper, and each method returns the mapper's result as is.
 */
package com.sylanix.rdp.web.service.system;

import com.sylanix.rdp.web.dao.system.UserDataMapper;
import com.sylanix.rdp.web.dao.system.UserRoleMapper;
import com.sylanix.rdp.web.domain.system.UserDataEntity;
import com.sylanix.rdp.web.domain.system.UserRoleEntity;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name userRoleDataService, so lookups by that name resolve to this
 * class.
 */
@Service("userRoleDataService")
public class UserRoleDataService {
	@Autowired
	private UserRoleMapper userRoleMapper;
	
	@Autowired
	private UserDataMapper userDataMapper;

	/**
	 * Passes the whole list in one mapper call rather than one call per entity.
	 */
	public int insertRelativeUserRole(List<UserRoleEntity> userRole) {
		return userRoleMapper.insertRelativeUserRole(userRole);
	}

	/**
	 * Covers several users in one mapper call; deleteUserRolesByUserId below covers one.
	 */
	public int deleteBatchUserRoleByUserId(List<String> userIds){
		return userRoleMapper.deleteBatchUserRoleByUserId(userIds);
	}

	public int deleteUserRolesByUserId(String userId){
		return userRoleMapper.deleteUserRolesByUserId(userId);
	}
	/**
	 * The params map goes to the mapper unchanged, so the mapper's query decides which keys count.
	 */
	public List<UserRoleEntity> getUserRoleByUserId(Map<String,Object> params) {
		return userRoleMapper.getUserRoleByUserId(params);
	}
	
	public List<UserRoleEntity> getUsersByRoleId(List<String> roleIds) {
		return userRoleMapper.getUsersByRoleId(roleIds);
	}
	public List<UserDataEntity> getUserDataListByUserId(Map<String, Object> params){
		return userDataMapper.getUserDataListByUserId(params);
	}

	public int insertUserData(List<UserDataEntity> userDatas){
		return userDataMapper.insertUserData(userDatas);
	}

	public int delUserData(String userId){
		return userDataMapper.delUserData(userId);
	}


}
