/*
 * Declares one parameterless query that returns every menu-function resource row as
 * MenuFunctionResouceEntity objects.
 */
package com.sylanix.rdp.web.dao.system;

import com.sylanix.rdp.web.domain.system.MenuFunctionResouceEntity;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface MenuFunctionResouceMapper {

    List<MenuFunctionResouceEntity> getAllMenuFactionResourceList();
}
