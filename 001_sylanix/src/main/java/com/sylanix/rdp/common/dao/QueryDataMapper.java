package com.sylanix.rdp.common.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 查询数据
 * */
@Repository
public interface QueryDataMapper {

	/**
	 * 根据SQL语句查询数据
	 * 
	 * @param strSql
	 * @return
	 */
	List<Map<String, String>> queryDataForSQL(@Param("strSql") String strSql);
}
