/*
 * Repository interface for dictionary queries: one returns an item list filtered by a parameter
 * map, and one looks up a single name by code.
 */
package com.sylanix.rdp.web.dao.common;

import com.sylanix.rdp.web.domain.common.BaseDictItem;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface DictMapper {
	/**
	 * 按DICT_CODE、ITEM_CODE或PARENT_CODE（有值的条件）查询字典条目
	 */
	List<BaseDictItem> getDictItemList(Map<String, Object> params);

	/**
	 * 公安地址代码对应的名称
	 */
	String getStringName(String code);
}
