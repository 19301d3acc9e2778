/*
 * Repository interface that loads every select-box query definition; it takes no filter parameter.
 */
package com.sylanix.rdp.web.dao.common;

import com.sylanix.rdp.web.domain.common.BaseSelectBoxQueryObject;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SelectBoxQueryObjectMapper {
	List<BaseSelectBoxQueryObject> getSelectBoxQueryObjectList();
}
