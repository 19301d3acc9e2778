/*
 * Passes user queries, role lookups and password resets straight to SysUserInfoMapper, and adds a
 * helper that never returns an empty list when instantiation succeeds.
 */
package com.sylanix.rdp.web.service.system;

import com.sylanix.rdp.web.dao.system.SysUserInfoMapper;
import com.sylanix.rdp.web.domain.system.SysUserInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysUserInfoService extends AuthBaseService {
	@Autowired
	private SysUserInfoMapper sysUserInfoMapper;

	public List<SysUserInfoEntity> getSysUserInfoList(
			Map<String, Object> params) {
		return sysUserInfoMapper
				.getSysUserInfoList(params);
	}
	
	/**
	 * A null or empty list is replaced by a new list holding one instance from t's no-argument
	 * constructor. If that fails, the trace is printed and the new list comes back empty.
	 * Non-empty lists are returned unchanged.
	 */
	public <T>List<T> isEmptyToObject(List<T> o,Class<T> t){
		
		if(o==null||o.size()<1){
			o = new ArrayList<T>();
			try {
				o.add(t.newInstance());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
		
		
		return o;
	}
	
	public SysUserInfoEntity modifyRoleInfo(String id){
		return sysUserInfoMapper.modifyRoleInfo(id);
	}

	public int resetPwdByUserId(String userId, String password){
		return sysUserInfoMapper.resetPwdByUserId(userId,password);
	}

}
