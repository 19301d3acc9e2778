/*
 * Repository interface that returns the groups matching a parameter map.
 */
package com.sylanix.rdp.web.dao.common;

import com.sylanix.rdp.web.domain.common.GroupEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface GroupMapper {
	/**
	 * 机构列表，GROUP_ID有值时只查该机构
	 */
	List<GroupEntity> getGroupList(Map<String, Object> param);
}
