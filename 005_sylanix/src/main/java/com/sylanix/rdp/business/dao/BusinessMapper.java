/*
 * Declares the data-access call that stores one business error record.
 */
package com.sylanix.rdp.business.dao;

import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 服务层对数据库的访问接口
 *
 */
@Repository
public interface BusinessMapper {
	
	int insertBusinessError(Map<String, String> mapData);
}
