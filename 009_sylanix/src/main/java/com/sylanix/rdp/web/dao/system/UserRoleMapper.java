/*
 * Declares user-to-role link operations: a batch insert, a delete by one user id or by a list of
 * user ids, and link fetches by a parameter map or by a list of role ids.
 */
package com.sylanix.rdp.web.dao.system;

import com.sylanix.rdp.web.domain.system.UserRoleEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 用户角色Mapper
 */
@Repository
public interface UserRoleMapper {

    int insertRelativeUserRole(List<UserRoleEntity> list);

    int deleteBatchUserRoleByUserId(List<String> userIdList);

    int deleteUserRolesByUserId(String userId);

    List<UserRoleEntity> getUserRoleByUserId(Map<String, Object> map);

    List<UserRoleEntity> getUsersByRoleId(List<String> roleIdList);

}
