/*
 * Spring service that passes the caller's parameter map straight to GroupMapper and returns the
 * GroupEntity list it yields, with no filtering, caching or checks of its own.
 */
package com.sylanix.rdp.web.service.common;

import com.sylanix.rdp.web.dao.common.GroupMapper;
import com.sylanix.rdp.web.domain.common.GroupEntity;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 机构单位行政区划列表查询服务类
 */
@Service
public class GroupService {
	
	@Autowired
	private GroupMapper groupMapper;
	
	/**
	 * 机构单位行政区划列表查询方法
	 * @param param
	 * @return
	 */
	public List<GroupEntity> getGroupList(Map<String, Object> param) {
		//调用GroupMapper对象，查询单位行政区划列表
		return groupMapper.getGroupList(param);
	}
}
