/*
 * Declares role-to-resource link operations: a batch insert of link entities, a delete by one role
 * id or by a list of role ids, and a fetch of all links for a role id.
 */
package com.sylanix.rdp.web.dao.system;

import com.sylanix.rdp.web.domain.system.RoleResourceInfoEntity;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface RoleResourceInfoMapper {
    int insertRelativeRoleResource(List<RoleResourceInfoEntity> roleResourceIds);
    int deleteRoleResourceByRoleId(String roleId);
    List<RoleResourceInfoEntity> getAllResourceByRoleId(String RoleId);
    int deleteBatchRoleResourceByRoleId(List<String> roleIdList);
}
