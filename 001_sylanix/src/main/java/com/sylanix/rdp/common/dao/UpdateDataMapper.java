package com.sylanix.rdp.common.dao;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 更新数据
 * */
@Repository
public interface UpdateDataMapper {

	/**
	 * 根据SQL语句更新数据
	 * 
	 * @param strSql
	 * @return
	 */
	int updateDataBySql(@Param("strSql") String strSql);
}
