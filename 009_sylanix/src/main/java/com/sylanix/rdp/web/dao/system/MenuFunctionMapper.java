/*
 * Declares menu-function queries: entity lists by parent function id or by menu level, string-map
 * top-menu rows by user id, and a function's parent id returned as a single string.
 */
package com.sylanix.rdp.web.dao.system;

import com.sylanix.rdp.web.domain.system.MenuFunctionEntity;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface MenuFunctionMapper {

    List<MenuFunctionEntity> getAllMenuFactionList(String parentFuncId);
    List<MenuFunctionEntity> getParentMenuFactionList(String parentFuncId);
    List<MenuFunctionEntity> getMenuFactionListByLevel(String menuLevel);
    List<Map<String, String>> getTopMenuInfo(String userId);
    /**
     * 查询上级编码
     */
    String getParentFuncIdByFuncId(String funcId);
}
