/*
 * Declares role record operations: add, modify, and delete singly or in batch by id. Roles can be
 * looked up by a parameter map, by a user id or by role name, or listed as string maps. A batch
 * insert takes a string list, and every write returns an int.
 */
package com.sylanix.rdp.web.dao.system;

import com.sylanix.rdp.web.domain.system.RoleInfoEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface RoleInfoMapper {

    int addOneRoleInfo(RoleInfoEntity roleInfoEntity);

    int modifyRoleInfo(RoleInfoEntity roleInfoEntity);

    int deleteRoleInfo(String role_id);
    int deleteForBatch(List<String> roleIdList);

    List<RoleInfoEntity> getRoleInfoList(Map<String, Object> map);

    RoleInfoEntity getRoleInfo(String userId);

    int insertRelativeMenuFunction(List<String> list);
    List<Map<String, String>> getRoleInfoMap();

    RoleInfoEntity getRoleInfoByName(String roleName);

}
