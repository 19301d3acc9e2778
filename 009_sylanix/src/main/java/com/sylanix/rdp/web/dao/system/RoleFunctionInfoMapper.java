/*
 * Declares role-to-function link operations: a batch insert, a delete by one role id or by a list
 * of role ids, and a fetch of all links for a role id.
 */
package com.sylanix.rdp.web.dao.system;

import com.sylanix.rdp.web.domain.system.RoleFunctionInfoEntity;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface RoleFunctionInfoMapper {

    int insertRelativeMenuFunction(List<RoleFunctionInfoEntity> list);
    int deleteRoleFunctionsByRoleId(String roleId);
    int deleteBatchRoleFunctionsByRoleId(List<String> roleIdList);
    List<RoleFunctionInfoEntity> getAllFunctionsByRoleId(String RoleId);
}
