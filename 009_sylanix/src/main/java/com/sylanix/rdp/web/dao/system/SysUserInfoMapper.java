/*
 * Declares system-user operations: list queries driven by a parameter map, insert, batch delete by
 * user ids, and update. A password reset takes a user id and an encoded value, and one method
 * returns a single user entity for a user id.
 */
package com.sylanix.rdp.web.dao.system;

import com.sylanix.rdp.web.domain.system.SysUserInfoEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 用户信息Mapper
 */
@Repository
public interface SysUserInfoMapper {

    // 分页查询
    List<SysUserInfoEntity> getSysUserInfoList(Map<String, Object> map);

    List<SysUserInfoEntity> getSysUserInfoByGroup(Map<String, Object> map);

    int addSysUserInfo(SysUserInfoEntity userInfoEntity);

    int deleteForBatch(List<String> userIdList);

    SysUserInfoEntity modifyRoleInfo(String userId);

    int updateUserInfo(SysUserInfoEntity userInfoModify);

    int resetPwdByUserId(String userId, String encode);
}
