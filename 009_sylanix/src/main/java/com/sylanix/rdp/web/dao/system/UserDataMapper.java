/*
 * Declares per-user data operations: a list query driven by a parameter map, a batch insert of
 * data entities, and a delete keyed by user id.
 */
package com.sylanix.rdp.web.dao.system;

import com.sylanix.rdp.web.domain.system.UserDataEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 查询当前用户具有权限的数据
 */
@Repository
public interface UserDataMapper {

    List<UserDataEntity> getUserDataListByUserId(Map<String, Object> map);

    int insertUserData(List<UserDataEntity> lstUserData);
	
    int delUserData(String userId);
}
