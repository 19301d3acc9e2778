/*
 * Declares the log persistence operations: a batch insert of column maps and a delete by a map of
 * conditions, each returning an int.
 */
package com.sylanix.rdp.log.dao;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

 @Repository
public interface LogDataMapper {
	/**
	 * 该接口方法用于实现批量保存日志数据
	 * @param messagesList
	 */
	public int createLog(List<Map<String, Object>> messagesList);
	public int deleteLogByCondition(Map<String, Object> paramsMap);
}
