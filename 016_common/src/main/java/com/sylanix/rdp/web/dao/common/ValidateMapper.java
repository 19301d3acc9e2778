/*
 * Repository interface for validation lookups; both queries take a parameter map and return a
 * single string.
 */
package com.sylanix.rdp.web.dao.common;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface ValidateMapper {
	/**
	 * 重复性验证：tableName中columnName等于columnValue（并满足contion）的值，没有时为null
	 */
	String validata(Map<String, Object> params);

	/**
	 * 下拉型值验证：按客户名称name（和客户编码khbm）查到的客户编码
	 */
	String validataSelectValue(Map<String, Object> params);
}
